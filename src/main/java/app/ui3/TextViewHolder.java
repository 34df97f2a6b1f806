package app.ui3;

import android.view.View;
import android.widget.TextView;

/**
 * A simple holder for the views of a single row, so they are looked up only once.
 */
public final class TextViewHolder {

    /** The first text view of the row. */
    public TextView titleView;

    /** The second text view of the row. */
    public TextView subtitleView;

    /** The third text view of the row. */
    public TextView valueView;

    /** The fourth text view of the row. */
    public TextView totalView;

    /** The first generic view of the row. */
    public View dividerView;

    /** The second generic view of the row. */
    public View footerView;
}
