// Stand-in for AndroidX WorkManager's WorkContinuationImpl under its shortened name: the requests
// enqueued together under one unique name (or none) with an existing-work policy; e0 enqueues them.
package w1;

import java.util.List;

import androidx.work.WorkManager;
import app.helpers.WorkRequest;

public class n_2 {
    public final r_2 workManager;
    public final String name;
    public final int policy;
    public final List<? extends WorkRequest> requests;

    public n_2(r_2 workManager, String name, int policy, List<? extends WorkRequest> requests) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    public void e0() {
        WorkManager runner = WorkManager.getInstance(workManager.context);
        for (WorkRequest request : requests) {
            // Work with no unique name is kept apart under its own id.
            runner.n(name != null ? name : request.id.toString(), request);
        }
    }
}
