// Stand-in for Firebase's inject Deferred: a value whose provider comes later, to its handlers.
package com.google.firebase.inject;

public interface Deferred<T> {
    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }
}
