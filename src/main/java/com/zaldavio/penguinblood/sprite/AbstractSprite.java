/*
 * Base sprite that counts the frames since its last status change and can schedule a status change
 * for a later frame. The two-argument changeStatus records a target status and the frame it is
 * due. calc advances the counter and, on that frame, applies the change through the one-argument
 * changeStatus, which resets the counter to zero. getBitmap loads animation frames on demand into
 * arrays owned by the subclass.
 */
package com.zaldavio.penguinblood.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.zaldavio.penguinblood.Game;

abstract public class AbstractSprite implements Sprite {

    protected Game.GameStatus _status;

    protected int _frameCount;
    
    private Game.GameStatus _nextStatus;
    
    boolean _pendingChanged = false;
    
    private Resources _res;
    
    private int _nextFrameCount;
    
    public AbstractSprite(Resources res) {
        _res = res;
    }
    
    @Override
    public void calc() {
        _frameCount ++;
        // Example: at frame 3, changeStatus(X, 5) sets the due frame to 8, and the fifth calc
        // after that switches to X.
        if (_nextFrameCount == _frameCount && _pendingChanged) {
            changeStatus(_nextStatus);
        }
    }
    
    @Override
    public void changeStatus(Game.GameStatus status) {
        _status = status;
        _nextStatus = _status;
        _pendingChanged = false;
        _frameCount = 0;
    }
    
    public void changeStatus(Game.GameStatus status, int nextFrameCount) {
        // A request for the current status is ignored and leaves any earlier pending change in
        // place. A request for a different status replaces the pending one.
        if (status != _status) {
            _nextFrameCount = _frameCount + nextFrameCount;
            _nextStatus = status;
            _pendingChanged = true;
        }
    }
    
    protected Bitmap getBitmap(Bitmap[] bitmaps, int[] res_ids, int index, boolean circle) {
        // Without circle the index stops at the last frame, so an animation holds its final image.
        // With circle the modulo below wraps it. For five frames, index 7 gives 4 without circle
        // and 2 with it.
        if (!circle ) {
            if (index >= bitmaps.length) {
                index = bitmaps.length - 1;
            }
        }
        
        index %= bitmaps.length;
        
        Bitmap result = bitmaps[index];
        // An empty slot is loaded through the BitmapRes cache and stored, so each frame is decoded
        // at most once per array.
        if (result == null) {
            int res_id = res_ids[index];
            result = BitmapRes.load(_res, res_id);
            bitmaps[index] = result;
        }
        
        return result;
    }
}
