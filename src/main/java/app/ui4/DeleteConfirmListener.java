/*
 * Runs the delete confirmed in a dialog, with the mode choosing which records go and how the list
 * is refreshed afterwards. The target object supplies the id. The holder is the menu handler that
 * built the dialog, and each mode casts it to a specific handler type and field to reach the
 * adapter, so a mode only works with the matching holder. Each delete runs in one transaction on
 * the writable database. The list's CancelCallback is invoked only after that transaction ends
 * without an exception.
 */
package app.ui4;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.adapter.CancelCallback;
import app.db.CargaItem2;
import app.db.DatabaseHelper;
import app.db.DocumentSettings;
import app.db.Installment2;
import app.db.OrderRecord;
import app.db.RotaItem;
import app.db.SalesRepSummary;
import app.ui.PopupMenuHandler;
import app.ui.RowAdapter2;
import app.ui2.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch: 0 deletes a cargas row, 1 a flex row, 2 a listas_envio set, and any
     * other value a route (OverflowMenuHandler passes 3).
     */
    public final int mode;
    public final Object holder;
    public final DatabaseHelper databaseHelper;
    public final Object target;

    public DeleteConfirmListener(Object holder, DatabaseHelper databaseHelper, Object target, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.databaseHelper = databaseHelper;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is never read, so the listener does the same thing for whichever
        // button it is attached to.
        switch (this.mode) {
            case 0:
                long idCarga = ((SalesRepSummary) this.target).id;
                DatabaseHelper databaseHelper = this.databaseHelper;
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                // setTransactionSuccessful is reached only if every step before it succeeds; an
                // exception skips it, endTransaction in finally then rolls back, and the callback
                // below is not reached.
                db.beginTransaction();
                try {
                    // Detach the orders of this load before deleting it
                    Iterator<CargaItem2> it = databaseHelper.getCargaItens(idCarga).iterator();
                    while (it.hasNext()) {
                        // Each order of the load gets 0 passed for both shipment values before the
                        // cargas row itself is removed.
                        databaseHelper.updateOrderShipment(it.next().orderId, 0L, 0L);
                    }
                    db.delete("cargas", "idcarga" + " = ?", new String[]{String.valueOf(idCarga)});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // The holder here is the OverflowMenuHandler built with the load constructor,
                // whose subject field holds the RowAdapter2; its CancelCallback, when set, is
                // invoked after the delete.
                CancelCallback source = ((RowAdapter2) ((OverflowMenuHandler) this.holder).subject).source;
                if (source != null) {
                    source.onCancel();
                    return;
                }
                return;
            case 1:
                long idFlex = ((Installment2) this.target).installmentId;
                SQLiteDatabase db2 = this.databaseHelper.getWritableDatabase();
                db2.beginTransaction();
                try {
                    db2.delete("flex", "idflex = ?", new String[]{String.valueOf(idFlex)});
                    db2.setTransactionSuccessful();
                } finally {
                    db2.endTransaction();
                }

                // In this mode the holder is a PopupMenuHandler whose owner field is the
                // RowAdapter2.
                CancelCallback source2 = ((RowAdapter2) ((PopupMenuHandler) this.holder).owner).source;
                if (source2 != null) {
                    source2.onCancel();
                    return;
                }
                return;
            case 2:
                long idList = ((DocumentSettings) this.target).id;
                SQLiteDatabase db3 = this.databaseHelper.getWritableDatabase();
                db3.beginTransaction();
                try {
                    // Destination rows and item rows for the list id are deleted first and the
                    // listas_envio row last, all inside the same transaction.
                    db3.delete("listas_envio_dest", "idle = ?", new String[]{String.valueOf(idList)});
                    db3.delete("listas_envio_itens", "idle = ?", new String[]{String.valueOf(idList)});
                    db3.delete("listas_envio", "idle = ?", new String[]{String.valueOf(idList)});
                    db3.setTransactionSuccessful();
                } finally {
                    db3.endTransaction();
                }

                // Here the owner is a MultiTypeAdapter, and its data field is cast to the
                // CancelCallback that gets notified.
                CancelCallback cb = (CancelCallback) ((MultiTypeAdapter) ((PopupMenuHandler) this.holder).owner).data;
                if (cb != null) {
                    cb.onCancel();
                    return;
                }
                return;
            default:
                // Reached for any mode other than 0, 1 and 2; OverflowMenuHandler uses mode 3 for
                // route deletion.
                long idRota = ((RotaItem) this.target).id;
                DatabaseHelper selectRouteItems2 = this.databaseHelper;
                SQLiteDatabase db4 = selectRouteItems2.getWritableDatabase();
                db4.beginTransaction();

                try {
                    // Release route assignments of "VE" items before deleting the route
                    ArrayList<OrderRecord> selectRouteItems = selectRouteItems2.getRouteItemsByRoute(idRota);
                    Iterator<OrderRecord> it2 = selectRouteItems.iterator();
                    while (it2.hasNext()) {
                        OrderRecord orderRecord = it2.next();
                        // Only items of origin "VE" get a route release.
                        if (orderRecord.origin.equals("VE")) {
                            // Passes the item's order with 0 as the route.
                            selectRouteItems2.assignRoute(orderRecord.orderId, 0L);
                        }
                    }
                    // Route items go before the rotas row, and both only after the VE items above
                    // have been released.
                    db4.delete("rotas_itens", "idrota" + " = ?", new String[]{String.valueOf(idRota)});
                    db4.delete("rotas", "idrota" + " = ?", new String[]{String.valueOf(idRota)});
                    db4.setTransactionSuccessful();

                } finally {
                    db4.endTransaction();
                }
                // For routes the holder is the OverflowMenuHandler built with the route
                // constructor, so the RowAdapter2 sits in owner rather than subject.
                CancelCallback cb2 = ((RowAdapter2) ((OverflowMenuHandler) this.holder).owner).source;
                if (cb2 != null) {
                    cb2.onCancel();
                    return;
                }
                return;
        }
    }
}
