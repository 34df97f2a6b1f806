/*
 * Listener that receives a single message string as a notification.
 */
package app.adapter;

public interface MessageListener {
    void onNotify(String message);
}
