/*
 * Caches an invoice row's views; ListItemAdapter keeps it in the row tag.
 */
package app.ui4;

import android.widget.TextView;

public final class FaturaViewHolder {
    public TextView dateView;
    public TextView valueView;
    public TextView daysView;
    public TextView statusView;
    public TextView payButton;
}
