package app.ui4;

import android.widget.TextView;

/**
 * Holder for a credit card row: name, group, closing and due dates, status, value and pay button.
 */
public final class CardRowHolder {
    public TextView nameView;
    public TextView groupView;
    public TextView closingDateView;
    public TextView dueDateView;
    public TextView statusView;
    public TextView payButton;
    public TextView valueView;
}
