/*
 * Holds three TextView references for one list row.
 */
package app.report;

import android.widget.TextView;

public final class ItemViewHolder {

    public TextView titleView;

    public TextView subtitleView;

    public TextView valueView;
}
