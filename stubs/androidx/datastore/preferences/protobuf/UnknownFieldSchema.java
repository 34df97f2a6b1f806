// Stand-in for the protobuf runtime's UnknownFieldSchema; the code only holds one.
package androidx.datastore.preferences.protobuf;

public abstract class UnknownFieldSchema {
}
