// Stand-in for Firestore's Transaction: reads documents and buffers sets and updates, applied
// together when the transaction's function returns.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.core.FirestoreClient;

import java.util.Map;

public class Transaction {
    private final com.google.firebase.firestore.core.Transaction transaction;

    Transaction(com.google.firebase.firestore.core.Transaction transaction) {
        this.transaction = transaction;
    }

    public DocumentSnapshot get(DocumentReference document) throws FirebaseFirestoreException {
        return new DocumentSnapshot(document.getId(), this.transaction.lookup(document.path));
    }

    public Transaction set(DocumentReference document, Map<String, Object> data) {
        this.transaction.write(new FirestoreClient.Write(document.path, data, false));
        return this;
    }

    public Transaction update(DocumentReference document, Map<String, Object> data) {
        // Creates the document when it does not exist, while Firestore's update fails the
        // transaction for a missing document.
        this.transaction.write(new FirestoreClient.Write(document.path, data, true));
        return this;
    }

    /** The snapshot that a lookup found. */
    public static Object a(Transaction transaction, Task task) {
        return task.getResult();
    }

    public interface Function<T> {
        T apply(Transaction transaction) throws FirebaseFirestoreException;
    }
}
