/*
 * Handles clicks for a document header dialog owned by an AlertDialogBuilder, chosen by kind. Kind
 * 0 opens a NumpadDialog for the tapped view, kind 1 validates and saves the header, and any other
 * kind dismisses the dialog. Saving copies number, series, date and comments from the owner's
 * fields into its SalesDocument, runs the owner's DoctoActions if one is set, then dismisses.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.db.SalesDocument;
import app.report.BoletoGenerator;
import app.report.DoctoActions;
import app.sales.callback.AlertDialogBuilder;
import app.ui2.PdfShareUtils;
import app.util.ConditionList;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;

public final class DialogButtonListener implements View.OnClickListener {

    public final AlertDialogBuilder owner;
    public final int kind;

    public DialogButtonListener(AlertDialogBuilder alertDialogBuilder, int i) {
        this.kind = i;
        this.owner = alertDialogBuilder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The numpad receives a BoletoGenerator built with this listener and the tapped
                // view.
                new NumpadDialog( (Activity) this.owner.activity, new BoletoGenerator(20,  this, view)).show();
                return;
            case 1:
                AlertDialogBuilder alertDialogBuilder = this.owner;
                SalesDocument document = (SalesDocument) alertDialogBuilder.document;
                long j = document.companyId;
                Activity activity = (Activity) alertDialogBuilder.activity;
                // A document with companyId 0 is refused with a message, and the dialog stays
                // open.
                if (j == 0) {
                    PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.emitente_nao_definido));
                } else {
                    // A number is required except on supplier orders; an empty field shows a
                    // message and returns before any document field is written.
                    if (!document.isSupplierOrder()) {
                        if (TextUtils.isEmpty(((EditText) alertDialogBuilder.numberField).getText())) {
                            PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.numero_da_nota_nao_definido));
                            return;
                        }
                    }
                    ((SalesDocument) alertDialogBuilder.document).number = ConditionList.readText((EditText) alertDialogBuilder.numberField);
                    ((SalesDocument) alertDialogBuilder.document).series = ConditionList.readText((EditText) alertDialogBuilder.seriesField);
                    ((SalesDocument) alertDialogBuilder.document).date.setMillis(((DateDisplayPicker) alertDialogBuilder.dateField).date.getTime());
                    ((SalesDocument) alertDialogBuilder.document).comments = ((EditText) alertDialogBuilder.observationField).getText().toString();
                    DoctoActions actions = (DoctoActions) alertDialogBuilder.actions;
                    // A null action just skips to the dismissal.
                    if (actions != null) {
                        actions.performAction();
                    }
                    AlertDialog alertDialog = (AlertDialog) alertDialogBuilder.dialog;
                    alertDialog.dismiss();
                }
                return;
            default:
                AlertDialog alertDialog2 = (AlertDialog) this.owner.dialog;
                alertDialog2.dismiss();
                return;
        }
    }
}
