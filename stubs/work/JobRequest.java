// Stand-in for WorkManager's StartStopToken: the request to start one work by its id.
package work;

import jobs.JobRecord;

public final class JobRequest {
    public final JobRecord id;

    public JobRequest(JobRecord id) {
        this.id = id;
    }
}
