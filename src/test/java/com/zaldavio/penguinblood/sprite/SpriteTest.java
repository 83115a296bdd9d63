/*
 * Unit checks for the sprite helpers, using PowerBar as a concrete sprite. BitmapRes caches plain
 * loads and scales sized ones to exact sizes. getBitmap picks a frame from an id list by wrapping
 * or by holding the last. Delayed status changes land on their frame unless a later change
 * replaces them.
 */
package com.zaldavio.penguinblood.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.zaldavio.penguinblood.Game.GameStatus;
import com.zaldavio.penguinblood.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void bitmapResCachesPlainLoadsAndScalesSizedOnes() {
        Bitmap idle = BitmapRes.load(res, R.drawable.idle);
        // A plain load is cached: the same instance comes back.
        assertSame(idle, BitmapRes.load(res, R.drawable.idle));
        // 80 is the idle drawable's own width.
        assertEquals(80, idle.getWidth());

        // A sized load is scaled to exactly 40 by 200, whatever the source size.
        Bitmap scaled = BitmapRes.load(res, R.drawable.idle, 40, 200);
        assertEquals(40, scaled.getWidth());
        assertEquals(200, scaled.getHeight());
        Bitmap[] both = BitmapRes.load(res, new int[] {R.drawable.idle, R.drawable.penguin_nick}, 10, 5);
        for (Bitmap bitmap : both) {
            assertEquals(10, bitmap.getWidth());
            assertEquals(5, bitmap.getHeight());
        }
    }

    @Test
    public void getBitmapWrapsInACircleAndElseHoldsTheLastFrame() {
        int[] ids = {R.drawable.ready_1, R.drawable.ready_2, R.drawable.ready_3, R.drawable.ready_4,
                R.drawable.ready_5};
        PowerBar sprite = new PowerBar(res);
        // Frame 7 of 5 ids wraps in a circle to 7 mod 5 = 2, giving ids[2]; without the circle it
        // holds the last, ids[4].
        assertSame(BitmapRes.load(res, ids[2]), sprite.getBitmap(new Bitmap[5], ids, 7, true));
        assertSame(BitmapRes.load(res, ids[4]), sprite.getBitmap(new Bitmap[5], ids, 7, false));
    }

    @Test
    public void aDelayedStatusChangeComesOnItsFrameUnlessAnotherChangeComesFirst() {
        PowerBar sprite = new PowerBar(res);
        sprite.changeStatus(GameStatus.WaitSwing);
        sprite.calc();
        sprite.calc();
        // Due in 3 frames.
        sprite.changeStatus(GameStatus.AfterSwing, 3);
        // A request for the current status is ignored.
        sprite.changeStatus(GameStatus.WaitSwing, 1);
        sprite.calc();
        sprite.calc();
        // After 2 of the 3 frames the old status is still in place.
        assertEquals(GameStatus.WaitSwing, sprite._status);
        sprite.calc();
        assertEquals(GameStatus.AfterSwing, sprite._status);
        // The change lands on the third frame and resets _frameCount to 0.
        assertEquals(0, sprite._frameCount);

        sprite.changeStatus(GameStatus.WaitStart, 2);
        // An immediate change cancels the pending WaitStart, which never arrives even after 4
        // frames.
        sprite.changeStatus(GameStatus.WaitSwing);
        for (int i = 0; i < 4; i++) {
            sprite.calc();
        }
        assertEquals(GameStatus.WaitSwing, sprite._status);
    }
}
