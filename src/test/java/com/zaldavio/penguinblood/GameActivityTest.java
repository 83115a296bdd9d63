/*
 * Drives GameActivity through Robolectric and checks the screen it shows and the game-over panel
 * with its best score. It also checks the retry count that raises AdKillerLayout's mKillIt, the
 * market link and the sound toggle that swaps the shared sound manager. Each test builds a fresh
 * screen with Host.gameScreen, which also drops cached settings. Game-over messages go through the
 * main looper, so gameOver idles it before any panel check.
 */
package com.zaldavio.penguinblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.zaldavio.penguinblood.global.CCPrefs;
import com.zaldavio.penguinblood.global.SoundManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void showsTheGameScreenWaitingForTheFirstTap() {
        // A new screen starts in WaitStart and plays wait_start, with the instant retry and
        // game-over panel hidden.
        GameActivity activity = Host.gameScreen();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.findViewById(R.id.game_area) instanceof GameView);
        assertEquals(View.GONE, activity.findViewById(R.id.instant_retry).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gameover_pannel).getVisibility());
        AdKillerLayout killer = activity.findViewById(R.id.killer);
        // The killer layout is expected to hold the same banner view that the layout inflated.
        assertSame(activity.findViewById(R.id.adView), killer.mAdView);
        assertEquals(R.drawable.music_enable, shadowOf(
                activity.findViewById(R.id.toggle_music).getBackground()).getCreatedFromResId());
        assertEquals(Game.GameStatus.WaitStart, Host.game(activity).status());
        assertTrue(Host.sounds().wasResourcePlayed(R.raw.wait_start));
    }

    @Test
    public void initAdListensToTheBanner() {
        GameActivity activity = Host.gameScreen();
        AdView adView = activity.findViewById(R.id.adView);
        assertSame(adView, activity.mAdView);
        // mListener is the field of the AdView in stubs; the activity registers itself as the
        // banner's listener.
        assertSame(activity, Host.field(AdView.class, adView, "mListener"));
    }

    @Test
    public void gameOverShowsTheScoreAndKeepsTheHigherBest() {
        GameActivity activity = Host.gameScreen();
        // The first score of 120 becomes the best because no earlier best was stored.
        gameOver(activity, 120);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gameover_pannel).getVisibility());
        assertPanel(activity, "Your score: 120", "Best: 120");
        assertEquals(120, CCPrefs.getAllTimeHistory(activity));

        // A lower score shows, but the stored best stays at 120.
        gameOver(activity, 50);
        assertPanel(activity, "Your score: 50", "Best: 120");
        assertEquals(120, CCPrefs.getAllTimeHistory(activity));

        // levelFailed also reaches the panel through the main looper, with a score of 0 that
        // leaves the best at 120.
        Host.game(activity).levelFailed();
        shadowOf(Looper.getMainLooper()).idle();
        assertPanel(activity, "Your score: 0", "Best: 120");
    }

    @Test
    public void retryStartsANewRoundAndEveryFourthRaisesTheAdFlagWhileTheAdShows() throws Exception {
        GameActivity activity = Host.gameScreen();
        AdKillerLayout killer = activity.findViewById(R.id.killer);
        // The instant retry appears only after the swing, here 3 frames after the drop.
        Host.swingAfter(activity, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.instant_retry).getVisibility());
        activity.findViewById(R.id.instant_retry).performClick();
        assertEquals(Game.GameStatus.WaitStart, Host.game(activity).status());
        assertEquals(View.GONE, activity.findViewById(R.id.instant_retry).getVisibility());

        gameOver(activity, 10);
        activity.findViewById(R.id.retry).performClick();
        // Counting the instant retry above, these are retries two and three, and neither raises
        // the flag.
        activity.findViewById(R.id.retry).performClick();
        assertFalse(killer.mKillIt);
        // This fourth retry raises mKillIt while the banner is visible.
        activity.findViewById(R.id.retry).performClick();
        assertTrue(killer.mKillIt);
        assertEquals(View.GONE, activity.findViewById(R.id.gameover_pannel).getVisibility());
        assertEquals(Game.GameStatus.WaitStart, Host.game(activity).status());

        // With the flag cleared and the banner hidden, four more retries reach the next multiple
        // of four, yet the flag stays down because it depends on the banner showing.
        killer.reset();
        activity.findViewById(R.id.adView).setVisibility(View.GONE);
        for (int i = 0; i < 4; i++) {
            activity.retry();
        }
        assertFalse(killer.mKillIt);
    }

    @Test
    public void moreOpensThePublishersPageInTheMarket() {
        GameActivity activity = Host.gameScreen();
        gameOver(activity, 10);
        activity.findViewById(R.id.more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The exact market search URI is expected, scheme and publisher query included.
        assertEquals("market://search?q=pub:ExampleStudio", intent.getDataString());
    }

    @Test
    public void musicToggleSwitchesTheSoundAndTheSettingHolds() {
        GameActivity activity = Host.gameScreen();
        ImageView toggle = activity.findViewById(R.id.toggle_music);
        toggle.performClick();
        assertFalse(CCPrefs.isSoundEnabled(activity));
        // Turning sound off replaces the static soundManager with a MockSoundManager and stores
        // the setting in CCPrefs.
        assertTrue(Host.soundManager() instanceof MockSoundManager);
        assertEquals(R.drawable.music_disable,
                shadowOf(toggle.getBackground()).getCreatedFromResId());

        // A second activity, built without clearing the cached settings, still gets the mock, so
        // creation follows the stored setting.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(Host.soundManager() instanceof MockSoundManager);

        // The first activity's toggle acts on the static manager shared by both activities, and
        // turning sound on puts a SoundManagerImpl back.
        toggle.performClick();
        assertTrue(CCPrefs.isSoundEnabled(activity));
        assertTrue(Host.soundManager() instanceof SoundManagerImpl);
        assertEquals(R.drawable.music_enable,
                shadowOf(toggle.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aboutShowsTheAboutText() {
        GameActivity activity = Host.gameScreen();
        // The menu item with id 2 is expected to open the about dialog.
        assertTrue(shadowOf(activity).clickMenuItem(2));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.about), dialog.getMessage());
        assertEquals(activity.getString(R.string.about_title), dialog.getTitle());
    }

    private static void gameOver(GameActivity activity, int score) {
        // The score travels as the message's first argument; idling runs the posted handler so the
        // panel is updated before the caller checks it.
        activity.sendMessage(GameActivity.msg_game_over, score, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getText returns a CharSequence; equals against the String relies on it being a String.
     */
    private static void assertPanel(GameActivity activity, String yourScore, String best) {
        assertEquals(yourScore, ((TextView) activity.findViewById(R.id.your_score)).getText());
        assertEquals(best, ((TextView) activity.findViewById(R.id.best_score)).getText());
    }
}
