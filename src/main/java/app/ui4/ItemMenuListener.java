/*
 * Builds the options popup for one order-item row and acts on the entry the user picks. A click on
 * the anchor view inflates the menu and registers this same object as its callback.
 * onMenuItemClick therefore works on the item and position captured when the listener was built.
 * Both duplicate and delete ask first through an AlertDialog, whose OK button passes the work to a
 * separate listener.
 */
package app.ui4;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.db.OrderItem2;
import app.report.BloquearListener;
import app.ui.DuplicateItemClickListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

public final class ItemMenuListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    public final OrderItem2 orderItem;
    public final OrderItemAdapter host;
    public final int position;

    public ItemMenuListener(OrderItemAdapter host, OrderItem2 orderItem, int i) {
        this.host = host;
        this.orderItem = orderItem;
        this.position = i;
    }

    public final void onClick(View view) {
        // host.context is cast to Activity to reach its MenuInflater, so the host adapter must
        // hold an Activity context or this throws ClassCastException.
        PopupMenu popupMenu = new PopupMenu(host.context, view);
        ((Activity) host.context).getMenuInflater().inflate(R.menu.menu_opcoes_venda_item_sim, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        PedidoVendaActivity2 pedidoActivity;
        switch (menuItem.getItemId()) {
            case R.id.action_venda_item_duplicar:
                pedidoActivity = host.listener.activity;
                // The checks run in order: a paid order is refused first, then an item with any
                // lots. The confirmation dialog appears only when both checks pass, and a refusal
                // shows just a long toast.
                if (orderItem.order.paid) {
                    Toast.makeText(pedidoActivity, VMApp.currentApp.getString(R.string.nao_poss_vel_duplicar_um_produto_com_grade), Toast.LENGTH_LONG).show();
                } else if (orderItem.lots.size() > 0) {
                    Toast.makeText(pedidoActivity, VMApp.currentApp.getString(R.string.nao_poss_vel_duplicar_um_produto_com_lotes), Toast.LENGTH_LONG).show();
                } else {
                    new AlertDialog.Builder(pedidoActivity).setTitle(VMApp.currentApp.getString(R.string.duplicar)).setMessage(pedidoActivity.getString(R.string.deseja_duplicar_o_item)).setPositiveButton(pedidoActivity.getString(android.R.string.ok), new DuplicateItemClickListener(pedidoActivity, orderItem, position)).setNegativeButton(android.R.string.cancel, null).show();
                }
                return true;
            case R.id.action_venda_item_excluir:
                pedidoActivity = host.listener.activity;
                // Deletion is not checked first. The negative button has no listener, so Cancel
                // only closes the dialog. BloquearListener receives 23 as given, plus the activity
                // and the item.
                new AlertDialog.Builder(pedidoActivity).setTitle(VMApp.currentApp.getString(R.string.excluir_item)).setMessage(pedidoActivity.getString(R.string.deseja_apagar_o_item)).setPositiveButton(pedidoActivity.getString(android.R.string.ok), new BloquearListener(23, pedidoActivity, orderItem)).setNegativeButton(android.R.string.cancel, null).show();
                return true;
            default:
                // Ids this menu does not handle return false, so the framework can keep
                // dispatching them.
                return false;
        }
    }
}
