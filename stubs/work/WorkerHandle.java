// Stand-in for WorkManager's WorkerWrapper: a running worker and the work entry it runs.
package work;

import callback.WorkEntry;

public final class WorkerHandle {
    public final WorkEntry entry;

    public WorkerHandle(WorkEntry entry) {
        this.entry = entry;
    }
}
