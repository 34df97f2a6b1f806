/*
 * Keeps the title and subtitle text views of a two-line row for reuse.
 */
package app.ui4;

import android.widget.TextView;

public final class TwoLineHolder {
    public TextView titleView;
    public TextView subtitleView;
}
