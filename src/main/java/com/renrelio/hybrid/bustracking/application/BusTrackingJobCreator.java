/*
 * Maps FetchDataJob.TAG and ScheduleNotificationJob.TAG to new job instances whenever android-job
 * asks for a job by tag.
 */
package com.renrelio.hybrid.bustracking.application;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Makes the bus tracker's android-job jobs from their tags.
 */
public class BusTrackingJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case FetchDataJob.TAG:
                return new FetchDataJob();
            case ScheduleNotificationJob.TAG:
                return new ScheduleNotificationJob();
            // Returning null tells android-job this creator has no job for the tag.
            default:
                return null;
        }
    }
}
