/*
 * Holds the checkbox and two text views of one checkable list row.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.TextView;

public final class CheckableViewHolder {
    public CheckBox selectedCheck;
    public TextView codeText;
    public TextView descriptionText;
}
