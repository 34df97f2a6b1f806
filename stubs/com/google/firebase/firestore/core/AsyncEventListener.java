// Stand-in for Firestore's AsyncEventListener: hands events to a listener on an executor, until
// it is muted.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.concurrent.Executor;

public final class AsyncEventListener<T> implements EventListener<T> {
    private final Executor executor;
    private final EventListener<T> listener;
    private volatile boolean muted;

    public AsyncEventListener(Executor executor, EventListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onEvent(final T value, final FirebaseFirestoreException error) {
        this.executor.execute(() -> a(this, value, error));
    }

    public void mute() {
        this.muted = true;
    }

    public static void a(AsyncEventListener listener, Object value, FirebaseFirestoreException error) {
        if (!listener.muted) {
            listener.listener.onEvent(value, error);
        }
    }
}
