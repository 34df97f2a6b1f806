/*
 * Handles taps on child rows of an expandable list, choosing its behaviour from the int passed at
 * construction and casting the stored owner to the type that branch needs. With 0, the owner is a
 * DoctoActivity: its adapter supplies the tapped document and lot, and a lot-entry dialog is built
 * and shown. With any other value, the owner is an AccountRefreshTask, and the tapped selection
 * opens an order screen for its order id.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.DoctoActivity;

import app.dialog.DialogHolder;
import app.db.DocumentItem;
import app.db.LotItem;
import app.ui2.PdfShareUtils;
import app.ui3.AccountRefreshTask;
import app.ui3.DataLoadTask;
import app.ui4.LoteSelecao;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    /**
     * Selects the branch in onChildClick, so __self must be of the type that branch casts to, or
     * the cast throws ClassCastException.
     */
    public final int method;
    public final Object __self;

    public ChildClickListener(Object fragment, int m) {
        method = m;
        __self = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long l) {
        switch (method) {
            case 0: {
                DoctoActivity self = (DoctoActivity) __self;
                DocumentItem docto = (DocumentItem) self.itemsAdapter.groups.get(groupPosition);
                LotItem lote = (LotItem) self.itemsAdapter.getChild(groupPosition, childPosition);
                DoctoPrintBuilder handler = new DoctoPrintBuilder(self, self, false, lote, docto, groupPosition);
                DialogHolder dialog = new DialogHolder(self, lote, false, handler);
                String title = VMApp.currentApp.getString(R.string.lote_entrada);
                AlertDialog alert = (AlertDialog) dialog.dialog;
                alert.setTitle(title);
                alert.show();
                // Both branches return false, which reports the click to the list view as not
                // consumed.
                return false;
            }
            default: {
                AccountRefreshTask self2 = (AccountRefreshTask) __self;
                // The child is read through the task's loader, which must be a DataLoadTask. A
                // null child opens nothing.
                LoteSelecao lote2 = (LoteSelecao) ((DataLoadTask) self2.loader).task.adapter.getChild(groupPosition, childPosition);
                if (lote2 != null) {
                    Intent intent = PdfShareUtils.createPedidoIntent(((DataLoadTask) self2.loader).task.context);
                    intent.putExtra("idpedido", lote2.detalhe.orderId);
                    ((DataLoadTask) self2.loader).task.context.startActivity(intent);
                }
                return false;
            }
        }
    }
}
