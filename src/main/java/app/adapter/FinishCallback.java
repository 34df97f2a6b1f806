/*
 * Callback with a single no-argument notification that some work has finished.
 */
package app.adapter;

public interface FinishCallback {
    void onFinish();
}
