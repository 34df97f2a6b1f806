/*
 * Routes events from a document-editing screen to DoctoActivity. performAction always refreshes
 * the header first, then runs a step chosen by type. Deleting an item asks for confirmation,
 * editing an item opens a lot-entry dialog, and selecting an item opens a menu for its material. A
 * value callback simply closes the screen.
 */
package app.report;

import android.app.AlertDialog;
import android.app.Dialog;

import app.adapter.ItemActionListener;
import app.adapter.ValueCallback;
import app.dialog.DialogHolder;
import app.db.DocumentItem;
import app.db.LotItem;
import app.home.HomeMenu;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.DoctoActivity;

public final class DoctoActions implements ValueCallback, ItemActionListener {
    /**
     * Fixed at construction and read only by performAction. Values 1 to 3 have their own branches,
     * and anything else validates before saving.
     */
    public final int type;
    public final DoctoActivity activity;

    /**
     * The header is refreshed before each follow-up step, so the step sees current totals. Type 1
     * does nothing more.
     */
    public void performAction() {
        switch (this.type) {
            case 1:
                this.activity.refreshHeader();
                return;
            case 2:
                this.activity.refreshHeader();
                this.activity.saveOrAskInstallments();
                return;
            case 3:
                this.activity.refreshHeader();
                this.activity.checkIssuer();
                return;
            default:
                this.activity.refreshHeader();
                this.activity.validateBeforeSave();
                return;
        }
    }

    @Override
    public void onItemDeleted(DocumentItem item) {
        DoctoActivity activity = this.activity;
        // Deletion happens only through the OK button, whose DialogClickListener with code 2
        // receives the item. Cancel has no listener and just closes the dialog.
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(activity);
        confirmDialog.setTitle(VMApp.appContext.getString(R.string.excluir_produto));
        confirmDialog.setMessage(VMApp.appContext.getString(R.string.deseja_apagar_o_produto));
        confirmDialog.setPositiveButton(activity.getString(android.R.string.ok), new DialogClickListener(2, activity, item));
        confirmDialog.setNegativeButton(android.R.string.cancel, null);
        confirmDialog.show();
    }

    @Override
    public void onItemChanged(DocumentItem item, int position) {
        // A fresh LotItem is filled by the dialog. DoctoPrintBuilder gets both the lot and the
        // item with its position so the result can be applied to that row.
        LotItem lot = new LotItem();
        DoctoActivity activity = this.activity;
        DialogHolder dialog = new DialogHolder(activity, lot, true, new DoctoPrintBuilder(activity, activity, true, lot, item, position));
        String title = VMApp.appContext.getString(R.string.lote_entrada);
        // DialogHolder exposes its dialog as a general type, so it is cast to AlertDialog to set
        // the title.
        AlertDialog alertDialog = (AlertDialog) dialog.dialog;
        alertDialog.setTitle(title);
        alertDialog.show();
    }

    @Override
    public void onItemSelected(DocumentItem item) {
        DoctoActivity activity = this.activity;
        ((Dialog) new HomeMenu(activity, item.materialId).items).show();
    }

    /**
     * Finishes the activity whatever the result is.
     */
    @Override
    public void onValue(Object result) {
        this.activity.finish();
    }

    public DoctoActions(DoctoActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
