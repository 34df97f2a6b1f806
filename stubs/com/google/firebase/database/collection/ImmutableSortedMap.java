// Stand-in for Firebase's ImmutableSortedMap: only its builder's key translator, which by default
// keeps each key as it is.
package com.google.firebase.database.collection;

public final class ImmutableSortedMap {
    private ImmutableSortedMap() {
    }

    public static final class Builder {
        private Builder() {
        }

        public static Object a(Object key) {
            return key;
        }

        public interface KeyTranslator<C, D> {
            D translate(C key);
        }
    }
}
