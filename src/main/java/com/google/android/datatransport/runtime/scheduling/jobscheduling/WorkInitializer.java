/*
 * Schedules upload work for every transport context that the event store reports as active.
 * ensureContextsScheduled returns at once and hands a ScreenTasks object, built with this instance
 * and code 5, to the executor. One private helper loads the active contexts and passes each one to
 * the work scheduler. The other helper runs an ActivityCallbackDispatcher inside the guard's
 * critical section. The static a and b let objects outside the class reach these two private
 * helpers.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Iterator;
import java.util.concurrent.Executor;

import app.report.ActivityCallbackDispatcher;

public class WorkInitializer {
    private final Executor executor;
    private final EventStore store;
    private final WorkScheduler scheduler;
    private final SynchronizationGuard guard;

    public WorkInitializer(final Executor executor, final EventStore eventStore, final WorkScheduler workScheduler, final SynchronizationGuard synchronizationGuard) {
        this.executor = executor;
        this.store = eventStore;
        this.scheduler = workScheduler;
        this.guard = synchronizationGuard;
    }

    public static Object a(WorkInitializer initializer) {
        return initializer._lambda$ensureContextsScheduled$0();
    }

    public static void b(WorkInitializer initializer) {
        initializer._lambda$ensureContextsScheduled$1();
    }

    private Object _lambda$ensureContextsScheduled$0() {
        // The contexts are read fresh from the store on each call. Each one is scheduled with 1 as
        // the second argument, and an empty result schedules nothing. The method always returns
        // null, so only its scheduling side effects matter.
        final Iterator<TransportContext> iterator = this.store.loadActiveContexts().iterator();
        while (iterator.hasNext()) {
            this.scheduler.schedule(iterator.next(), 1);
        }
        return null;
    }

    private void _lambda$ensureContextsScheduled$1() {
        // Whatever the dispatcher built with this instance and code 3 does, it runs under the
        // guard's critical section rather than bare on the current thread.
        this.guard.runCriticalSection(new ActivityCallbackDispatcher(this, 3));
    }

    public void ensureContextsScheduled() {
        // The caller is never blocked. All loading and scheduling happen later, on whichever
        // thread the executor uses.
        this.executor.execute(new androidx.activity.ScreenTasks(this, 5));
    }
}
