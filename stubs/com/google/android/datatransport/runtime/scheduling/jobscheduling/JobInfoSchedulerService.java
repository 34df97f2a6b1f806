// Stand-in for Firebase's datatransport JobInfoSchedulerService: the job that runs an upload. Its
// completion callback (a) tells the system the job is finished.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    public static void a(JobInfoSchedulerService service, JobParameters parameters) {
        service.jobFinished(parameters, false);
    }

    @Override
    public boolean onStartJob(JobParameters parameters) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        return true;
    }
}
