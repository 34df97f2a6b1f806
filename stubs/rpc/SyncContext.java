// Stand-in for gRPC's SynchronizationContext: tasks run one at a time, in the order they come.
package rpc;

import java.util.ArrayDeque;

public final class SyncContext {
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private Thread draining;

    public void execute(SyncTask task) {
        synchronized (this) {
            queue.add(task);
            if (draining != null) {
                return;
            }
            draining = Thread.currentThread();
        }
        while (true) {
            Runnable next;
            synchronized (this) {
                next = queue.poll();
                if (next == null) {
                    draining = null;
                    return;
                }
            }
            next.run();
        }
    }
}
