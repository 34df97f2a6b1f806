/*
 * Keeps the two text views and two image views of one item row.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemRowHolder {
    public TextView detail;
    public TextView name;
    public ImageView statusBadge;
    public ImageView icon;
}
