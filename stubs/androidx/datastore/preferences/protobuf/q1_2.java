// Stand-in for the protobuf runtime's unknown-field schema under its shortened name; the code only
// holds one.
package androidx.datastore.preferences.protobuf;

public abstract class q1_2 {
}
