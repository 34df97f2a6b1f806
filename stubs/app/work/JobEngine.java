// Stand-in for AndroidX JobIntentService's JobServiceEngineImpl: the job scheduler's parameters
// for a running job, the service that runs it and the lock its work queue is read under.
package app.work;

import android.app.Service;
import android.app.job.JobParameters;

public final class JobEngine {
    public final Object lock = new Object();
    public final Service service;
    public JobParameters params;

    public JobEngine(Service service) {
        this.service = service;
    }
}
