// Stand-in for Firebase's encoders AtProtobuf: a field's protobuf tag, as a field property.
package com.google.firebase.encoders.proto;

public final class AtProtobuf {
    private int tag;

    public static AtProtobuf builder() {
        return new AtProtobuf();
    }

    public AtProtobuf tag(int tag) {
        this.tag = tag;
        return this;
    }

    public AtProtobuf build() {
        return this;
    }
}
