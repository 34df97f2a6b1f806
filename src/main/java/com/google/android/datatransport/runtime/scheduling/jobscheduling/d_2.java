/*
 * A critical section that, when a SynchronizationGuard runs it, passes the stored uploader and
 * transport context to one of two static Uploader methods and returns that method's result
 * unchanged.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class d_2 implements SynchronizationGuard.CriticalSection {
    public final int c;
    public final Uploader d;
    public final TransportContext f;

    public d_2(Uploader uploader, TransportContext context, int mode) {
        this.c = mode;
        this.d = uploader;
        this.f = context;
    }

    @Override
    public final Object execute() {
        // Mode 0 selects Uploader.d. Every other mode value, negative ones included, selects
        // Uploader.a.
        switch (this.c) {
            case 0:
                return Uploader.d(this.d, this.f);
            default:
                return Uploader.a(this.d, this.f);
        }
    }
}
