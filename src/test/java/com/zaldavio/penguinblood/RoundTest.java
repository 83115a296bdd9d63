/*
 * Plays whole rounds frame by frame with Host. A tap starts the drop and a second tap swings. A
 * swing inside the hit window launches the penguin, and its final _x becomes the score; a miss or
 * no swing ends head first at frame 20 after the first tap. One test places the penguin mid-flight
 * by reflection to check a single steep landing. Another checks that with sound off nothing
 * reaches the old sound pool.
 */
package com.zaldavio.penguinblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zaldavio.penguinblood.sprite.AbstractSprite;
import com.zaldavio.penguinblood.sprite.Penjuin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    @Test
    public void withoutASwingThePenguinLandsHeadFirstAfterTwentyFrames() throws Exception {
        GameActivity activity = Host.gameScreen();
        // The first tap moves the game from WaitStart to WaitSwing.
        Host.tap(activity);
        assertEquals(Game.GameStatus.WaitSwing, Host.game(activity).status());
        assertTrue(Host.sounds().wasResourcePlayed(R.raw.wait_swing));

        assertEquals(20, Host.playUntilOver(activity, 40));
        assertEquals(Game.GameStatus.PenguinVLanding, penguinStatus(activity));
        assertEquals("Your score: 0", yourScore(activity));
        // A tap after the end is still expected to move the game to AfterSwing.
        Host.tap(activity);
        assertEquals(Game.GameStatus.AfterSwing, Host.game(activity).status());
    }

    @Test
    public void aSwingInTheHitWindowLaunchesThePenguinThatBouncesSlidesAndScoresTheDistance() throws Exception {
        GameActivity activity = Host.gameScreen();
        // A swing 15 frames after the drop starts falls in the hit window, and so does 14, used
        // elsewhere; 5 and 17 fall outside it.
        Host.swingAfter(activity, 15);
        ShadowSoundPool sounds = Host.sounds();
        assertTrue(sounds.wasResourcePlayed(R.raw.swing));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.instant_retry).getVisibility());

        // 2000 frames is only an upper bound, so a flight that never lands fails instead of
        // looping.
        Host.playUntilOver(activity, 2000);
        assertTrue(Host.game(activity).isHitSuccess());
        int distance = Host.field(Penjuin.class, Host.game(activity)._penguin, "_x");
        // The penguin must pass 480, the width of the scene that SceneTest sees drawn, and the
        // panel shows the same distance.
        assertTrue(distance > 480);
        assertEquals("Your score: " + distance, yourScore(activity));
        assertEquals(Game.GameStatus.PenguinLanding, penguinStatus(activity));
        // The flight, the bounce and the final landing each played their sound.
        for (int sound : new int[] {R.raw.fly, R.raw.landing_rebound, R.raw.landing}) {
            assertTrue(sounds.wasResourcePlayed(sound));
        }
    }

    @Test
    public void aSwingOutsideTheHitWindowEndsHeadFirstWhenTheDropEnds() throws Exception {
        for (int swingAt : new int[] {5, 17}) {
            GameActivity activity = Host.gameScreen();
            Host.swingAfter(activity, swingAt);
            // The end still comes at frame 20 counted from the first tap: a swing at 5 leaves 15
            // frames, and a swing at 17 leaves 3.
            assertEquals(20, swingAt + Host.playUntilOver(activity, 40));
            assertFalse(Host.game(activity).isHitSuccess());
            assertEquals(Game.GameStatus.PenguinVLanding, penguinStatus(activity));
            assertEquals("Your score: 0", yourScore(activity));
        }
    }

    @Test
    public void aSteepFallAtASlowSlideEndsOnceHeadFirst() throws Exception {
        GameActivity activity = Host.gameScreen();
        Penjuin penguin = Host.game(activity)._penguin;
        // Coming down after a long flight: the 21st frame of a rise at 10 from 5 is below ground.
        Host.set(AbstractSprite.class, penguin, "_status", Game.GameStatus.AfterSwing);
        Host.set(Penjuin.class, penguin, "_xSpeed", 4f);
        Host.set(Penjuin.class, penguin, "_initYSpeed", 10f);
        Host.set(Penjuin.class, penguin, "_initYPosition", 5f);
        Host.set(Penjuin.class, penguin, "_frameCountForYAccelerate", 20);
        // Clearing first makes the count below cover only this one calc.
        Host.sounds().clearPlayed();
        penguin.calc();
        assertEquals(Game.GameStatus.PenguinVLanding, penguinStatus(activity));
        // A single landing sound and no bounce: the head-first landing ends the slide at once.
        assertEquals(1, Host.sounds().getResourcePlaybacks(R.raw.landing).size());
    }

    @Test
    public void withSoundOffTheRoundPlaysNothing() throws Exception {
        GameActivity activity = Host.gameScreen();
        ShadowSoundPool sounds = Host.sounds();
        // The toggle swaps managers, but sounds still holds the old SoundManagerImpl pool; the
        // test watches that pool to prove nothing reaches it after the switch.
        activity.findViewById(R.id.toggle_music).performClick();
        sounds.clearPlayed();
        Host.swingAfter(activity, 14);
        Host.playUntilOver(activity, 2000);
        assertTrue(Host.soundManager() instanceof MockSoundManager);
        for (int sound : new int[] {R.raw.wait_swing, R.raw.swing, R.raw.fly, R.raw.landing}) {
            assertFalse(sounds.wasResourcePlayed(sound));
        }
    }

    private static Game.GameStatus penguinStatus(GameActivity activity) {
        // _status is declared on AbstractSprite, not Penjuin, so the field is looked up there.
        return Host.field(AbstractSprite.class, Host.game(activity)._penguin, "_status");
    }

    private static String yourScore(GameActivity activity) {
        return ((TextView) activity.findViewById(R.id.your_score)).getText().toString();
    }
}
