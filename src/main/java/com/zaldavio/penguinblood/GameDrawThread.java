/*
 * Runs the game loop on its own thread. Each pass waits out the rest of a 50 millisecond frame,
 * advances the game, and draws it onto the surface. The loop ends when an InterruptedException
 * arrives, whether from the sleep, the interrupt check or Game.calc.
 */
package com.zaldavio.penguinblood;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class GameDrawThread extends Thread {
	private long _lastFrameTime;
	private SurfaceHolder _holder;
	private Game _game;
	private DrawScr _drawPlaying;
	private int _width;
	private int _height;
	
	interface DrawScr {
		public void draw(Canvas canvas);
	}
	
	class DrawScrImpl implements DrawScr {
		GameDrawThread thread;
		
		public DrawScrImpl(GameDrawThread thread) {
			this.thread= thread;
		}
		
		@Override
		public void draw(Canvas canvas) {
			thread._game.draw(canvas);
		}
	}
	
	public GameDrawThread(Context context, SurfaceHolder surfaceHolder, Game game) {
		this._drawPlaying = new DrawScrImpl(this);
		this._holder = surfaceHolder;
		this._game = game;
	}
	
	private void drawScreen(DrawScr drawScr) {
        Canvas c = this._holder.lockCanvas(null);
        try {
            synchronized (_holder) {
                if(c != null) {
            		// Scales the 480 by 320 scene to the surface: 800 by 480 gives factors of
            		// about 1.67 and 1.5.
            		if(this._width != 480 || this._height != 320) {
	            		float x = this._width / 480f;
	            		float y = this._height / 320f;
	            		c.scale(x, y);
            		}
            		
                	drawScr.draw(c);
                }
            }
        } catch(Exception ex) {
        	Log.e("GameDrawThread", "Exception here");
        } finally {
            // A null canvas was never locked, so there is nothing to post; after a drawing
            // failure, the locked canvas is still posted.
            if (c != null) {
                _holder.unlockCanvasAndPost(c);
            }
        }
	}
	
	private void sleepFixedTime() throws InterruptedException {
    	long now = System.currentTimeMillis();
    	// A late frame skips sleeping, so the interrupt flag is checked here; otherwise sleep
    	// throws when interrupted. From a last frame at 1000 ms, a time of 1030 sleeps 20 ms.
    	if(now - this._lastFrameTime >= 50) {
    		if(this.isInterrupted()){
    			Log.e("GameDrawThread", "sleepFixedTime Exception here");
    			throw new InterruptedException();
    		}
    		this._lastFrameTime = now;
    	} else {
    		this.sleep(50 - (now - this._lastFrameTime));
    		this._lastFrameTime = System.currentTimeMillis();
    	}
	}
	
	@Override
	public void run() {
		try {
			while(true) {
				this.sleepFixedTime();
				this._game.calc();
				drawScreen(this._drawPlaying);
			}
		}catch(InterruptedException ex) {
			Log.e("GameDrawThread", "Exception here");
		}
	}
	
	public void setWidthHeight(int width, int height) {
		this._width  = width;
		this._height = height;
	}
}
