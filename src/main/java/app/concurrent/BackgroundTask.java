package app.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * A task that does heavy work in the background and delivers results in the main thread.
 */
public abstract class BackgroundTask extends CancellableRunnable {
	/**
	 * Shared by all tasks; runs posted work on the main thread.
	 */
	public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Invoked in the background, returns the task result.
     * 
     * @return the background result
     */
    public abstract Object doInBackground();
    
    /**
     * Invoked in the main thread when the task is complete.
     * 
     * @param result the background result
     */
    public abstract void onPostExecute(Object result);

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        if (!cancelled) {
            // The pool thread keeps this lower priority for later tasks too.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            final Object bgResult = doInBackground();
            // A task cancelled during the work posts nothing.
            if (!cancelled) mainThreadHandler.post(new TaskRunnable(1, this, bgResult));
        }
    }
}
