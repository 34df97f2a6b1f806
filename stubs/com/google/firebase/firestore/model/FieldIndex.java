// Stand-in for Firestore's FieldIndex: an index over one collection group. a orders indexes by
// collection group; IndexOffset.a orders documents by read time, then key.
package com.google.firebase.firestore.model;

public final class FieldIndex {
    private final String collectionGroup;

    public FieldIndex(String collectionGroup) {
        this.collectionGroup = collectionGroup;
    }

    public static int a(FieldIndex first, FieldIndex second) {
        return first.collectionGroup.compareTo(second.collectionGroup);
    }

    public static final class IndexOffset {
        private IndexOffset() {
        }

        public static int a(MutableDocument first, MutableDocument second) {
            int order = Long.compare(first.getReadTime(), second.getReadTime());
            return order != 0 ? order : first.getKey().compareTo(second.getKey());
        }
    }
}
