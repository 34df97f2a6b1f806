// Stand-in for Firestore's CompositeFilter: a gives the field that one of its filters tests.
package com.google.firebase.firestore.core;

public final class CompositeFilter {
    private CompositeFilter() {
    }

    public static Object a(FieldFilter filter) {
        return filter.getField();
    }
}
