package app.ui4;

import android.view.View;
import android.widget.TextView;

/**
 * Holder for a settlement row of a title: dates, values, notes and its print and delete buttons.
 */
public final class BaixaHolder {
    public TextView registrationDate;
    public TextView accountName;
    public TextView titleNumber;
    public TextView receiptNumber;
    public TextView paidValue;
    public TextView settleDate;
    public TextView paymentForm;
    public TextView notes;
    public TextView discountLabel;
    public TextView surchargeLabel;
    public View printButton;
    public View deleteButton;
    public View siteIntegrationFrame;
}
