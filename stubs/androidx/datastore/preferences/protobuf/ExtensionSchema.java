// Stand-in for the protobuf runtime's ExtensionSchema; the code only holds one.
package androidx.datastore.preferences.protobuf;

public abstract class ExtensionSchema {
}
