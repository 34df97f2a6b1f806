/*
 * One class serves two unrelated callbacks, and the constructor used decides which one works.
 * Built from an Uploader, it acts as a critical section that passes the uploader, items, context
 * and timestamp to Uploader.b. Built from two strings and session data, it acts as a deferred
 * handler that passes them, with the provider, to CrashlyticsNativeComponentDeferredProxy.a.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class e_2 implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler {
    /**
     * Fields d, f and g hold different types depending on the constructor, and each callback casts
     * them back. Calling the callback that does not match the constructor throws
     * ClassCastException.
     */
    public final Object d;
    public final Object f;
    public final Object g;
    public final long c;

    public e_2(Uploader target, Iterable items, TransportContext contextOrSession, long timestamp) {
        this.d = target;
        this.f = items;
        this.g = contextOrSession;
        this.c = timestamp;
    }

    @Override
    public Object execute() {
        TransportContext contextOrSession = (TransportContext) this.g;
        long timestamp = this.c;
        return Uploader.b((Uploader) this.d, (Iterable) this.f, contextOrSession, timestamp);
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public void handle(Provider provider) {
        long timestamp = this.c;
        StaticSessionData contextOrSession = (StaticSessionData) this.g;
        CrashlyticsNativeComponentDeferredProxy.a((String) this.d, (String) this.f, timestamp, contextOrSession, provider);
    }

    /**
     * Argument order differs from the other constructor: here the timestamp comes before the
     * session data.
     */
    public e_2(String target, String items, long timestamp, StaticSessionData contextOrSession) {
        this.d = target;
        this.f = items;
        this.c = timestamp;
        this.g = contextOrSession;
    }
}
