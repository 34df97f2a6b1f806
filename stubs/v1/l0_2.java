// Stand-in for AndroidX WorkManager's WorkRequest.Builder under its short name: d holds the
// request's tags, h sets the initial delay and c builds the request.
package v1;

import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

import app.helpers.WorkRequestBuilder;

public abstract class l0_2 extends WorkRequestBuilder {
    public Object d = tags;

    l0_2(Class<? extends ListenableWorker> workerClass) {
        super(workerClass);
    }

    public final l0_2 h(long delay, TimeUnit unit) {
        setInitialDelay(delay, unit);
        return this;
    }

    public final Object c() {
        return build();
    }
}
