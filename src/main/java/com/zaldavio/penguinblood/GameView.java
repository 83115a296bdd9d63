/*
 * Surface view that owns the game's draw thread: a new thread starts with each created surface,
 * receives each size change, and is interrupted and joined when the surface goes away.
 */
package com.zaldavio.penguinblood;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private GameDrawThread _drawThread;
	private Game _game;
	
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}
	
	public void bindGame(Game game) {
		this._game = game;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e("GameView", "surfaceChanged");
		if(this._drawThread != null) {
			this._drawThread.setWidthHeight(width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("GameView", "surfaceCreated");
		// bindGame must have run before the surface exists, as the thread gets the game here.
		this._drawThread = new GameDrawThread(getContext(), getHolder(), this._game);
		this._drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("GameView", "surfaceDestroyed");
		
		if(this._drawThread != null) {
			this._drawThread.interrupt();
			try {
				this._drawThread.join();
			} catch(InterruptedException ex) {
				return;
			} finally {
				// Cleared even when the join is interrupted, so the next surface starts a fresh
				// thread.
				this._drawThread = null;
			}
		}
	}

}
