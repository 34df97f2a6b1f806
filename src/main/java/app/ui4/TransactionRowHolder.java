package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a transaction row: description, number, amount, notes, category and status icons.
 */
public final class TransactionRowHolder {
    public View marker;
    public TextView description;
    public TextView documentNumber;
    public TextView amount;
    public TextView observation;
    public ImageView categoryIcon;
    public View reconciledIcon;
    public View transferredIcon;
    public View dreamIcon;
    public TextView statusText;
}
