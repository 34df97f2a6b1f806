// Stand-in for AndroidX ListViewCompat under its shortened name.
package androidx.core.widget;

import android.widget.ListView;

public final class j_2 {
    private j_2() {
    }

    /** Scrolls the list by y pixels. */
    public static void b(ListView listView, int y) {
        listView.scrollListBy(y);
    }
}
