// Stand-in for Firestore's core Query: the documents directly in one collection.
package com.google.firebase.firestore.core;

public final class Query {
    final String collectionPath;

    public Query(String collectionPath) {
        this.collectionPath = collectionPath;
    }

    boolean matches(String documentPath) {
        int slash = documentPath.lastIndexOf('/');
        return slash > 0 && documentPath.substring(0, slash).equals(this.collectionPath);
    }
}
