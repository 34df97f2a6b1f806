/*
 * Dispatches a dialog button press to one of three actions chosen by the kind code, casting target
 * and payload to whatever that action needs. Kind 0 starts background work for a spreadsheet
 * handler. Kind 1 forwards typed text to a callback. Every other kind saves a share screen's
 * checkbox choices and starts the export task configured from them.
 */
package app.catalog;

import android.app.Activity;
import android.content.DialogInterface;

import app.adapter.StringCallback;
import app.report.AsyncWorkTask;
import app.report.SpreadsheetHandler;
import app.ui2.PdfShareUtils;
import app.ui3.PinOrTextInputDialog;
import app.ui4.ShareExportTask;
import app.db.License;

import com.lannotro.vendas.FireShareActivity;

import java.util.ArrayList;
import java.util.List;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Only 0 and 1 have their own branches; every other value falls through to the share-export
     * path, so target must then be a FireShareActivity or the cast fails.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public DialogActionListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch(this.kind) {
            case 0: {
                SpreadsheetHandler handler = (SpreadsheetHandler)this.target;
                handler.getClass();
                // The handler's target is used as the Activity, and the payload must be a List.
                new AsyncWorkTask(handler, (Activity)handler.target, (List)this.payload).execute(new Void[0]);
                return;
            }
            case 1: {
                PinOrTextInputDialog dialog = (PinOrTextInputDialog)this.target;
                StringCallback stringCallback = (StringCallback)this.payload;
                // A null callback makes the press a no-op, and the dialog's input text is read
                // only when a callback exists.
                if (stringCallback != null) {
                    stringCallback.onMessage(dialog.input.getText().toString());
                    return;
                }
                dialog.getClass();
                return;
            }
            default: 
        }
        FireShareActivity activity = (FireShareActivity)this.target;
        // Each checkbox state is persisted under a fixed key before the task is built.
        PdfShareUtils.putBoolean("chkClientes", activity.exportClientes.isChecked());
        PdfShareUtils.putBoolean("chkProdutos", activity.exportProdutos.isChecked());
        PdfShareUtils.putBoolean("chkImagens", activity.exportImagens.isChecked());
        PdfShareUtils.putBoolean("chkMarcas", activity.exportMarcas.isChecked());
        PdfShareUtils.putBoolean("chkCondPagto", activity.exportCondPagtos.isChecked());
        PdfShareUtils.putBoolean("chkFormaCob", activity.exportCobrancas.isChecked());
        PdfShareUtils.putBoolean("chkTabPreco", activity.exportTabPrecos.isChecked());
        PdfShareUtils.putBoolean("chkCustos", activity.exportCustos.isChecked());
        PdfShareUtils.putBoolean("chkEstoque", activity.exportEstoque.isChecked());
        ShareExportTask task = new ShareExportTask(activity, activity, activity);
        // The task code is the license creation value as a decimal string. The costs, stock and
        // images boxes set the task's three flags.
        task.code = String.valueOf(License.getInstance().createdAt);
        task.includeFlagTwo = activity.exportCustos.isChecked();
        task.includeFlagThree = activity.exportEstoque.isChecked();
        task.includeFlagOne = activity.exportImagens.isChecked();
        ArrayList exportItems = activity.exportItems;
        // Clearing first and then copying replaces whatever the task's lists already held with the
        // activity's current selections.
        ArrayList taskExportItems = task.selectedIds;
        taskExportItems.clear();
        taskExportItems.addAll(exportItems);
        ArrayList shareItems = activity.shareItems;
        ArrayList taskShareItems = task.selectedCodes;
        taskShareItems.clear();
        taskShareItems.addAll(shareItems);
        task.sourceList = (List)this.payload;
        task.execute(new Void[0]);
    }
}
