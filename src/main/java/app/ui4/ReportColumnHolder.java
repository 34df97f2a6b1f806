package app.ui4;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a report column row: name, check box and the move up and down buttons.
 */
public final class ReportColumnHolder {
    public TextView nameView;
    public CheckBox checkBox;
    public ImageView upButton;
    public ImageView downButton;
}
