/*
 * Carries references to the views of one document list row and has no behaviour of its own. Code
 * that binds rows sets and reads these public fields directly, so renaming or removing a field
 * breaks that code at compile time.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a document row: header texts, type icon, action buttons and site sync state.
 */
public final class DocumentRowHolder {
    public View leftMarker;
    public TextView txtName;
    public TextView txtOrderNumber;
    public TextView txtIssueDate;
    public TextView txtTotalValue;
    public TextView txtOperation;
    public TextView txtDocType;
    public TextView txtObservation;
    public ImageView imgDocType;
    public ImageView btnEdit;
    public ImageView btnPrint;
    public ImageView btnPayments;
    public ImageView btnDelete;
    public ImageView imgSiteSync;
    public View frmSiteSync;
    public View prgSiteSync;
    public View txtJobStatus;
    public View btnRetry;
    public ImageView imgPaymentStatus;
}
