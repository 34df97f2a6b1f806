// Stand-in for AppCompat's ActionMode under its shortened name: the contextual action bar that an
// action mode callback (a_2) is told about.
package j;

public abstract class b_2 {
}
