/*
 * Checks that CMIDIPlayer hands out a single instance and that play uses the rate of the current
 * keyboard index, playing louder off the normal rate. It does this by reading what Robolectric's
 * shadow of the player's SoundPool recorded.
 */
package com.zaldavio.penguinblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class CMIDIPlayerTest {
    @Test
    public void playsANoteAtTheKeyboardsRateAndLouderOffRate() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = context.getSystemService(AudioManager.class);
        // A stream volume of 10 gives the expected volumes below: 5 at the normal rate and 7.5
        // otherwise, each divided by max.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        float max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Nulling the static instance makes getInstance build a new player with this test's
        // context instead of returning one left by an earlier test.
        Host.set(CMIDIPlayer.class, null, "instance", null);
        CMIDIPlayer player = CMIDIPlayer.getInstance(context);
        assertSame(player, CMIDIPlayer.getInstance(context));
        player.loadSoundsNew(null);
        player.loadSound("C4", R.raw.fly);

        // Indexes 0 to 7 give the rate cycle 0.5, 1, 1.5, 1 twice, and the playbacks are expected
        // in this same order.
        float[] rates = {0.5f, 1f, 1.5f, 1f, 0.5f, 1f, 1.5f, 1f};
        for (int index = 0; index < rates.length; index++) {
            player.setKeyBoardsIndex(index);
            player.play("C4");
        }
        // soundPool is private, so it is read by reflection before it is wrapped in its shadow.
        ShadowSoundPool pool = shadowOf((SoundPool) Host.field(CMIDIPlayer.class, player, "soundPool"));
        List<ShadowSoundPool.Playback> plays = pool.getResourcePlaybacks(R.raw.fly);
        assertEquals(rates.length, plays.size());
        for (int index = 0; index < rates.length; index++) {
            // Half the stream's 10 as a share of its maximum, and half as loud again off the
            // normal rate.
            float volume = (rates[index] == 1f ? 5f : 7.5f) / max;
            // A delta of 0 makes the rate an exact match.
            assertEquals(rates[index], plays.get(index).rate, 0f);
            assertEquals(volume, plays.get(index).leftVolume, 1e-6f);
        }
        player.unloadSounds();
        player.exit();
    }
}
