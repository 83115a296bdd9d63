/*
 * Static accessors over the app's default SharedPreferences that hold a sound toggle and an
 * all-time record. Each call first runs ensureInit, which caches the preferences object from the
 * first context it receives. Reads supply defaults when a key was never written, and writes commit
 * right away.
 */
package com.zaldavio.penguinblood.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utility for getting and setting app preferences
 */
public class CCPrefs {

    private static final String SOUND_EFFECT_ENABLED = "sound_enabled";
    private static final String ALLTIME_RECORD = "alltime_record";
    private static SharedPreferences _preferences;

    public static void enableSound(Context context, boolean enable) {
        ensureInit(context);
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putBoolean(SOUND_EFFECT_ENABLED, enable);
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }
    
    /**
     * Fetches the preferences once and reuses them for every later call, whatever context those
     * calls pass.
     */
    private static void ensureInit(Context context) {
        if (_preferences == null) {
            _preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }
    
    public static long getAllTimeHistory(Context context){
        ensureInit(context);
        // Returns 0 until a record has been saved.
        return _preferences.getLong(ALLTIME_RECORD, 0);
    }
    
    public static boolean isSoundEnabled(Context context) {
        ensureInit(context);
        // Sound counts as enabled until the user turns it off.
        return _preferences.getBoolean(SOUND_EFFECT_ENABLED, true);
    }
    
    public static void setAllTimeHistory(Context context, long record){
        ensureInit(context);
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putLong(ALLTIME_RECORD, record);
        editor.commit();
    }
}
