/*
 * Creates one shared instance on the first getInstance call; synchronized, so concurrent first
 * calls get the same object.
 */
package com.renrelio.hybrid.utils;

import android.content.Context;

/**
 * Console logger singleton held by HomeScreen.
 */
public class ConsoleLogHelper {

    private static ConsoleLogHelper sInstance;

    public static synchronized ConsoleLogHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsoleLogHelper();
        }
        return sInstance;
    }
}
