// Stand-in for ConstraintLayout's state-set entry, which the layout engine keeps in an array; the
// program only hands the array on.
package state;

public final class StateSetItem {
}
