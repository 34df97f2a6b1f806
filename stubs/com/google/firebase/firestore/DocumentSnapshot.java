// Stand-in for Firestore's DocumentSnapshot: a document's id and fields at one moment, or its
// absence.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    public DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return this.id;
    }

    public boolean exists() {
        return this.data != null;
    }

    public Map<String, Object> getData() {
        return this.data;
    }

    public Object get(String field) {
        return this.data == null ? null : this.data.get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    /**
     * Always not from cache here; Firestore's metadata reports the snapshot's real source.
     */
    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata(false);
    }
}
