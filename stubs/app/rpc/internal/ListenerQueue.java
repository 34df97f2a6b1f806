// Stand-in for gRPC's serializing executor in front of a stream listener: tasks run one at a time, in order.
package app.rpc.internal;

import java.util.ArrayDeque;

public final class ListenerQueue {
    public final StreamListener listener;
    public final ArrayDeque<Object> pending = new ArrayDeque<>();
    private boolean running;

    public ListenerQueue(StreamListener listener) {
        this.listener = listener;
    }

    /** Queues the task; Runnable tasks run in order on the calling thread, one at a time. */
    public void enqueue(Object task) {
        synchronized (pending) {
            pending.add(task);
            if (running) {
                return;
            }
            running = true;
        }
        while (true) {
            Object next;
            synchronized (pending) {
                next = pending.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            if (next instanceof Runnable) {
                ((Runnable) next).run();
            }
        }
    }
}
