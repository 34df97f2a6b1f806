// Stand-in for WorkManager's Processor as its work-completion step uses it: the enqueued works by
// id, the execution listeners, all under one lock; schedule() records a start request with its
// runtime extras until a worker takes it.
package work;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class TaskScheduler {
    public static final String TAG = "WM-Processor";

    public final Object lock = new Object();
    public final ArrayList<JobListener> listeners = new ArrayList<>();
    public final HashMap<String, ScheduledJob> jobs = new HashMap<>();
    public final LinkedHashMap<JobRequest, Object> requests = new LinkedHashMap<>();

    public ScheduledJob findJob(String id) {
        synchronized (lock) {
            return jobs.get(id);
        }
    }

    public void removeJob(String id) {
        synchronized (lock) {
            jobs.remove(id);
        }
    }

    public void schedule(JobRequest request, Object runtimeExtras) {
        synchronized (lock) {
            requests.put(request, runtimeExtras);
        }
    }
}
