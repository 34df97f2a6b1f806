/*
 * Holds a label, a value and a separator view for one list row.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

public final class SimpleViewHolder {
    public TextView label;
    public TextView value;
    public View separator;
}
