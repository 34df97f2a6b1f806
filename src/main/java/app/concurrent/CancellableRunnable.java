/*
 * Runnable base holding a volatile cancelled flag, readable across threads.
 */
package app.concurrent;

public abstract class CancellableRunnable implements Runnable {
  public volatile boolean cancelled;
}
