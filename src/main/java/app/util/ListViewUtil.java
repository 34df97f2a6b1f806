/*
 * Three public methods with the same effect: each passes the flag straight to
 * AbsListView.setNestedScrollingEnabled.
 */
package app.util;

import android.widget.AbsListView;

/** Lets a list scroll inside a scrolling parent. */
public final class ListViewUtil {
    /**
     * Private, so only the static calls are used.
     */
    private ListViewUtil() {
    }

    public static void configure(AbsListView list, boolean nestedScrolling) {
        list.setNestedScrollingEnabled(nestedScrolling);
    }

    public static void setNestedScrolling(AbsListView list, boolean nestedScrolling) {
        list.setNestedScrollingEnabled(nestedScrolling);
    }

    public static void setNestedScrollingEnabled(AbsListView list, boolean nestedScrolling) {
        list.setNestedScrollingEnabled(nestedScrolling);
    }
}
