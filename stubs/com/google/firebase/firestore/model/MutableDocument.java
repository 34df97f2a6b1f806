// Stand-in for Firestore's MutableDocument: a document with the time it was last read.
package com.google.firebase.firestore.model;

public final class MutableDocument implements Document {
    private final DocumentKey key;
    private final long readTime;

    public MutableDocument(DocumentKey key, long readTime) {
        this.key = key;
        this.readTime = readTime;
    }

    @Override
    public DocumentKey getKey() {
        return this.key;
    }

    public long getReadTime() {
        return this.readTime;
    }
}
