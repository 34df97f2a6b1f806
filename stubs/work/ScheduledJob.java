// Stand-in for WorkManager's WorkerWrapper as its Processor sees it: the work entry (spec) it runs.
package work;

import callback.WorkEntry;

public final class ScheduledJob {
    public final WorkEntry record;

    public ScheduledJob(WorkEntry record) {
        this.record = record;
    }
}
