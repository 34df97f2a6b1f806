package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a sale summary row: order, date, company, values, notes and overflow menu.
 */
public final class SummarySaleHolder {
    public TextView txtOrderNumber;
    public TextView txtIssueDate;
    public TextView txtCompanyId;
    public TextView txtName;
    public TextView txtOrderValue;
    public TextView txtProfitPercent;
    public TextView txtProfitValue;
    public TextView txtCommissionValue;
    public View llObservation;
    public TextView txtObservation;
    public ImageView imgMenuOverflow;
}
