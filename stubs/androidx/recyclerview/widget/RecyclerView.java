// Stand-in for AndroidX RecyclerView: a list of its adapter's items; only the adapter and its item
// count are named by the code.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    /** Supplies the items of a RecyclerView. */
    public abstract static class Adapter {
        public abstract int getItemCount();
    }

    Adapter adapter;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public Adapter getAdapter() {
        return adapter;
    }
}
