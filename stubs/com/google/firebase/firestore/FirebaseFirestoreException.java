// Stand-in for Firestore's FirebaseFirestoreException.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * Firestore's own also needs a Code.
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
