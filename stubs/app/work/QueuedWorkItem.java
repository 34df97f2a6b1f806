// Stand-in for AndroidX JobIntentService's WrapperWorkItem: a job scheduler work item that is
// completed on the job's parameters while the job still runs.
package app.work;

import android.app.job.JobWorkItem;
import android.content.Intent;

public final class QueuedWorkItem implements WorkItem {
    private final JobEngine engine;
    private final JobWorkItem jobWork;

    public QueuedWorkItem(JobEngine engine, JobWorkItem jobWork) {
        this.engine = engine;
        this.jobWork = jobWork;
    }

    @Override
    public Intent getIntent() {
        return jobWork.getIntent();
    }

    @Override
    public void complete() {
        synchronized (engine.lock) {
            if (engine.params != null) {
                engine.params.completeWork(jobWork);
            }
        }
    }
}
