// Stand-in for Firestore's QuerySnapshot: what changed in a query's documents since the listener's
// last snapshot (all of them, as added, in the first one).
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {
    private final List<DocumentChange> changes;

    public QuerySnapshot(List<DocumentChange> changes) {
        this.changes = changes;
    }

    public List<DocumentChange> getDocumentChanges() {
        return this.changes;
    }
}
