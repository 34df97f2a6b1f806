/*
 * Holds a root View and three TextViews for name, value and detail.
 */
package app.ui3;

import android.view.View;
import android.widget.TextView;

public final class ItemViewHolder2 {
    public View rootView;
    public TextView nameView;
    public TextView valueView;
    public TextView detailView;
}
