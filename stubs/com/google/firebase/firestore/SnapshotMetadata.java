// Stand-in for Firestore's SnapshotMetadata: whether a snapshot came from the local cache.
package com.google.firebase.firestore;

public final class SnapshotMetadata {
    private final boolean fromCache;

    SnapshotMetadata(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return this.fromCache;
    }
}
