// Stand-in for AndroidX AsyncTaskLoader: runs loadInBackground on a worker thread and delivers the
// result on the main thread, unless the load was cancelled meanwhile. LoadTask is one background
// load of the loader m: mTaskInvoked is set once the load has started, mCancelled once it was
// cancelled; postResult() hands the result back on the main thread.
package androidx.loader.content;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTaskLoader<D> extends Loader<D> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    private Object currentTask;
    private volatile boolean canceled;

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        cancelLoad();
        final Object task = new Object();
        currentTask = task;
        canceled = false;
        executor.execute(() -> {
            D data = null;
            RuntimeException failure = null;
            try {
                data = onLoadInBackground();
            } catch (RuntimeException e) {
                failure = e;
            }
            final D result = data;
            final RuntimeException error = failure;
            handler.post(() -> {
                // A cancelled load's OperationCanceledException ends as a cancel, as the library's.
                if (error != null && !(error instanceof OperationCanceledException && currentTask != task)) {
                    throw error;
                }
                if (currentTask != task) {
                    onCanceled(result);
                    return;
                }
                currentTask = null;
                if (isAbandoned()) {
                    onCanceled(result);
                } else {
                    commitContentChanged();
                    deliverResult(result);
                }
            });
        });
    }

    @Override
    protected boolean onCancelLoad() {
        if (currentTask == null) {
            return false;
        }
        currentTask = null;
        canceled = true;
        cancelLoadInBackground();
        return true;
    }

    public void cancelLoadInBackground() {
    }

    public boolean isLoadInBackgroundCanceled() {
        return canceled;
    }

    public void onCanceled(D data) {
    }

    public abstract D loadInBackground();

    /** Runs loadInBackground; a background task calls this. */
    public D onLoadInBackground() {
        return loadInBackground();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class LoadTask {
        public final AtomicBoolean mCancelled = new AtomicBoolean();
        public final AtomicBoolean mTaskInvoked = new AtomicBoolean();
        public final AsyncTaskLoader m;
        private final AtomicBoolean posted = new AtomicBoolean();

        public LoadTask(AsyncTaskLoader loader) {
            this.m = loader;
        }

        /**
         * Posts the result once; a cancelled load hands it to onCanceled instead of delivering it.
         */
        public void postResult(Object result) {
            if (!posted.compareAndSet(false, true)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mCancelled.get()) {
                    m.onCanceled(result);
                } else {
                    m.deliverResult(result);
                }
            });
        }
    }
}
