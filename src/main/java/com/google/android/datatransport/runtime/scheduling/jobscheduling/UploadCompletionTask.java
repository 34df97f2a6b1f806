package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * Two roles share the Object fields. execute() expects the Uploader constructor's values and
 * handle() expects the String constructor's. Calling the other role's method fails with
 * ClassCastException.
 */
public final class UploadCompletionTask implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler{
    public final Object first;
    public final Object second;
    public final Object third;
    public final long time;

    public UploadCompletionTask(Uploader uploader, Iterable iterable, TransportContext transportContext, long time) {
        this.first = uploader;
        this.second = iterable;
        this.third = transportContext;
        this.time = time;
    }

    @Override
    public final Object execute() {
        Uploader uploader = (Uploader) this.first;
        Iterable iterable = (Iterable) this.second;
        // time is passed to Uploader.b unchanged.
        return Uploader.b(uploader, iterable, (TransportContext) this.third, this.time);
    }

    @Override
    public final void handle(Provider provider) {
        long time = this.time;
        StaticSessionData staticSessionData = (StaticSessionData) this.third;
        // first and second must be Strings; the constructor stores them in that order.
        CrashlyticsNativeComponentDeferredProxy.a((String) this.first, (String) this.second, time, staticSessionData, provider);
    }

    public UploadCompletionTask(String first, String second, long time, StaticSessionData staticSessionData) {
        this.first = first;
        this.second = second;
        this.time = time;
        this.third = staticSessionData;
    }
}
