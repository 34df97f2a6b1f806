// Stand-in for the protobuf runtime's extension schema under its shortened name; the code only
// holds one.
package androidx.datastore.preferences.protobuf;

public abstract class s1_2 {
}
