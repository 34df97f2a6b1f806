// Stand-in for Firestore's FieldFilter: a condition on one field.
package com.google.firebase.firestore.core;

public final class FieldFilter {
    private final String field;
    private final String operator;
    private final Object value;

    public FieldFilter(String field, String operator, Object value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public String getField() {
        return this.field;
    }
}
