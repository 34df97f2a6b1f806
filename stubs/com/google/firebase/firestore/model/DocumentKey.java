// Stand-in for Firestore's DocumentKey: a document's path, ordered segment by segment.
package com.google.firebase.firestore.model;

public final class DocumentKey implements Comparable<DocumentKey> {
    private final String[] segments;

    /**
     * Accepts any path without a check here; Firestore's DocumentKey rejects a path with an odd
     * number of segments.
     */
    public DocumentKey(String path) {
        this.segments = path.split("/");
    }

    @Override
    public int compareTo(DocumentKey other) {
        int shared = Math.min(this.segments.length, other.segments.length);
        for (int i = 0; i < shared; i++) {
            int order = this.segments[i].compareTo(other.segments[i]);
            if (order != 0) {
                return order;
            }
        }
        return Integer.compare(this.segments.length, other.segments.length);
    }
}
