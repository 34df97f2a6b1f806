// Stand-in for Firestore's AsyncQueue steps: a orders delayed tasks by when they are due; b runs a
// task for a waiting thread, keeping its failure, and then lets that thread go on.
package com.google.firebase.firestore.util;

import java.util.concurrent.Semaphore;

public final class AsyncQueue {
    private AsyncQueue() {
    }

    public static int a(DelayedTask first, DelayedTask second) {
        return Long.compare(first.targetTimeMs, second.targetTimeMs);
    }

    public static void b(Runnable task, Throwable[] failure, Semaphore done) {
        try {
            task.run();
        } catch (Throwable t) {
            failure[0] = t;
        }
        done.release();
    }

    public static final class DelayedTask {
        final long targetTimeMs;

        public DelayedTask(long targetTimeMs) {
            this.targetTimeMs = targetTimeMs;
        }
    }
}
