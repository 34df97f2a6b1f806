// Stand-in for WorkManager's ExecutionListener: told when a work has run and whether it is to be
// rescheduled.
package work;

import jobs.JobRecord;

public interface JobListener {
    void onJobDone(JobRecord id, boolean reschedule);
}
