/*
 * Serves as one DialogInterface.OnClickListener for several buttons of DoctoActivity, with the
 * kind given at construction choosing the action. Kinds 0 and 1 check the supplier or close the
 * activity. Kind 2 saves (or asks for installments) for avulsa entries, supplier orders and
 * purchases. Any other kind runs extra checks for purchases first. A purchase needs an operation,
 * and one with no company opens a supplier-data dialog instead of saving. Document types outside
 * these cases raise AssertionError.
 */
package app.report;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.DoctoActivity;

import app.db.SalesDocument;
import app.sales.callback.AlertDialogBuilder;
import app.ui2.PdfShareUtils;

public final class DoctoDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick: 0, 1 or 2, with any other value taking the default branch.
     */
    public final int kind;
    public final DoctoActivity activity;

    public DoctoDialogClickListener(DoctoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the button index are ignored, so only kind decides what a click does.
        switch (this.kind) {
            case 0:
                this.activity.checkSupplier();
                return;
            case 1:
                this.activity.finish();
                return;
            case 2:
                DoctoActivity doctoActivity = this.activity;
                // Both branches call saveOrAskInstallments, so kind 2 saves any avulsa entry,
                // supplier order or purchase without further checks.
                if (doctoActivity.docto.isAvulsaEntry() || doctoActivity.docto.isSupplierOrder()) {
                    doctoActivity.saveOrAskInstallments();
                    return;
                } else if (doctoActivity.docto.isPurchase()) {
                    doctoActivity.saveOrAskInstallments();
                    return;
                } else {
                    throw new AssertionError();
                }
            default:
                DoctoActivity doctoActivity2 = this.activity;
                if (doctoActivity2.docto.isPurchase()) {
                    SalesDocument salesDocument = doctoActivity2.docto;
                    // A purchase with operationId 0 is stopped with a message before the supplier
                    // check, and nothing is saved.
                    if (salesDocument.operationId == 0) {
                        PdfShareUtils.showMessage(
                                doctoActivity2,
                                VMApp.currentApp.getString(
                                        R.string.documento_sem_operacao_definida_processo_cancelado));
                        return;
                    }
                    // With no company linked, the supplier-data dialog is built with a
                    // DoctoActions of kind 2 and shown, instead of saving.
                    if (salesDocument.companyId == 0) {
                        AlertDialogBuilder builder =
                                new AlertDialogBuilder(doctoActivity2, salesDocument, new DoctoActions(doctoActivity2, 2));
                        String title = VMApp.currentApp.getString(R.string.dados_do_fornecedor);
                        AlertDialog dialog = (AlertDialog) builder.dialog;
                        dialog.setTitle(title);
                        dialog.show();
                        return;
                    } else {
                        doctoActivity2.saveOrAskInstallments();
                        return;
                    }
                }
                // Documents that are not purchases must be avulsa entries or supplier orders.
                // These save straight away, with no operation or supplier check.
                if (!doctoActivity2.docto.isAvulsaEntry() && !doctoActivity2.docto.isSupplierOrder()) {
                    throw new AssertionError();
                }
                doctoActivity2.saveOrAskInstallments();
                return;
        }
    }
}
