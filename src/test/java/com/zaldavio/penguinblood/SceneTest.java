/*
 * Checks drawing by rendering into a Recorder canvas that turns each draw call into a string
 * naming the drawable. It runs the real surface loop until game over and checks that the draw
 * thread scales the 480 by 320 scene to the surface. It also checks the start scene and the flight
 * with its milestones, rotation and final nick mark. Frames are stepped with Game.calc, and each
 * is drawn to a fresh recorder where the frame matters.
 */
package com.zaldavio.penguinblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.zaldavio.penguinblood.sprite.Penjuin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    /** Records what is drawn, one line a call, with the drawable's name for a bitmap. */
    static class Recorder extends Canvas {
        /**
         * Collects every frame drawn to this canvas, in call order.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Coordinates are truncated to int, so 402.7 records as 402.
            calls.add(name(bitmap) + " at " + (int) left + "," + (int) top);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            // The destination rectangle is recorded, not the source, so a scaled background shows
            // where it lands.
            calls.add(name(bitmap) + " in " + dst.left + "," + dst.top + "," + dst.right + "," + dst.bottom);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            calls.add("text " + text);
        }

        @Override
        public void rotate(float degrees) {
            calls.add("rotate " + degrees);
        }

        @Override
        public void scale(float sx, float sy) {
            calls.add("scale " + sx + "x" + sy);
        }

        private static String name(Bitmap bitmap) {
            // Works only for bitmaps Robolectric created from a resource id; the entry name is the
            // drawable's file name.
            return RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName(shadowOf(bitmap).getCreatedFromResId());
        }
    }

    @Test
    public void theSurfaceRunsTheGameLoopUntilItIsDestroyed() throws Exception {
        GameActivity activity = Host.gameScreen();
        GameView view = activity.findViewById(R.id.game_area);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The tap comes first so the drop starts as soon as the loop runs.
        Host.tap(activity);
        long start = System.currentTimeMillis();
        // The fake holder does not call back on its own, so the surface's life is driven by hand
        // with a 960 by 480 size.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 960, 480);
        }
        GameDrawThread thread = Host.field(GameView.class, view, "_drawThread");
        assertTrue(thread.isAlive());
        View panel = activity.findViewById(R.id.gameover_pannel);
        // The panel change is posted from the draw thread, so the main looper is idled on each
        // poll, with 10 seconds as the limit.
        while (panel.getVisibility() != View.VISIBLE && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The drop takes 20 frames of about 50 ms.
        assertEquals(View.VISIBLE, panel.getVisibility());
        // 20 frames of about 50 ms come to 1000 ms; 900 leaves a margin for timing.
        assertTrue(System.currentTimeMillis() - start >= 900);

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Right after surfaceDestroyed the thread is no longer alive and the field is null, so
            // destruction waits for the loop to end.
            callback.surfaceDestroyed(holder);
        }
        assertFalse(thread.isAlive());
        assertNull(Host.field(GameView.class, view, "_drawThread"));
    }

    @Test
    public void theDrawThreadScalesTheSceneToTheSurface() throws Exception {
        GameActivity activity = Host.gameScreen();
        final Recorder canvas = new Recorder();
        // Hands out the recorder on every lock and posts nothing, so every frame's calls pile up
        // in one list.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return canvas;
            }

            @Override
            public void unlockCanvasAndPost(Canvas c) {
            }
        };
        // The thread is built directly, without a GameView, with the test's holder.
        GameDrawThread thread = new GameDrawThread(activity, holder, Host.game(activity));
        // 960 by 480 against the 480 by 320 scene gives scales of 960/480 = 2.0 and 480/320 = 1.5.
        thread.setWidthHeight(960, 480);
        thread.start();
        Thread.sleep(300);
        // Interrupting ends the loop, and join waits for it, so the list is read only after
        // drawing has stopped.
        thread.interrupt();
        thread.join();
        // The scale is the first call, so the whole scene is drawn in 480 by 320 units.
        assertEquals("scale 2.0x1.5", canvas.calls.get(0));
        assertEquals("background in 0,0,480,320", canvas.calls.get(1));
    }

    @Test
    public void drawsTheSceneAtTheStart() throws Exception {
        GameActivity activity = Host.gameScreen();
        Game game = Host.game(activity);
        // One calc before drawing sets up the sprites' first frame.
        game.calc();
        Recorder canvas = new Recorder();
        game.draw(canvas);
        // Background, bear standing at 410 on the ground line 270, penguin on the bear's block.
        assertEquals(List.of("background in 0,0,480,320", "idle at 370,170",
                "penguin_step_left_1 at 402,35"), canvas.calls);
    }

    @Test
    public void drawsTheFlightWithMilestonesTheTurnedPenguinAndNicks() throws Exception {
        GameActivity activity = Host.gameScreen();
        Game game = Host.game(activity);
        // A swing 14 frames after the drop is a hit, so the flight follows.
        Host.swingAfter(activity, 14);
        List<String> drawn = new ArrayList<>();
        Recorder canvas = null;
        for (int frame = 0; frame < 30; frame++) {
            game.calc();
            canvas = new Recorder();
            game.draw(canvas);
            drawn.addAll(canvas.calls);
        }
        // The bear's strike frame is drawn at its standing spot.
        assertTrue(drawn.toString(), drawn.contains("strike_s_1 at 370,170"));
        // A destination left edge above 0 means the background has scrolled with the flight.
        assertTrue(drawn.stream().anyMatch(call -> call.matches("background in [1-9]\\d*,0,480,320")));
        // Distance milestones are drawn as text at 500 and 1000.
        assertTrue(drawn.contains("text 500"));
        assertTrue(drawn.contains("text 1000"));
        float degree = Host.field(Penjuin.class, game._penguin, "_rotateDegree");
        assertNotEquals(0f, degree, 0f);
        // _rotateDegree is read after the last frame and matched against that frame's rotate call,
        // so the penguin is drawn turned by its current angle.
        assertTrue(canvas.calls.contains("rotate " + degree));

        // No frame limit: calc runs until _bottom reaches 0 or below.
        while ((int) Host.field(Penjuin.class, game._penguin, "_bottom") > 0) {
            game.calc();
        }
        canvas = new Recorder();
        game.draw(canvas);
        assertTrue(canvas.calls.toString(), canvas.calls.contains("penguin_nick at 72,265"));
    }
}
