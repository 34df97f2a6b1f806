/*
 * Handles two unrelated clicks, chosen by the constructor that built the object. The no-argument
 * form (mode 0) expects its public fields to be assigned by the caller first: target and
 * statusFrete as the two views to swap and statusPedido as the Activity whose context loads the
 * fade. The fragment form (mode 1) expects statusPedido and statusFrete as the new status strings
 * and toggled as the archived choice, writes them to the pedidos table for the adapter's current
 * order and updates the in-memory order to match.
 */
package app.report;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.db.DatabaseHelper;
import app.db.SalesOrder;

/**
 * Shared click relay. Mode 0 toggles between two views with a fade-in.
 * Mode 1 stores the archived flag and the order/freight status of the
 * selected order row in the database and refreshes the list.
 */
public final class OrderStatusClickListener implements View.OnClickListener {

    public final int mode;
    public Object target;
    public boolean toggled;
    public Object statusPedido;
    public Object statusFrete;

    public OrderStatusClickListener() {
        this.mode = 0;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                OrderStatusClickListener me = this;
                // Each click flips toggled: from false, target becomes visible, statusFrete hidden
                // and target fades in; the next click reverses this and fades statusFrete in.
                me.toggled = !me.toggled;

                ((View) me.target).setVisibility(me.toggled ? View.VISIBLE : View.GONE);
                ((View) me.statusFrete).setVisibility(me.toggled ? View.GONE : View.VISIBLE);

                ((View) (me.toggled ? me.target : me.statusFrete)).startAnimation(
                        AnimationUtils.loadAnimation((Activity) me.statusPedido, android.R.anim.fade_in));
                break;
            }
            default: {
                String pedidoStatus = (String) this.statusPedido;
                String freteStatus = (String) this.statusFrete;
                boolean isFavorite = this.toggled;
                OrdersFragment fragment = (OrdersFragment) this.target;
                RowState row = fragment.adapter.state;

                DatabaseHelper db = DatabaseHelper.getDefaultInstance();

                {
                    // The archived flag is written on every click, whether or not it changed.
                    final long pedidoId = ((SalesOrder) row.order).orderId;
                    final SQLiteDatabase sqlDb = db.getWritableDatabase();
                    final ContentValues values = new ContentValues();

                    values.put("arquivado", isFavorite ? "S" : "N");
                    sqlDb.update("pedidos", values, "idpedido=?",
                            new String[]{String.valueOf(pedidoId)});
                }

                // Status columns are written only when one differs from the loaded order, whose
                // two status strings must be non-null for equals; an order already transmitted to
                // the web is also marked _rev_web = "changed".
                if (!((SalesOrder) row.order).freightStatus.equals(freteStatus)
                        || !((SalesOrder) row.order).orderStatus.equals(pedidoStatus)) {
                    final SalesOrder order = (SalesOrder) row.order;
                    final long pedidoId = order.orderId;
                    final boolean alterado = order.isWebTransmitted();

                    final SQLiteDatabase sqlDb = db.getWritableDatabase();
                    final ContentValues values = new ContentValues();

                    values.put("status_ped", pedidoStatus);
                    values.put("status_frete", freteStatus);
                    if (alterado) {
                        values.put("_rev_web", "changed");
                    }
                    sqlDb.update("pedidos", values, "idpedido=?",
                            new String[]{String.valueOf(pedidoId)});
                }

                // The in-memory order mirrors the written values so notifyDataSetChanged redraws
                // the row without reading the database again.
                final SalesOrder order = (SalesOrder) row.order;
                order.orderStatus = pedidoStatus;
                order.freightStatus = freteStatus;
                order.archived = isFavorite ? "S" : "N";

                fragment.adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public OrderStatusClickListener(OrdersFragment pedidosListFragment) {
        this.mode = 1;
        this.target = pedidosListFragment;
    }
}
