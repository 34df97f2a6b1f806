/*
 * Attaches the sale shown in a list row to the route stop or load that the user picks in a dialog.
 * In route mode it builds an OrderRecord stop from the sale and its customer (address,
 * coordinates, order date), saves it, links the order to it through assignRoute, then updates the
 * row in place. In load mode it saves a CargaItem2, updates the order's shipment fields and
 * reloads the list. Both paths show a success toast and dismiss the dialog.
 */
package app.report;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;

import app.db.CargaItem2;
import app.db.DatabaseHelper;
import app.db.OrderRecord;
import app.db.RotaItem;
import app.db.SalesOrder;
import app.db.SalesRepSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Mode 0 adds the sale to the chosen route, any other mode adds it to the chosen load.
public final class SaleAddConfirmListener implements DialogInterface.OnClickListener {

   /**
    * Zero selects the route branch of onClick and any other value the load branch, which also
    * decides which element type items must hold.
    */
   public final int mode;
   public final OrdersFragment fragment;
   /**
    * Holds RotaItem entries when mode is 0 and SalesRepSummary entries otherwise; onClick casts
    * the clicked element by mode, so a mismatched list throws ClassCastException.
    */
   public final List items;
   /**
    * The list row whose order is attached; in route mode its SalesOrder also receives the new
    * routeItemId.
    */
   public final RowState holder;
   public final DatabaseHelper database;


   public SaleAddConfirmListener(OrdersFragment ordersFragment2, ArrayList arrayList, RowState arrayViewHolder, DatabaseHelper databaseHelper, int mode) {
      this.mode = mode;
      fragment = ordersFragment2;
      items = arrayList;
      holder = arrayViewHolder;
      database = databaseHelper;
   }


   /**
    * i is the clicked position in items. holder.order must be a SalesOrder in both modes.
    */
   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      switch (mode) {
         case 0:
            RotaItem rotaItem = (RotaItem) items.get(i);
            OrderRecord orderRecord = new OrderRecord();
            orderRecord.routeId = rotaItem.id;
            Object[] objArr = new Object[1];
            RowState arrayViewHolder = holder;
            // orderId carries the order id and companyId the customer id. assignRoute below reads
            // orderId as the order.
            orderRecord.orderId = ((SalesOrder) arrayViewHolder.order).id;
            orderRecord.companyId = ((SalesOrder) arrayViewHolder.order).companyId;
            orderRecord.title = ((SalesOrder) arrayViewHolder.order).customer.sidEmpresa;
            objArr[0] = ((SalesOrder) arrayViewHolder.order).orderNumber;
            // The stop's description comes from the venda_s1 string, with the order number as its
            // only format argument.
            orderRecord.description = String.format(VMApp.currentApp.getString(R.string.venda_s1), objArr);
            // orderDate.value must hold a Date; its epoch milliseconds become the stop's scheduled
            // time.
            orderRecord.scheduledAt.setMillis(((Date) ((SalesOrder) arrayViewHolder.order).orderDate.value).getTime());
            SalesOrder salesOrder = (SalesOrder) arrayViewHolder.order;
            orderRecord.instructions = HomeLstRotasItensActivity.formatAddress(salesOrder.customer);
            orderRecord.origin = "VE";
            orderRecord.latitude = salesOrder.customer.gpsLat;
            orderRecord.longitude = salesOrder.customer.gpsLng;
            DatabaseHelper databaseHelper = database;
            databaseHelper.saveRouteItem(orderRecord);
            // Runs after saveRouteItem, so this id and the routeItemId set below are both read
            // from the record after it has been saved.
            databaseHelper.assignRoute(orderRecord.orderId, orderRecord.id);
            OrdersFragment ordersFragment = fragment;
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.venda_incluida_com_sucesso_na_rota, ordersFragment.getActivity(), 1);
            SalesOrder salesOrder2 = (SalesOrder) arrayViewHolder.order;
            // Updates the in-memory sale and redraws the visible rows instead of reloading, so the
            // row shows its route at once.
            salesOrder2.routeItemId = orderRecord.id;
            ordersFragment.listView.invalidateViews();
            dialogInterface.dismiss();
            return;
         default:
            SalesRepSummary salesOrderRep = (SalesRepSummary) items.get(i);
            CargaItem2 cargaItem2 = new CargaItem2();
            cargaItem2.cargaId = salesOrderRep.id;
            cargaItem2.orderId = ((SalesOrder) holder.order).id;
            cargaItem2.customerId = ((SalesOrder) holder.order).companyId;
            DatabaseHelper databaseHelper2 = database;
            databaseHelper2.saveCargaItem(cargaItem2);
            // Links the order to the chosen load and to the new load item, reading cargaItem2.id
            // only after saveCargaItem has run.
            databaseHelper2.updateOrderShipment(cargaItem2.orderId, cargaItem2.cargaId, cargaItem2.id);

            Toast toastCreate = Toast.makeText(fragment.getActivity(), VMApp.currentApp.getString(R.string.venda_incluida_com_sucesso_na_carga), 1);
            toastCreate.show();
            // Unlike the route branch, this one reloads the whole order list rather than updating
            // the row in place.
            fragment.reloadOrders();
            dialogInterface.dismiss();
            return;
      }
   }
}
