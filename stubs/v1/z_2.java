// Stand-in for AndroidX WorkManager's OneTimeWorkRequest under its short name: a worker class
// run once, after its initial delay, with its tags.
package v1;

import androidx.work.ListenableWorker;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class z_2 {
    public final UUID id = UUID.randomUUID();
    public final Class<? extends ListenableWorker> workerClass;
    public final LinkedHashSet<String> tags;
    public final long initialDelayMillis;

    z_2(Class<? extends ListenableWorker> workerClass, LinkedHashSet<String> tags, long initialDelayMillis) {
        this.workerClass = workerClass;
        this.tags = tags;
        this.initialDelayMillis = initialDelayMillis;
    }
}
