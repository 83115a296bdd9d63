/*
 * Sound manager whose methods do nothing, used when music is switched off.
 */
package com.zaldavio.penguinblood;

import com.zaldavio.penguinblood.global.SoundManager;

public class MockSoundManager implements SoundManager {

	@Override
	public void playSoundEffect(Type type) {
	}

	@Override
	public void release() {

	}

}
