// Stand-in for AndroidX WorkManager's WorkContinuationImpl: the requests enqueued together under
// one unique name (or none) with an existing-work policy; enqueue() enqueues them.
package androidx.work.impl;

import java.util.List;

import androidx.work.WorkManager;
import app.helpers.WorkRequest;

public class WorkContinuationImpl {
    public final WorkManagerImpl workManager;
    public final String name;
    public final int policy;
    public final List<? extends WorkRequest> requests;

    public WorkContinuationImpl(WorkManagerImpl workManager, String name, int policy,
            List<? extends WorkRequest> requests) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    public void enqueue() {
        WorkManager runner = WorkManager.getInstance(workManager.context);
        for (WorkRequest request : requests) {
            // Work with no unique name is kept apart under its own id.
            runner.n(name != null ? name : request.id.toString(), request);
        }
    }
}
