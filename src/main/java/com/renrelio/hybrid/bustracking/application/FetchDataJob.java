/*
 * Schedules a weekly periodic job under the tag FetchDataJob that needs a network connection; its
 * run step does no work and just reports success.
 */
package com.renrelio.hybrid.bustracking.application;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

public class FetchDataJob extends Job{

    public static final String TAG = "FetchDataJob";

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, which still fits in an
     * int.
     */
    private static final int SEVEN_DAYS_INTERVAL = 7 * 24 * 60 * 60 * 1000;

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        return Result.SUCCESS;
    }

    public static void scheduleJob() {
        new JobRequest.Builder(FetchDataJob.TAG)
                .setPeriodic(SEVEN_DAYS_INTERVAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}
