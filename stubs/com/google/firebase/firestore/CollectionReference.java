// Stand-in for Firestore's CollectionReference: a collection of the local store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.core.FirestoreClient;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(this.firestore, this.path + "/" + id);
    }

    /** Adds a document under a new random id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        // Ids here are 20 hex digits; Firestore draws its 20 from letters and digits.
        DocumentReference document = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        this.firestore.client.write(Collections.singletonList(new FirestoreClient.Write(document.path, data, false)));
        return Tasks.forResult(document);
    }
}
