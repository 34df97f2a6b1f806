// Stand-in for gRPC's retriable stream FutureCanceller: a scheduled future that can be cancelled under a lock.
package app.concurrent;

import java.util.concurrent.Future;

public final class ScheduledCanceller {
    public final Object lock;
    public boolean cancelled;
    public Future<?> future;

    public ScheduledCanceller(Object lock) { this.lock = lock; }

    public void setFuture(Future<?> future) {
        synchronized (lock) {
            if (cancelled) future.cancel(false); else this.future = future;
        }
    }
}
