package com.zaldavio.penguinblood.global;

/**
 * Contract for playing one of six game sound effects and releasing audio resources.
 */
public interface SoundManager {
    
    static public enum Type{
        WaitStart, WaitSwing, Swing, Fly, Landing, LandingRebound
    }
    
    void playSoundEffect(Type type);
    void release();
}
