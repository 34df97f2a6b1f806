package app.concurrent;

/**
 * A background task that can hand values to the main thread.
 */
public abstract class ResultTask extends BackgroundTask {
	/**
	 * Invoked in the main thread with a value passed to {@link #postResult}.
	 * 
	 * @param v the posted value
	 */
	public abstract void onResult(Object v);
	
	/**
	 * Delivers the value to {@link #onResult} in the main thread unless the task is cancelled.
	 * 
	 * @param value the value to deliver
	 */
	public final void postResult(Integer value) {
		// Cancellation is checked only here; the value is delivered through type 0 without a
		// second check.
		if (!cancelled) mainThreadHandler.post(new TaskRunnable(0, this, value));
	}
}
