// Stand-in for Firestore's DocumentReference: a document of the local store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return this.path.substring(this.path.lastIndexOf('/') + 1);
    }

    public Task<DocumentSnapshot> get() {
        // Returns an already finished task, while Firestore's get completes later, once the server
        // or cache answers.
        return Tasks.forResult(new DocumentSnapshot(getId(), this.firestore.client.read(this.path)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return this.firestore.client.listenDocument(this.path, listener);
    }
}
