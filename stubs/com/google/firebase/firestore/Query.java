// Stand-in for Firestore's Query: the documents of a collection, read from the local store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class Query {
    final FirebaseFirestore firestore;
    final String path;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return this.firestore.client.listenQuery(new com.google.firebase.firestore.core.Query(this.path), listener);
    }

    /** The snapshot that a get found. */
    public static Object a(Query query, Task task) {
        return task.getResult();
    }
}
