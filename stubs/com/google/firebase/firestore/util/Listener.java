// Stand-in for Firestore's util Listener: hears a value.
package com.google.firebase.firestore.util;

public interface Listener<T> {
    void onValue(T value);
}
