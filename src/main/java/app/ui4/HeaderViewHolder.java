package app.ui4;

import android.widget.TextView;

/**
 * Holds the text view of a date group header; set as the row view's tag.
 */
public final class HeaderViewHolder {
    /** Section header label. */
    public TextView groupLabel;
}
