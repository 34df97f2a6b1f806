// Stand-in for AndroidX ViewDragHelper: the state of a drag in a parent view (0 idle, 1 dragging,
// 2 settling); setDragState() sets it.
package androidx.customview.widget;

public class ViewDragHelper {
    public int mDragState;

    public void setDragState(int state) {
        mDragState = state;
    }
}
