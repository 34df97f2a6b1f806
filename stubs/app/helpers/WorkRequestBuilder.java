// Stand-in for AndroidX WorkManager's WorkRequest.Builder: the worker class, its tags (the class
// name first), the work spec with its input, and the initial delay; build makes a one-time
// request (OneTimeWorkRequest).
package app.helpers;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import app.sales.callback.WorkRepository;

public abstract class WorkRequestBuilder {
    public final Class<? extends ListenableWorker> workerClass;
    public final LinkedHashSet<String> tags = new LinkedHashSet<>();
    public final Object workSpec = new WorkRepository();
    long initialDelay;
    TimeUnit initialDelayUnit = TimeUnit.MILLISECONDS;

    protected WorkRequestBuilder(Class<? extends ListenableWorker> workerClass) {
        this.workerClass = workerClass;
        tags.add(workerClass.getName());
        ((WorkRepository) workSpec).input = Data.EMPTY;
    }

    public final WorkRequestBuilder setInitialDelay(long delay, TimeUnit unit) {
        initialDelay = delay;
        initialDelayUnit = unit;
        return this;
    }

    /**
     * Marks the request that the backup alarm makes when its time comes; the delay set stays in its
     * own unit, so the work runs then (this in-process stand-in has no run quotas to weigh).
     */
    public final WorkRequestBuilder withTimeUnit(TimeUnit unit) {
        return this;
    }

    public final OneTimeWorkRequest build() {
        return new OneTimeWorkRequest(workerClass, new LinkedHashSet<>(tags), initialDelayUnit.toMillis(initialDelay),
                ((WorkRepository) workSpec).input);
    }
}
