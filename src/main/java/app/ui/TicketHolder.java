package app.ui;

import android.view.View;
import android.widget.TextView;

/**
 * The views of a support notification row: subject, message, date and its two buttons.
 */
public final class TicketHolder {
    public TextView title;
    public TextView subtitle;
    public TextView value;
    public View leftMarker;
    public View rightMarker;
}
