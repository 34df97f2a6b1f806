// Stand-in for Firestore's core Transaction: reads from the local store and buffers writes until
// commit, which applies them together.
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Transaction {
    private final FirestoreClient client;
    private final List<FirestoreClient.Write> writes = new ArrayList<>();

    public Transaction(FirestoreClient client) {
        this.client = client;
    }

    public Map<String, Object> lookup(String path) {
        return this.client.read(path);
    }

    public void write(FirestoreClient.Write write) {
        this.writes.add(write);
    }

    public Task<Void> commit() {
        this.client.write(new ArrayList<>(this.writes));
        this.writes.clear();
        return Tasks.forResult(null);
    }

    /** The documents that a lookup found. */
    public static Object a(Transaction transaction, Task task) {
        return task.getResult();
    }

    /** The outcome of a commit: its failure is rethrown. */
    public static Object b(Task task) throws Exception {
        if (!task.isSuccessful()) {
            throw task.getException();
        }
        return task.getResult();
    }
}
