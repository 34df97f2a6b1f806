// Stand-in for AndroidX ViewDragHelper under its shortened name: the state of a drag in a parent
// view (0 idle, 1 dragging, 2 settling); s() sets it.
package androidx.customview.widget;

public class h_2 {
    public int a;

    public void s(int state) {
        a = state;
    }
}
