// Stand-in for AndroidX WorkManager: runs enqueued periodic work in this process, each run on a
// worker thread, again every interval (or after a back-off when the worker asks to retry). n runs a
// one-time request once in this process after its initial delay, on a worker thread of its own; a
// request enqueued under a name that still waits replaces the waiting one.
package androidx.work;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.helpers.WorkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    /** The back-off before a retried run, WorkManager's default of 30 seconds. */
    static final long BACKOFF_MILLIS = 30_000L;
    private static WorkManager instance;

    private final Context context;
    /**
     * With one thread, a long run here delays every other periodic work. WorkManager's default
     * executor runs several workers at once.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r, "WorkManager");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Work> uniqueWork = new HashMap<>();
    private final List<Work> allWork = new ArrayList<>();
    private final ScheduledExecutorService onceExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WorkManager-once");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> waiting = new HashMap<>();

    private final class Work {
        final PeriodicWorkRequest request;
        volatile WorkInfo.State state = WorkInfo.State.ENQUEUED;
        volatile int attempts;
        ScheduledFuture<?> next;

        Work(PeriodicWorkRequest request) {
            this.request = request;
        }

        void schedule(long delayMillis) {
            next = executor.schedule(this::run, delayMillis, TimeUnit.MILLISECONDS);
        }

        void run() {
            if (state == WorkInfo.State.CANCELLED) {
                return;
            }
            state = WorkInfo.State.RUNNING;
            ListenableWorker.Result result;
            try {
                ListenableWorker worker = request.workerClass
                        .getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(context, new WorkerParameters(request.id, request.inputData,
                                request.tags, attempts));
                result = worker.runWork();
            } catch (ReflectiveOperationException | RuntimeException e) {
                result = ListenableWorker.Result.failure();
            }
            if (state == WorkInfo.State.CANCELLED) {
                return;
            }
            if (result instanceof ListenableWorker.Result.Retry) {
                attempts++;
                state = WorkInfo.State.ENQUEUED;
                // Back-off here grows linearly (30 s, 60 s, 90 s). WorkManager's default back-off
                // is exponential (30 s, 60 s, 120 s), capped at five hours.
                schedule(BACKOFF_MILLIS * attempts);
            } else {
                attempts = 0;
                state = WorkInfo.State.ENQUEUED;
                schedule(request.intervalMillis);
            }
        }

        WorkInfo info() {
            return new WorkInfo(request.id, state, request.tags, attempts);
        }
    }

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy,
                                                       PeriodicWorkRequest request) {
        Work existing = uniqueWork.get(uniqueWorkName);
        if (existing != null && existing.state != WorkInfo.State.CANCELLED) {
            if (policy == ExistingPeriodicWorkPolicy.KEEP) {
                return;
            }
            // UPDATE here cancels the old work and enqueues one with a new id. WorkManager updates
            // the existing work in place and keeps its id.
            cancel(existing);
        }
        Work work = new Work(request);
        uniqueWork.put(uniqueWorkName, work);
        allWork.add(work);
        work.schedule(request.initialDelayMillis);
    }

    private void cancel(Work work) {
        // A run in progress is not stopped: its worker's isStopped stays false and onStopped is
        // not called. WorkManager stops a running worker on cancel.
        work.state = WorkInfo.State.CANCELLED;
        if (work.next != null) {
            work.next.cancel(false);
        }
    }

    /** Cancels every piece of work that is not finished. */
    public synchronized void cancelAllWork() {
        for (Work work : allWork) {
            cancel(work);
        }
    }

    /** Cancels the work with this id, if it is not finished. */
    public synchronized void cancelWorkById(UUID id) {
        for (Work work : allWork) {
            if (work.request.id.equals(id)) {
                cancel(work);
            }
        }
    }

    /** Cancels the unfinished work that carries this tag. */
    public synchronized void cancelAllWorkByTag(String tag) {
        for (Work work : allWork) {
            if (work.request.tags.contains(tag)) {
                cancel(work);
            }
        }
    }

    public synchronized List<WorkInfo> getWorkInfosByTag(String tag) {
        List<WorkInfo> infos = new ArrayList<>();
        for (Work work : allWork) {
            if (work.request.tags.contains(tag)) {
                infos.add(work.info());
            }
        }
        return infos;
    }

    /** The work of a tag as it is now, as LiveData. */
    public MutableLiveData<List<WorkInfo>> getWorkInfosByTagLiveData(String tag) {
        MutableLiveData<List<WorkInfo>> liveData = new MutableLiveData<>();
        liveData.mData = getWorkInfosByTag(tag);
        return liveData;
    }

    public synchronized void n(String uniqueName, WorkRequest request) {
        ScheduledFuture<?> earlier = waiting.get(uniqueName);
        if (earlier != null) {
            earlier.cancel(false);
        }
        waiting.put(uniqueName, onceExecutor.schedule(() -> runOnce(uniqueName, request), request.initialDelayMillis,
                TimeUnit.MILLISECONDS));
    }

    private void runOnce(String uniqueName, WorkRequest request) {
        synchronized (this) {
            waiting.remove(uniqueName);
        }
        try {
            Worker worker = (Worker) request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.id, request.input, request.tags, 0));
            // Nothing here reads what doWork gives back or runs the work again. WorkManager reruns
            // a one-time work whose worker asks to retry, after its back-off.
            worker.doWork();
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.e("WorkManager", "one-time work failed: " + request.workerClass.getName(), e);
        }
    }
}
