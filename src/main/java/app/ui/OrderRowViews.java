package app.ui;

import android.view.View;
import android.widget.TextView;

/**
 * OrderRowViews - Cached view holder for list item rows.
 */
public final class OrderRowViews {
    /**
     * All fields start null; divider is a plain View.
     */
    public View container;
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public TextView statusView;
    public View divider;
}
