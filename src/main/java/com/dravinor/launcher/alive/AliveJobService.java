/*
 * Runs as a job service whose two callbacks do no work of their own.
 */
package com.dravinor.launcher.alive;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The periodic job (every 2 hours, scheduled at first start) that wakes the launcher's process;
 * starting the process is its whole work.
 */
public class AliveJobService extends JobService {

    public static final int JOB_ID = 1010;

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false tells the system the job is already finished, so the job holds nothing
        // once the process is up.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
