package app.ui4;

import android.view.View;
import android.widget.TextView;

/**
 * View holder for rows with a label and an indicator view.
 */
public final class TextViewHolder {
    /**
     * Both fields stay null until the inflating code fills them in.
     */
    public View        indicator;
    public TextView    label;
}
