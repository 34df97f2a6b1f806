// Stand-in for Firestore's Document: a document of the store, known by its key. a orders
// documents by key.
package com.google.firebase.firestore.model;

public interface Document {
    DocumentKey getKey();

    static int a(Document first, Document second) {
        return first.getKey().compareTo(second.getKey());
    }
}
