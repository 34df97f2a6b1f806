// Stand-in for AndroidX WorkManager (its implementation class, under its short name) for one-time
// work: u gives the instance, n runs a request once in this process after its initial delay, on a
// worker thread. A request enqueued under a name that still waits replaces the waiting one.
package v1;

import android.content.Context;

import app.helpers.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class k0_2 {
    private static k0_2 instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WorkManager-once");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> waiting = new HashMap<>();

    private k0_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized k0_2 u(Context context) {
        if (instance == null) {
            instance = new k0_2(context);
        }
        return instance;
    }

    public synchronized void n(String uniqueName, WorkRequest request) {
        ScheduledFuture<?> earlier = waiting.get(uniqueName);
        if (earlier != null) {
            earlier.cancel(false);
        }
        waiting.put(uniqueName, executor.schedule(() -> run(uniqueName, request), request.initialDelayMillis, TimeUnit.MILLISECONDS));
    }

    private void run(String uniqueName, WorkRequest request) {
        synchronized (this) {
            waiting.remove(uniqueName);
        }
        try {
            Worker worker = (Worker) request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.id, request.input, request.tags, 0));
            worker.doWork();
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.e("WorkManager", "one-time work failed: " + request.workerClass.getName(), e);
        }
    }
}
