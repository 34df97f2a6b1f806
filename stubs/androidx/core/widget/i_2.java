// Stand-in for AndroidX ListViewAutoScrollHelper under its shortened name: scrolls the list v while
// a drag holds near its edge. c the scroller, f the target view, t whether it animates, r whether
// the scroller must restart, s whether a cancel event must go out first; e() whether to go on.
package androidx.core.widget;

import android.view.View;
import android.widget.ListView;

public class i_2 {
    public final a_2 c = new a_2();
    public final View f;
    public final ListView v;
    public boolean r;
    public boolean s;
    public boolean t;

    public i_2(ListView target) {
        this.f = target;
        this.v = target;
    }

    /** Whether the list can still scroll the way the scroller moves. */
    public boolean e() {
        int direction = (int) c.d;
        return direction != 0 && v.canScrollList(direction);
    }
}
