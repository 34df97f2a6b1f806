// Stand-in for Firebase's encoders FieldDescriptor: a field's name and its properties (such as its
// protobuf tag).
package com.google.firebase.encoders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FieldDescriptor {
    private final String name;
    private final List<Object> properties;

    private FieldDescriptor(String name, List<Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static final class Builder {
        private final String name;
        private final List<Object> properties = new ArrayList<>();

        Builder(String name) {
            this.name = name;
        }

        /**
         * A list here; Firebase keys properties by annotation type, so a repeat replaces the
         * first.
         */
        public Builder withProperty(Object property) {
            this.properties.add(property);
            return this;
        }

        public FieldDescriptor build() {
            return new FieldDescriptor(this.name, Collections.unmodifiableList(new ArrayList<>(this.properties)));
        }
    }
}
