/*
 * Callback that receives one untyped value; SyncWorker passes null to it.
 */
package app.adapter;

public interface ValueCallback {
    void onValue(Object object);
}
