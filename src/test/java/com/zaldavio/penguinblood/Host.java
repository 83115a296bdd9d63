/*
 * Shared test helpers. They build a game screen, send taps, step frames by hand in place of the
 * draw thread, and reach private fields by reflection. Every test uses gameScreen first; game,
 * soundManager and sounds then read from that screen's state. The static soundManager is shared by
 * all activities built in a test, so sounds follows whichever manager is current.
 */
package com.zaldavio.penguinblood;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zaldavio.penguinblood.global.CCPrefs;
import com.zaldavio.penguinblood.global.SoundManager;
import com.zaldavio.penguinblood.global.SoundManagerImpl;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

/** Does the host's part for the start and the tests, and reads the app's private state. */
final class Host {
    private Host() {
    }

    /** A fresh game screen, without the settings cached by an earlier test. */
    static GameActivity gameScreen() {
        set(CCPrefs.class, null, "_preferences", null);
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    static Game game(GameActivity activity) {
        return field(GameActivity.class, activity, "_game");
    }

    static SoundManager soundManager() {
        // soundManager is static on GameActivity, so the owner is null.
        return field(GameActivity.class, null, "soundManager");
    }

    /** What the current sound manager's pool has played. */
    static ShadowSoundPool sounds() {
        // Use only while sound is on: _soundPool is declared on SoundManagerImpl, and a
        // MockSoundManager owner makes Field.get throw IllegalArgumentException, which the catch
        // in field does not wrap.
        return shadowOf((SoundPool) field(SoundManagerImpl.class, soundManager(), "_soundPool"));
    }

    static void tap(GameActivity activity) {
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, with equal down and event times; no ACTION_UP follows.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
    }

    /** Runs frames as the draw thread would until the game-over panel shows; returns their count. */
    static int playUntilOver(GameActivity activity, int maxFrames) throws InterruptedException {
        // Counting from 1 makes the result the frame that showed the panel; RoundTest expects 20
        // for a drop with no swing.
        for (int frame = 1; frame <= maxFrames; frame++) {
            game(activity).calc();
            // calc posts game-over work to the main looper, so it must be idled before the panel
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.findViewById(R.id.gameover_pannel).getVisibility() == View.VISIBLE) {
                return frame;
            }
        }
        throw new AssertionError("no game over in " + maxFrames + " frames");
    }

    /** Taps to drop the penguin, runs the given frames, then taps to swing. */
    static void swingAfter(GameActivity activity, int frames) throws InterruptedException {
        tap(activity);
        // The looper is not idled here; anything the frames post waits for a later idle.
        for (int i = 0; i < frames; i++) {
            game(activity).calc();
        }
        tap(activity);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // Boxed values are unboxed for primitive fields, so passing 4f to a float field works;
            // a type that does not match throws IllegalArgumentException, which is not wrapped.
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
