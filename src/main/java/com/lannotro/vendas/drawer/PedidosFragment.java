package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.appcompat.widget.u2_2;

import app.db.DatabaseHelper;
import app.db.Order2;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.permission.PermissionUtils;
import app.report.OrdersFragment;
import app.sales.callback.DispatchCallback;

import com.lannotro.vendas.R;

/**
 * The sales tab of the main screen: the order list, whose floating menu starts new orders and
 * quotes.
 */
public class PedidosFragment extends OrdersFragment {

    /**
     * The last question after an order is saved: collect the customer's electronic signature.
     */
    public static final class PedidoPrintHelper {

        private PedidoPrintHelper() {
        }

        /**
         * Opens the signature dialog for the saved order, unless the user turned the question off;
         * then it goes on to the print question.
         */
        public static void perguntarAssinatura(Activity activity, Order2 item) {
            SalesOrder order = DatabaseHelper.getInstance(activity).loadOrder(item.orderId, null);
            if (order == null) {
                return;
            }
            if (!SettingsCache.getBoolean("pergunta_assinatura_eletr_apos_inserir_pedido_2", true)) {
                PermissionUtils.showOrder(activity, order);
                return;
            }
            u2_2 signatureDialog = new u2_2(activity, "", new DispatchCallback(activity, 29, order, false));
            ((AlertDialog) signatureDialog.d).setTitle(activity.getString(R.string.assinatura));
            signatureDialog.s();
        }
    }
}
