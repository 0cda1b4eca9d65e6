package com.renrelio.hybrid.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs requests, replies and screen events to logcat.
 */
public class RenreLioLogger {

    public static void log(Context context, String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
