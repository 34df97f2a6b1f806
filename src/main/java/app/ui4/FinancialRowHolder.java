package app.ui4;

import android.view.View;
import android.widget.TextView;

/**
 * Holder for a financial entry row: account, group, date, description and credit or debit.
 */
public final class FinancialRowHolder {
    public View leftMarker;
    public TextView txtAccount;
    public TextView txtGroup;
    public TextView txtEntryDate;
    public TextView txtDescription;
    public TextView txtObservation;
    public TextView txtCredit;
    public TextView txtDebit;
}
