/*
 * Keeps the app's settings in one private SharedPreferences file behind a process-wide singleton.
 * The first getInstance call builds it, and later calls hand back the same object. Typed setters
 * each open an editor for one key, while typed getters read one key and fall back to the caller's
 * default when that key is absent.
 */
package com.renrelio.hybrid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file, read and written by key.
 */
public class PreferencesManager {

    private static final String PREF_NAME = "renrelio_prefs";

    private static PreferencesManager sInstance;

    private final SharedPreferences mPreferences;

    private PreferencesManager(Context context) {
        // Uses the application context so that the singleton, which lives as long as the process,
        // holds on to no activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls on different threads build only one instance; the
     * context is used on the first call only.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
        return sInstance;
    }

    public void setValue(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // this instance reads the new value straight away.
        mPreferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    /**
     * Returns defaultValue only when the key is absent; a key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public String getStringValue(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }
}
