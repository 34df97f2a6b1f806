// Stand-in for Firestore's FirestoreClient. Nothing is reachable outside this machine: the client
// is the whole store, documents kept in memory by path, and it answers reads, queries and snapshot
// listeners from them. The static helpers are the steps of its calls.
package com.google.firebase.firestore.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.auth.User;
import com.google.firebase.firestore.bundle.BundleReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class FirestoreClient {
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            this.handler.post(command);
        }
    };

    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<Listen> listens = new CopyOnWriteArrayList<>();
    private User user;

    /** A copy of the document's fields, or null when there is no such document. */
    public synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = this.documents.get(path);
        return data == null ? null : new HashMap<>(data);
    }

    /** Applies writes in order and tells the listeners of each changed document. */
    public void write(List<Write> writes) {
        for (Write write : writes) {
            Map<String, Object> before;
            Map<String, Object> after;
            synchronized (this) {
                before = this.documents.get(write.path);
                if (write.data == null) {
                    after = null;
                    this.documents.remove(write.path);
                } else {
                    // Merge copies only top-level fields over the old ones; Firestore's merge also
                    // merges nested maps, and its update reads dotted keys as field paths.
                    after = write.merge && before != null ? new HashMap<>(before) : new HashMap<String, Object>();
                    for (Map.Entry<String, Object> field : write.data.entrySet()) {
                        // Any FieldValue becomes this machine's current Date; Firestore stores a
                        // server timestamp as the server's time and reads it back as a Timestamp.
                        after.put(field.getKey(), field.getValue() instanceof FieldValue ? new Date() : field.getValue());
                    }
                    this.documents.put(write.path, after);
                }
            }
            for (Listen listen : this.listens) {
                listen.changed(write.path, before, after);
            }
        }
    }

    /** The documents that the query finds, all as added. */
    public synchronized QuerySnapshot run(Query query) {
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : this.documents.entrySet()) {
            if (query.matches(doc.getKey())) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, new QueryDocumentSnapshot(idOf(doc.getKey()), new HashMap<>(doc.getValue()))));
            }
        }
        return new QuerySnapshot(changes);
    }

    public ListenerRegistration listenDocument(String path, EventListener<DocumentSnapshot> listener) {
        AsyncEventListener<DocumentSnapshot> async = new AsyncEventListener<>(MAIN, listener);
        Listen listen = new Listen(path, null, async);
        this.listens.add(listen);
        async.onEvent(new DocumentSnapshot(idOf(path), read(path)), null);
        return () -> {
            async.mute();
            this.listens.remove(listen);
        };
    }

    public ListenerRegistration listenQuery(Query query, EventListener<QuerySnapshot> listener) {
        AsyncEventListener<QuerySnapshot> async = new AsyncEventListener<>(MAIN, listener);
        Listen listen = new Listen(null, query, async);
        this.listens.add(listen);
        async.onEvent(run(query), null);
        return () -> {
            async.mute();
            this.listens.remove(listen);
        };
    }

    static String idOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Loads a bundle: this store has no bundle format, so the load fails. */
    public static void c(FirestoreClient client, BundleReader reader, LoadBundleTask task) {
        new TaskCompletionSource<>(task).setException(new FirebaseFirestoreException("Bundles cannot be loaded into the local store."));
    }

    public static void e(FirestoreClient client, List writes, TaskCompletionSource result) {
        // The task completes as soon as the writes are in memory; Firestore's completes when the
        // server accepts them.
        client.write(writes);
        result.setResult(null);
    }

    /** The document that a lookup found. */
    public static Object g(Task task) {
        return task.getResult();
    }

    /** A named query comes from a bundle: there are none here. */
    public static void h(FirestoreClient client, String name, TaskCompletionSource result) {
        result.setResult(null);
    }

    public static void i(String message) {
        Log.d("Firestore", message == null ? "" : message);
    }

    public static void m(FirestoreClient client, List writes) {
        client.write(writes);
    }

    /** Writes are applied as they are made, so none is ever pending. */
    public static void o(FirestoreClient client, TaskCompletionSource result) {
        result.setResult(null);
    }

    public static void r(FirestoreClient client, User user) {
        // Only records the user: every user shares the same documents, whereas Firestore keeps
        // each user's unsent writes apart.
        synchronized (client) {
            client.user = user;
        }
    }

    public static void s(FirestoreClient client, Query query, TaskCompletionSource result) {
        result.setResult(client.run(query));
    }

    /** One write of a document's fields (data null deletes it; merge keeps the other fields). */
    public static final class Write {
        final String path;
        final Map<String, Object> data;
        final boolean merge;

        public Write(String path, Map<String, Object> data, boolean merge) {
            this.path = path;
            this.data = data;
            this.merge = merge;
        }
    }

    private static final class Listen {
        private final String documentPath;
        private final Query query;
        private final AsyncEventListener listener;

        Listen(String documentPath, Query query, AsyncEventListener listener) {
            this.documentPath = documentPath;
            this.query = query;
            this.listener = listener;
        }

        void changed(String path, Map<String, Object> before, Map<String, Object> after) {
            if (path.equals(this.documentPath)) {
                this.listener.onEvent(new DocumentSnapshot(idOf(path), after == null ? null : new HashMap<>(after)), null);
            } else if (this.query != null && this.query.matches(path)) {
                DocumentChange.Type type = after == null ? DocumentChange.Type.REMOVED : before == null ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED;
                Map<String, Object> shown = after == null ? before : after;
                // Each write gives its own one-change snapshot; Firestore puts all changes of a
                // batch into one snapshot.
                List<DocumentChange> changes = new ArrayList<>();
                changes.add(new DocumentChange(type, new QueryDocumentSnapshot(idOf(path), new HashMap<>(shown))));
                this.listener.onEvent(new QuerySnapshot(changes), null);
            }
        }
    }
}
