package com.renrelio.hybrid;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the analytics tracker that the screens send to.
 */
public class RenreLio extends Application {

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
