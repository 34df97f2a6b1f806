/*
 * Writes the item that a spinner reports as selected onto one target object, and kind picks both
 * the cast and the fields written. A null item and a cleared selection leave the target unchanged.
 */
package app.report;

import android.view.View;
import android.widget.AdapterView;

import app.db.Category;
import app.db.EventKind;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.SalesDocument;
import app.ui3.InstallmentDialog2;

/**
 * Stores a spinner choice on its target. kind 0: the icon of a finance category; 1: the icon of an
 * event kind; 2: the charge of a document; 3: the payment condition of the installments dialog's
 * document.
 */
public final class IconSelectListener implements AdapterView.OnItemSelectedListener {
    public final Object target;
    public final int kind;

    public IconSelectListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // An empty position gives a null item; returning here keeps the target's earlier value.
        if (item == null) {
            return;
        }
        switch (kind) {
            case 0:
                ((Category) target).iconId = (Integer) item;
                break;
            case 1:
                ((EventKind) target).points = (Integer) item;
                break;
            case 2: {
                SalesDocument document = (SalesDocument) target;
                document.charge = (PaymentMethod) item;
                // The id field is taken from the chosen method, so the object and its id always
                // agree.
                document.chargeId = document.charge.paymentId;
                break;
            }
            // Any kind other than 0, 1 or 2 lands here; the document is read off the dialog, and
            // both the terms and their id are stored.
            default: {
                SalesDocument document = ((InstallmentDialog2) target).documento;
                PaymentTerms condition = (PaymentTerms) item;
                document.paymentCondition = condition;
                document.paymentTermId = condition.id;
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
