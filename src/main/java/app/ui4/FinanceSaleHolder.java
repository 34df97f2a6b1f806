package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a sale row: reference, description, amounts, dates, order number, state and status icons.
 */
public final class FinanceSaleHolder {
    public TextView reference;
    public TextView description;
    public TextView amount;
    public TextView date;
    public TextView createdAt;
    public TextView letter;
    public TextView orderNumber;
    public TextView state;
    public TextView pcOrderNumber;
    public View siteIntegratedIcon;
    public TextView unreadLabel;
    public TextView orderTypeLabel;
    public ImageView orderStatusIcon;
    public ImageView deliveryStatusIcon;
    public TextView storeCaptureLabel;
}
