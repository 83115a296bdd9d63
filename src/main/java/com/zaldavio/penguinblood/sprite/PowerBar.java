/*
 * A power bar sprite that draws nothing, holds no state, and always reports a power of 240.
 */
package com.zaldavio.penguinblood.sprite;

import android.content.res.Resources;
import android.graphics.Canvas;

public class PowerBar extends AbstractSprite {
	public PowerBar(Resources res) {
		super(res);
	}

	@Override
	public void draw(Canvas c) {

	}

	@Override
	public void reset() {
	}

	public int getPower() {
		return 240;
	}
}
