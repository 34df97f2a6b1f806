/*
 * Holds the title, subtitle, checkbox and up/down arrow views of one selectable list row.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class SelectRowHolder {
    public CheckBox checkBox;
    public ImageView downButton;
    public TextView subtitleView;
    public TextView titleView;
    public ImageView upButton;
}
