/*
 * Runs one round as a small state machine over four sprites. waitStart resets counters and sprites
 * into WaitStart, start moves to WaitSwing, and swingClub moves to AfterSwing and records how many
 * frames the swing took. The draw thread calls calc and draw each frame, while the UI thread calls
 * start, swingClub and waitStart. calc and those three are synchronized on this object, so a
 * frame's update never interleaves with a state change. Game over is reported to the activity as a
 * message carrying the score.
 */
package com.zaldavio.penguinblood;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.zaldavio.penguinblood.global.SoundManager;
import com.zaldavio.penguinblood.sprite.Background;
import com.zaldavio.penguinblood.sprite.Bear;
import com.zaldavio.penguinblood.sprite.Penjuin;
import com.zaldavio.penguinblood.sprite.PowerBar;
import com.zaldavio.penguinblood.sprite.Sprite;

public class Game {
	public enum GameStatus {
		WaitStart,
		WaitSwing,
		AfterSwing,
		PenguinLanding,
		PenguinVLanding
	}
	GameStatus _status;
    GameActivity _gameActivity;
    Paint _defaultPaint;
    
    PowerBar _powerBar;
    Penjuin _penguin;
    Bear _bear;
    Background _background;
    
	Sprite[] _sprites;
	
	long _startJumpTime;
    long _startJumpFrameCount;
	
	int _xPosition;
	int _frameCount;
	

	boolean _isHitSuccess;
	float _frameCountSwingTime;
	
	public Game(GameActivity gameActivity) {
		_gameActivity = gameActivity;
		Resources resource = _gameActivity.getResources();
		_defaultPaint = new Paint();
	    _defaultPaint.setColor(Color.rgb(0, 255, 255));
	    _defaultPaint.setTextSize(20f);
	    _defaultPaint.setTextAlign(Paint.Align.CENTER);
	    
	    _background = new Background(resource, this);
	    _powerBar = new PowerBar(resource);
		_penguin = new Penjuin(_gameActivity, resource, this);
		_bear = new Bear(resource, this);
		
		// Array order is drawing order: the background first and the power bar last, on top.
		_sprites = new Sprite[4];
		_sprites[0] = _background;
		_sprites[1] = _bear;
		_sprites[2] = _penguin;
		_sprites[3] = _powerBar;
	}
	
	/**
	 * Forwards the new status to the bear and penguin so their animations follow it.
	 */
	void changeStatus(GameStatus to) {
		Log.e("Game", "changeStatus " + to);
		_status = to;
		_bear.changeStatus(to);
		_penguin.changeStatus(to);
	}
	
    synchronized void calc() throws InterruptedException {
    	_frameCount = _frameCount + 1;
    	
    	int sl = _sprites.length;
    	// Any sprite failure becomes an InterruptedException, which ends the draw thread's loop.
    	try {
	    	for(int i = 0; i < sl; i++) {
	    		 _sprites[i].calc();
	    	}
    	} catch(Exception ex){
    		Log.e("Game", "Exception here");
    		throw new InterruptedException();
    	}
    	
    	// The first frame after start records the time and frame number from which swingClub
    	// measures.
    	if(_status == GameStatus.WaitSwing && _startJumpTime == 0) {
        	_startJumpTime = System.currentTimeMillis();
        	_startJumpFrameCount = _frameCount;
        }
    }
    
    public void draw(Canvas canvas) {
    	int sl = _sprites.length;
    	for(int i = 0; i < sl; i++) {
    		 _sprites[i].draw(canvas);
    	}
    }
    
    public void endGame(int x) {
    	Log.e("Game", "enter endGAme");
    	// Only _status changes here; the sprites are not told of AfterSwing.
    	if(_status == GameStatus.WaitSwing) {
    		_status = GameStatus.AfterSwing;
    	}
    	
    	// x reaches the activity's handler as arg1 and is shown as the score.
    	_gameActivity.sendMessage(GameActivity.msg_game_over, x , 0);
    }
    
	public float getFrameCountSwing() {
		return _frameCountSwingTime;
	}

	public Paint getPaint() {
		return _defaultPaint;
	}
	
	public int getPower() {
		return _powerBar.getPower();
	}
	
	public int getXPosition() {
		return _xPosition;
	}
	
	public boolean isHitSuccess() {
		return _isHitSuccess;
	}
	
	public void levelFailed() {
		// An empty message has arg1 of 0, so a failed level shows a score of 0.
		_gameActivity.sendEmptyMessage(GameActivity.msg_game_over);
	}
	
	public void setHitSuccess(boolean isHitSuccess) {
		_isHitSuccess = isHitSuccess;
	}
	
	public void setXPosition(int xPosition) {
		_xPosition = xPosition;
	}
	
	public synchronized void start() {
		changeStatus(GameStatus.WaitSwing);
		_gameActivity.playSoundEffect(SoundManager.Type.WaitSwing);
	}
	
	public GameStatus status() {
		return _status;
	}
	
	public synchronized void swingClub() {
		Log.e("Game", "enter swingClub");
		long consume = System.currentTimeMillis() - this._startJumpTime;
    	_status = GameStatus.AfterSwing;
        _bear.changeStatus(GameStatus.AfterSwing);
        _penguin.changeStatus(GameStatus.AfterSwing, Bear.RES_STRIKE_ANIM.length /2);
        
        _gameActivity.playSoundEffect(SoundManager.Type.Swing);
        _gameActivity.showRetryButton(true);

    	_frameCountSwingTime = consume / 800f;
    	
    	// Counts frames since WaitSwing began, inclusive: started on frame 10 and swung on frame
    	// 25 gives 25 + 1 - 10 = 16, and the min with 25 keeps 16.
    	long frameCount = _frameCount + 1 - _startJumpFrameCount;
    	
    	_frameCountSwingTime = Math.min(_frameCount, frameCount);
	}
	
	public synchronized void waitStart() {
		_xPosition = 0;
		this._frameCount = 0;
		this._isHitSuccess = false;
	    _startJumpFrameCount = 0;
	    _startJumpTime = 0;
	    _frameCountSwingTime = 0f;
	    // Sprites reset before the status change, so they enter WaitStart from a clean state.
	    for(int i = 0; i < this._sprites.length; i++) {
			this._sprites[i].reset();
		}
	
		changeStatus(GameStatus.WaitStart);
		_gameActivity.playSoundEffect(SoundManager.Type.WaitStart);
	}
}
