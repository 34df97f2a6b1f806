// Stand-in for Firestore's auth User: who the client reads and writes as.
package com.google.firebase.firestore.auth;

public final class User {
    private final String uid;

    public User(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return this.uid;
    }
}
