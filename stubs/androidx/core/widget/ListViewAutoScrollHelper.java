// Stand-in for AndroidX ListViewAutoScrollHelper: scrolls the list mTarget while a drag holds near
// its edge. mScroller the scroller, mAnimating whether it animates, mNeedsReset whether the
// scroller must restart, mNeedsCancel whether a cancel event must go out first; shouldAnimate()
// whether to go on.
package androidx.core.widget;

import android.widget.ListView;

public class ListViewAutoScrollHelper {
    public final AutoScrollHelper.ClampedScroller mScroller = new AutoScrollHelper.ClampedScroller();
    public final ListView mTarget;
    public boolean mNeedsReset;
    public boolean mNeedsCancel;
    public boolean mAnimating;

    public ListViewAutoScrollHelper(ListView target) {
        this.mTarget = target;
    }

    /** Whether the list can still scroll the way the scroller moves. */
    public boolean shouldAnimate() {
        int direction = (int) mScroller.mTargetVelocityY;
        return direction != 0 && mTarget.canScrollList(direction);
    }
}
