// Stand-in for Firestore's util Function.
package com.google.firebase.firestore.util;

public interface Function<T, R> {
    R apply(T input);
}
