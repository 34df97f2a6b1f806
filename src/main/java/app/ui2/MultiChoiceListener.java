package app.ui2;

import android.content.DialogInterface;

import app.db.PaymentTerms;

import java.util.List;

/**
 * The payment-terms choice of the cart options: each toggle is mirrored into the checked array and
 * into its term's enabled flag, which the OK button reads back (CallbackDispatcher2 kind 4).
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;
    public final List terms;

    public MultiChoiceListener(boolean[] checked, List terms) {
        this.checked = checked;
        this.terms = terms;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.checked[which] = isChecked;
        ((PaymentTerms) this.terms.get(which)).enabled = isChecked;
    }
}
