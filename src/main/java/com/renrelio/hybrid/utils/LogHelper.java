package com.renrelio.hybrid.utils;

import android.content.Context;
import android.util.Log;

/**
 * Debug logger shared by the screens and services; writes to logcat.
 */
public class LogHelper {

    private static LogHelper sInstance;

    public static synchronized LogHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogHelper();
        }
        return sInstance;
    }

    public void Msg(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
