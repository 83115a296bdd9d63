/*
 * Loads six effect resources into a SoundPool when constructed, keying each sample ID by its Type,
 * and plays them at one volume read from the music stream at that moment. The map lookup in
 * playSoundEffect depends on the constructor having loaded every Type. release frees the pool.
 */
package com.zaldavio.penguinblood.global;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zaldavio.penguinblood.R;

import java.util.HashMap;

public class SoundManagerImpl implements SoundManager{

    protected SoundPool _soundPool;
    private HashMap<Type, Integer> soundPoolMap;
    private float streamVolume;
    
    public SoundManagerImpl(Context context) {
        // The pool allows a single active stream, so a new effect does not play on top of one that
        // is already sounding.
        _soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<Type, Integer>();
        
        // load returns a sample ID that play needs later, so each ID is stored under its Type.
        int sound_id = _soundPool.load(context, R.raw.fly, 1);
        soundPoolMap.put(Type.Fly, sound_id);
        sound_id = _soundPool.load(context, R.raw.landing, 1);
        soundPoolMap.put(Type.Landing, sound_id);
        sound_id = _soundPool.load(context, R.raw.landing_rebound, 1);
        soundPoolMap.put(Type.LandingRebound, sound_id);
        sound_id = _soundPool.load(context, R.raw.swing, 1);
        soundPoolMap.put(Type.Swing, sound_id);
        sound_id = _soundPool.load(context, R.raw.wait_start, 1);
        soundPoolMap.put(Type.WaitStart, sound_id);
        sound_id = _soundPool.load(context, R.raw.wait_swing, 1);
        soundPoolMap.put(Type.WaitSwing, sound_id);
        
        // Getting the user sound settings
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The ratio of current to maximum music volume, for example 9 of 15 gives 0.6. It is
        // computed once, so volume changes after construction are not picked up.
        streamVolume = actualVolume / maxVolume;
    }
    
    @Override
    public void playSoundEffect(Type type) {
        // All six Type values are mapped in the constructor, so the lookup always finds an ID to
        // unbox.
        int sound_id = soundPoolMap.get(type);
        // The same volume goes to both channels, with priority 1, no looping and normal playback
        // rate.
        _soundPool.play(sound_id, streamVolume, streamVolume, 1, 0, 1f);
    }
    
    @Override
    public void release() {
        _soundPool.release();
    }
}
