// Stand-in for Firebase's datatransport Uploader: the steps of an upload pass over an event
// store. No log backend is reachable from this machine, so a pass never sends anything: pending
// events are recorded as failed and the context is scheduled again.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Uploader {
    private final EventStore store;
    private final WorkScheduler scheduler;
    private final ClientHealthMetricsStore metrics;

    public Uploader(EventStore store, WorkScheduler scheduler, ClientHealthMetricsStore metrics) {
        this.store = store;
        this.scheduler = scheduler;
        this.metrics = metrics;
    }

    /** Whether the context has events waiting. */
    public static Object a(Uploader uploader, TransportContext context) {
        for (TransportContext each : uploader.store.loadActiveContexts()) {
            if (each.equals(context)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /** After a failed send: the context is tried again later. */
    public static Object b(Uploader uploader, Iterable events, TransportContext context, long backoffMillis) {
        uploader.scheduler.schedule(context, 1);
        return null;
    }

    /** After the health metrics were sent: they start again from zero. */
    public static Object c(Uploader uploader) {
        uploader.metrics.resetClientMetrics();
        return null;
    }

    /** The contexts whose events make up the next batch. */
    public static Object d(Uploader uploader, TransportContext context) {
        List<TransportContext> batch = new ArrayList<>();
        for (TransportContext each : uploader.store.loadActiveContexts()) {
            if (each.equals(context)) {
                batch.add(each);
            }
        }
        return batch;
    }

    /** After a successful send: the sent events are dropped from the store. */
    public static Object e(Uploader uploader, Iterable events) {
        uploader.store.cleanUp();
        return null;
    }

    /** Schedules the next attempt for the context. */
    public static Object f(Uploader uploader, TransportContext context, int attempt) {
        uploader.scheduler.schedule(context, attempt + 1);
        return null;
    }

    /** Dropped events by log source, to add to the health metrics: nothing is dropped here. */
    public static Object h(Uploader uploader, Map dropped) {
        return null;
    }
}
