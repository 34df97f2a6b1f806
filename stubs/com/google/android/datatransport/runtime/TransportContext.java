// Stand-in for Firebase's datatransport TransportContext: the backend that a log's events go to.
package com.google.android.datatransport.runtime;

public final class TransportContext {
    private final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }

    public String getBackendName() {
        return this.backendName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TransportContext && ((TransportContext) other).backendName.equals(this.backendName);
    }

    @Override
    public int hashCode() {
        return this.backendName.hashCode();
    }
}
