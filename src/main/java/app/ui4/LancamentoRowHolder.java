package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for an account entry row: icons, account, description, date, value and notes.
 */
public final class LancamentoRowHolder {
    public ImageView avatarView;
    public ImageView currencyIcon;
    public View checkIcon;
    public ImageView recurrenceIcon;
    public View scheduledIcon;
    public TextView accountName;
    public TextView accountGroup;
    public TextView descriptionText;
    public TextView dateText;
    public TextView valueText;
    public View leftMarker;
    public TextView titleNumberText;
    public TextView overdueText;
    public TextView observationText;
}
