/*
 * Draws a 480x320 scene scrolled by the game's x position. The background bitmap is shifted right
 * by xPos and the uncovered strip on the left is filled with a second drawable. A milestone sign
 * labelled with a multiple of 500 is then drawn. calc, changeStatus and reset do nothing, because
 * every value comes from Game when draw runs.
 */
package com.zaldavio.penguinblood.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zaldavio.penguinblood.Game;
import com.zaldavio.penguinblood.R;

public class Background implements Sprite {

    private Game _game;

    private Drawable _background2;
    private Bitmap _background, _milestone;
    private Rect _src, _dst;

    public Background(Resources res, Game game) {
        _background2 = res.getDrawable(R.drawable.background2);
        _background = BitmapRes.load(res, R.drawable.background);
        _milestone = BitmapRes.load(res, R.drawable.milestone);

        _game = game;

        // Both rectangles start as the full 480x320 screen, and draw changes only src.right and
        // dst.left.
        _src = new Rect();
        _dst = new Rect();
        _src.top = 0;
        _dst.top = 0;
        _src.bottom = 320;
        _dst.bottom = 320;
        _src.left = 0;
        _dst.left = 0;
        _src.right = 480;
        _dst.right = 480;
    }

    @Override
    public void calc() {
    }

    @Override
    public void changeStatus(Game.GameStatus status) {

    }

    @Override
    public void draw(Canvas canvas) {

        int xPos = _game.getXPosition();
        if (xPos < 480) {
            // For xPos 100, source columns 0 to 380 are drawn at screen columns 100 to 480. Both
            // spans are 380 pixels, so the image is not scaled.
            _src.right = 480 - xPos;
            _dst.left = xPos;
            canvas.drawBitmap(_background, _src, _dst, _game.getPaint());
            // draw empty color
            if (xPos != 0) {
                // Fills the strip from 0 to xPos that the shifted bitmap leaves uncovered.
                _background2.setBounds(0, 0, xPos, 320);
                _background2.draw(canvas);
            }

        } else {
            // From xPos 480 the bitmap has moved fully off screen, so the fill covers the whole
            // view.
            _background2.setBounds(0, 0, 480, 320);
            _background2.draw(canvas);
        }
        // n is the highest multiple of 500 reached by xPos + 418. For xPos 600 this gives (600 +
        // 418) / 500 = 2.
        int n = (xPos + 480 - 62) / 500;
        // draw the milestone only while it is still on screen
        if (n > 0 && (xPos - 62) < 500 * n) {
            // With xPos 600 and n 2 the centre is at 600 + 418 - 1000 = 18. Half the sign's width
            // is then subtracted so that the sign is centred there.
            int mileStoneLeft = xPos + 480 - 62 - 500 * n;
            int mileStoneTop = 270 - _milestone.getHeight();
            mileStoneLeft -= (_milestone.getWidth() / 2);
            canvas.drawBitmap(_milestone, mileStoneLeft, mileStoneTop, _game.getPaint());
            // The label is the distance n*500, drawn at a fixed offset inside the sign image.
            canvas.drawText(""+n*500, mileStoneLeft+47, mileStoneTop+17, _game.getPaint());
        }
    }

    @Override
    public void reset() {
    }

}
