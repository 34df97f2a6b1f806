/*
 * Sends every task to one lazily created three-thread pool, kept in a static map under
 * ExecutorKey.
 */
package app.concurrent;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a shared pool of three threads, created on first use.
 */
public final class KeyedExecutor implements Executor {
    public static final HashMap executors = new HashMap();

    @Override
    public final void execute(final Runnable r) {
        final ExecutorKey key = new ExecutorKey();
        Executor single = null;
        // The class lock makes concurrent first calls create a single pool; equal keys make later
        // calls find it.
        synchronized (KeyedExecutor.class) {
            final HashMap keys = executors;
            single = (Executor) keys.get(key);
            if (single == null) {
                single = Executors.newFixedThreadPool(3);
                keys.put(key, single);
            }
        }
        single.execute(r);
    }
}
