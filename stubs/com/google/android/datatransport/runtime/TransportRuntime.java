// Stand-in for Firebase's datatransport TransportRuntime. No log backend is reachable from this
// machine, so sent events are encoded by their transformer and kept in the runtime's in-memory
// event store.
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TransportRuntime {
    private static TransportRuntime instance;

    private final MemoryEventStore store = new MemoryEventStore();

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new TransportRuntime();
        }
    }

    public static synchronized TransportRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    public EventStore getEventStore() {
        return this.store;
    }

    public Factory newFactory(CCTDestination destination) {
        return new Factory(new TransportContext(destination.getName()));
    }

    public final class Factory {
        private final TransportContext context;

        Factory(TransportContext context) {
            this.context = context;
        }

        /**
         * Name, type and encoding are ignored here; the library rejects an encoding that the
         * destination does not support.
         */
        public <T> Transport<T> getTransport(String name, Class<T> type, Encoding encoding, Transformer<T, byte[]> transformer) {
            return event -> store.add(this.context, transformer.apply(event.getPayload()));
        }
    }

    static final class MemoryEventStore implements EventStore {
        private final Map<TransportContext, List<byte[]>> events = new LinkedHashMap<>();

        synchronized void add(TransportContext context, byte[] event) {
            List<byte[]> list = this.events.get(context);
            if (list == null) {
                list = new ArrayList<>();
                this.events.put(context, list);
            }
            list.add(event);
        }

        @Override
        public synchronized int cleanUp() {
            int count = 0;
            for (List<byte[]> list : this.events.values()) {
                count += list.size();
            }
            // This drops every stored event, unlike the library's SQLite store, which drops only
            // events older than their storage limit.
            this.events.clear();
            return count;
        }

        @Override
        public synchronized Iterable<TransportContext> loadActiveContexts() {
            return new ArrayList<>(this.events.keySet());
        }
    }
}
