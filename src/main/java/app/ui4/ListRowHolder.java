/*
 * Plain public fields for a row's root view, icon and two text labels, with no behaviour.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for list rows.
 */
public final class ListRowHolder {
    public View       rowView;
    public ImageView  iconView;
    public TextView   primaryText;
    public TextView   secondaryText;
}
