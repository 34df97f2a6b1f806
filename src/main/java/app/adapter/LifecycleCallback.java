/*
 * Callback told once with start data, then with each message.
 */
package app.adapter;

public interface LifecycleCallback{
  void onStart(Object data);
  void onMessage(Object entry);
}
