// Stand-in for AndroidX ListViewCompat.
package androidx.core.widget;

import android.widget.ListView;

public final class ListViewCompat {
    private ListViewCompat() {
    }

    /** Scrolls the list by y pixels. */
    public static void scrollListBy(ListView listView, int y) {
        listView.scrollListBy(y);
    }
}
