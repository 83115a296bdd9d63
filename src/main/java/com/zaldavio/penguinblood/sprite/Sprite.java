/*
 * The contract for game objects: per-frame calc, drawing to a canvas, reset, and status changes.
 */
package com.zaldavio.penguinblood.sprite;

import android.graphics.Canvas;

import com.zaldavio.penguinblood.Game;

public interface Sprite {
	public void draw(Canvas c);
	public void reset();
	public void calc();
	public void changeStatus(Game.GameStatus status);
}
