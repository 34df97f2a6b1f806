// Stand-in for AndroidX WorkManager's WorkRequest: a worker class to run, with its tags, input and
// initial delay.
package app.helpers;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import java.util.LinkedHashSet;
import java.util.UUID;

public class WorkRequest {
    public final UUID id = UUID.randomUUID();
    public final Class<? extends ListenableWorker> workerClass;
    public final LinkedHashSet<String> tags;
    public final long initialDelayMillis;
    public final Data input;

    public WorkRequest(Class<? extends ListenableWorker> workerClass, LinkedHashSet<String> tags,
                       long initialDelayMillis, Data input) {
        this.workerClass = workerClass;
        this.tags = tags;
        this.initialDelayMillis = initialDelayMillis;
        this.input = input;
    }
}
