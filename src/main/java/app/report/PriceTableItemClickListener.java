/*
 * Handles clicks for a price table item, in a mode chosen by action. In action 0 (the item menu),
 * choice 0 opens an input dialog prefilled with the item price, whose OK goes to
 * DialogClickHandler with code 18. Any other choice opens a delete confirmation, whose OK is a new
 * instance of this class with action 1. Any other action deletes the item. With no attachments on
 * the company profile, it removes the row locally and syncs. Otherwise it queues an "EXC" sync job
 * for the item.
 */
package app.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTableItem;
import app.db.SyncJob;
import app.sync2.SalesUris;
import app.ui2.SalesUtils;

import java.util.Arrays;

public final class PriceTableItemClickListener implements DialogInterface.OnClickListener {
    public final PriceTableItem tabPrecoItem;
    public final int action;
    public final HomeLstTabPrecosItensActivity activity;

    public PriceTableItemClickListener(HomeLstTabPrecosItensActivity activity, PriceTableItem tabPrecoItem, int i) {
        this.action = i;
        this.activity = activity;
        this.tabPrecoItem = tabPrecoItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                PriceTableItem item = this.tabPrecoItem;
                HomeLstTabPrecosItensActivity activity = this.activity;
                if (which == 0) {
                    // When checkAccessBlocked returns true for the price table permission, no
                    // input dialog opens, but the menu dialog is still dismissed below.
                    if (!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_TAB_PRECO")) {
                        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.activity_dialog_input_box, (ViewGroup) null);
                        alertBuilder.setView(dialogLayout);
                        String dialogTitle = activity.getString(R.string.novo_vlr_unitario);
                        alertBuilder.setTitle(dialogTitle);
                        TextView txt = (TextView) dialogLayout.findViewById(R.id.txt_dialog_label_input_box);
                        String label = activity.getString(R.string.novo_valor);
                        txt.setText(label);
                        EditText edittext = (EditText) dialogLayout.findViewById(R.id.txt_dlg_input);
                        // The field starts with the current price as text, for example a price of
                        // 12.5 shows "12.5".
                        String priceStr = String.valueOf(item.price);
                        edittext.setText(priceStr);
                        DialogInterface.OnClickListener listener = new DialogClickHandler(activity, 18, item, edittext);
                        alertBuilder.setPositiveButton(android.R.string.ok, listener);
                        alertBuilder.setNegativeButton(android.R.string.cancel, null);
                        AlertDialog dialog2 = alertBuilder.show();
                    }
                } else {
                    // Only the delete path checks item for null; both paths check the same
                    // permission first.
                    if (item != null && !SalesUtils.checkAccessBlocked(activity, "PERM_CAD_TAB_PRECO")) {
                        new AlertDialog.Builder(activity)
                                .setTitle(VMApp.currentApp.getString(R.string.excluir_produto))
                                .setMessage(activity.getString(R.string.deseja_apagar_o_produto_desta_tabela_preco))
                                .setPositiveButton(activity.getString(android.R.string.ok), new PriceTableItemClickListener(activity, item, 1))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                }
                // The menu dialog is dismissed for either choice, after any follow-up dialog has
                // been shown.
                dialog.dismiss();
                break;
            // Runs for action 1 and for any action other than 0.
            default:
                CompanyProfile empresa = CompanyProfile.current();
                boolean hasAttachments = empresa.hasAttachments();
                if (!hasAttachments) {
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.activity.getApplicationContext());
                    SQLiteDatabase writableDb = dbHelper.getWritableDatabase();
                    if (writableDb == null) {
                        // A null database throws AssertionError here instead of failing later at
                        // delete.
                        throw new AssertionError("deleteTabPrecoItem db nao pode ser null");
                    }
                    long tableId = this.tabPrecoItem.tableId;
                    String whereAttrs = "idtabprecoitem = ?";
                    String[] whereArgs = new String[]{String.valueOf(tableId)};
                    // Deletes the row whose idtabprecoitem equals the item's tableId. The same id
                    // is then passed to syncTabPrecosItensProdutos.
                    int modifiedRows = writableDb.delete("tabprecos_itens", whereAttrs, whereArgs);
                    SalesUris.syncTabPrecosItensProdutos(tableId);
                    break;
                }
                // When the profile reports attachments, nothing is deleted locally. A single-item
                // "EXC" job is queued for the activity's price table and added to a new list,
                // which is queued if it has pending work.
                SyncJobList jobList = SyncJobList.createJobList();
                long job = SyncJob.enqueueTabPrecoItens(this.activity.tabPreco, Arrays.asList(this.tabPrecoItem), "EXC");
                jobList.addId(job);
                jobList.enqueueIfPending();
                break;
        }
    }
}
