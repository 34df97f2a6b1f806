// Stand-in for WorkManager's Processor: the running workers by work id, read under its lock.
package work;

import java.util.HashMap;

public final class WorkProcessor {
    public final Object lock = new Object();
    public final HashMap<String, WorkerHandle> workers = new HashMap<>();

    public WorkerHandle getWorker(String workId) {
        synchronized (lock) {
            return workers.get(workId);
        }
    }
}
