/*
 * Bear sprite that picks its image on each calc from its status. It shows an idle bitmap while
 * waiting to start and the ready animation while waiting for the swing. After the swing it plays
 * the strike frames, then success or failure frames chosen by Game.isHitSuccess. Every animation
 * uses non-circular getBitmap, so it holds its last frame. draw bottom-aligns the chosen image at
 * y 270, centres it at xPos + 410, and skips it once it has scrolled past the right edge. A status
 * must be set before the first calc, and calc must run before draw, because both fields start
 * null.
 */
package com.zaldavio.penguinblood.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.zaldavio.penguinblood.Game;
import com.zaldavio.penguinblood.R;

public class Bear extends AbstractSprite {

    private static final int[] RES_READY_ANIM = {
        R.drawable.ready_1,
        R.drawable.ready_2,
        R.drawable.ready_3,
        R.drawable.ready_4,
        R.drawable.ready_5
    };
    
    public static final int[] RES_STRIKE_ANIM = {
        R.drawable.strike_1,
        R.drawable.strike_2,
        R.drawable.strike_3,
        R.drawable.strike_4,
        R.drawable.strike_5
    };
    
    private static final int[] RES_FAILURE_ANIM = {
        R.drawable.strike_f_1,
        R.drawable.strike_f_2,
        R.drawable.strike_f_3,
        R.drawable.strike_f_4,
    };
    
    private static final int[] RES_SUCCESS_ANIM = {
        R.drawable.strike_s_1,
        R.drawable.strike_s_2,
        R.drawable.strike_s_3,
        R.drawable.strike_s_4,
        R.drawable.strike_s_5
    };
    
    private Bitmap _idle;
    
    private Bitmap[] _ready_anim;
    private Bitmap[] _strike_anim;
    private Bitmap[] _failure_anim;
    private Bitmap[] _success_anim;
    
    private Bitmap _currentBitmap;
    
    private Game _game;
    
    public Bear(Resources res, Game game) {
        super(res);
        _game = game;
        _idle = BitmapRes.load(res, R.drawable.idle);
        // The frame arrays start empty and are filled on demand by getBitmap.
        _ready_anim = new Bitmap[RES_READY_ANIM.length];
        _strike_anim = new Bitmap[RES_STRIKE_ANIM.length];
        _failure_anim = new Bitmap[RES_FAILURE_ANIM.length];
        _success_anim = new Bitmap[RES_SUCCESS_ANIM.length];
    }

    @Override
    public void calc() {
        // The superclass step runs first, so the frame count and any pending status change are
        // current before the image is chosen.
        super.calc();
        
        switch(_status) {
        case WaitStart:
            _currentBitmap = _idle;
            break;
        case WaitSwing:
            // After the fifth ready frame the index is clamped, so the last ready image stays
            // until the status changes.
            _currentBitmap = getBitmap(_ready_anim, RES_READY_ANIM, _frameCount, false);
            break;
        case AfterSwing:
            // Frames 0 to 4 show the strike. From frame 5 the count is shifted into the outcome
            // animation, so frame 7 shows success or failure image 2. The failure animation has
            // four images, so from frame 8 it holds its last one.
            if (_frameCount < _strike_anim.length) {
                _currentBitmap = getBitmap(_strike_anim, RES_STRIKE_ANIM, _frameCount, false);
            } else {
                if (_game.isHitSuccess()) {
                    _currentBitmap = getBitmap(_success_anim, RES_SUCCESS_ANIM,
                        _frameCount - _strike_anim.length, false);
                } else {
                    _currentBitmap = getBitmap(_failure_anim, RES_FAILURE_ANIM,
                        _frameCount - _strike_anim.length, false);
                }   
            }
            break;
        default:
            // calc handles only these three statuses, and any other status throws.
            Log.e("Bear", "unsupported state!");
            throw new UnsupportedOperationException();
        }
        
    }

    @Override
    public void draw(Canvas canvas) {
        
        // Bottom-aligns the image on the ground line at y 270, which the milestone also uses.
        int top = 270 - _currentBitmap.getHeight();
        int xPos = _game.getXPosition();
        
        int left = xPos + 410 - _currentBitmap.getWidth() / 2;
        // Example: xPos 100 with an 80-pixel-wide image gives left 470, which is still drawn. From
        // left 480 the sprite is off screen and is skipped.
        if (left < 480) {
          canvas.drawBitmap(_currentBitmap, left, top, _game.getPaint());  
        }
        
    }

    @Override
    public void reset() {
    }
    
    
}
