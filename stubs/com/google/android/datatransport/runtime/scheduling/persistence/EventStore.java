// Stand-in for Firebase's datatransport EventStore: where events wait for their upload.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    /** Drops the stored events; answers how many were dropped. */
    int cleanUp();

    Iterable<TransportContext> loadActiveContexts();
}
