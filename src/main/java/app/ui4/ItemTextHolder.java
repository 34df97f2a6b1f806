/*
 * Keeps five text views of one list row, so a recycled row can be refilled without looking them up
 * again.
 */
package app.ui4;

import android.widget.TextView;

public final class ItemTextHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public TextView valueView;
    public TextView footerView;
}
