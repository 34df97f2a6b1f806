/*
 * Holds five text views and two image views for a row, filled by whatever code inflates that row.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {
    public TextView title;
    public TextView subtitle;
    public TextView date;
    public TextView description;
    public TextView note;
    public ImageView icon;
    public ImageView secondaryIcon;
}
