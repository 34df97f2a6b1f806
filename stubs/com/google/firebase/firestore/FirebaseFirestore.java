// Stand-in for Cloud Firestore. No Firestore server is reachable: the database is kept in memory
// on this machine (see core.FirestoreClient), and transactions run one at a time on their own
// thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.TransactionRunner;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final FirestoreClient client = new FirestoreClient();
    private final Executor transactions = Executors.newSingleThreadExecutor();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public <T> Task<T> runTransaction(final Transaction.Function<T> function) {
        final com.google.firebase.firestore.core.Transaction transaction = new com.google.firebase.firestore.core.Transaction(this.client);
        return new TransactionRunner<T>(this.transactions).run(transaction, () -> function.apply(new Transaction(transaction)));
    }

    /** The result of a finished transaction. */
    public static Object b(FirebaseFirestore firestore, Task task) {
        return task.getResult();
    }
}
