// Stand-in for Firestore's FieldValue: the server-timestamp marker, which the store replaces with
// the time of the write (this machine's clock: the store is local).
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
