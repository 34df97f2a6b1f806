/*
 * Holds a menu row's text and icon views for reuse.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class MenuItemViewHolder {
    public TextView textView;
    public ImageView iconView;
}
