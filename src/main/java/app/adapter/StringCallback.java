/*
 * Callback that receives one message string.
 */
package app.adapter;

public interface StringCallback {
    void onMessage(String message);
}
