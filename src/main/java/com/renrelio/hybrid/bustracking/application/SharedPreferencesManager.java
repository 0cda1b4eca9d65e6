package com.renrelio.hybrid.bustracking.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The bus tracker's settings: the transit system the rider tracks, kept in its own preferences file.
 */
public class SharedPreferencesManager {

    private static final String PREF_NAME = "bus_tracking_prefs";
    private static final String SELECTED_SYSTEM = "selected_system";

    private static SharedPreferencesManager sInstance;

    private SharedPreferencesManager() {
    }

    public static synchronized SharedPreferencesManager getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesManager();
        }
        return sInstance;
    }

    /** The name of the selected system, or null when none was selected. */
    public String getSelectedSystem(Context context) {
        return getPreferences(context).getString(SELECTED_SYSTEM, null);
    }

    public void setSelectedSystem(Context context, String systemName) {
        getPreferences(context).edit().putString(SELECTED_SYSTEM, systemName).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
