/*
 * At process start the job factory is registered before both bus-tracking jobs are scheduled, and
 * one tracker is built lazily and then shared.
 */
package com.renrelio.hybrid;

import android.app.Application;

import com.evernote.android.job.JobManager;
import com.google.android.gms.analytics.Tracker;
import com.renrelio.hybrid.bustracking.application.BusTrackingJobCreator;
import com.renrelio.hybrid.bustracking.application.FetchDataJob;
import com.renrelio.hybrid.bustracking.application.ScheduleNotificationJob;

/**
 * The application: registers the bus tracker's jobs and holds the analytics tracker that the screens send to.
 */
public class RenreLio extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The job library needs its manager created before any scheduleJob call, so this line
        // comes first.
        JobManager.create(this).addJobCreator(new BusTrackingJobCreator());
        FetchDataJob.scheduleJob();
        ScheduleNotificationJob.scheduleJob();
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
