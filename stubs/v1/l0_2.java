// Stand-in for AndroidX WorkManager's WorkRequest.Builder under its short name: d holds the
// request's tags, h sets the initial delay and c builds the request.
package v1;

import androidx.work.ListenableWorker;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

public abstract class l0_2 {
    public final Class<? extends ListenableWorker> workerClass;
    public Object d = new LinkedHashSet<String>();
    long initialDelayMillis;

    l0_2(Class<? extends ListenableWorker> workerClass) {
        this.workerClass = workerClass;
        ((LinkedHashSet<String>) d).add(workerClass.getName());
    }

    public final l0_2 h(long delay, TimeUnit unit) {
        initialDelayMillis = unit.toMillis(delay);
        return this;
    }

    public final Object c() {
        return new z_2(workerClass, new LinkedHashSet<>((LinkedHashSet<String>) d), initialDelayMillis);
    }
}
