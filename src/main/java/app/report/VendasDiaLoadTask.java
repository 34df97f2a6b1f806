/*
 * Loads one day's orders for the current user, groups them by company name and sums their totals,
 * then fills an expandable list and two total labels. doInBackground takes the date and the root
 * view as params, runs the query, and fills the public maps and running totals. onPostExecute then
 * reads them on the UI thread. groupNames, itemsByGroup, totalsByGroup and activity must be
 * assigned before execute, because the code uses them without creating them.
 */
package app.report;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.SalesOrder;
import app.search.OrderListAdapter;
import app.util.SqlBuilder;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public final class VendasDiaLoadTask extends AsyncTask {
   public ArrayList groupNames;
   public LinkedHashMap totalsByGroup;
   public LinkedHashMap itemsByGroup;
   public Activity activity;
   public ExpandableListView listView;
   public TextView qtdeLabel;
   public TextView totalLabel;
   /**
    * Running sum of order totals across all groups, shown in totalLabel.
    */
   public double totalValue;
   public double totalQty;

   @Override
   public final Object doInBackground(Object[] params) {
      Date date = (Date) params[0];
      View view = (View) params[1];
      this.listView = (ExpandableListView) view.findViewById(R.id.lvVendasExpand);
      this.totalLabel = (TextView) view.findViewById(R.id.lblTotalVendasDia);
      this.qtdeLabel = (TextView) view.findViewById(R.id.lblQtdeVendasDia);
      // The day is formatted as yyyy-MM-dd to match the first ten characters of dt_pedido in the
      // query.
      DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
      String day = format.format(date);
      ArrayList conditions = new ArrayList<>();
      // Filters: the current user (a bound argument), orders whose type is P or empty, status
      // other than CA, and the chosen day.
      conditions.add("p.idusuario = ?");
      conditions.add("ifnull(p.tipo_ped, 'P') = 'P'");
      conditions.add("ifnull(p.status_ped, '') <> 'CA'");
      SqlBuilder.addConcat("strftime('%s', substr(p.dt_pedido,1,10))  = strftime('%s','", day, "')\n", conditions);
      String where = TextUtils.join(" and ", conditions);
      String sql = SqlBuilder.concat(SqlBuilder.concat(SqlBuilder.concat(SqlBuilder.concat("", "select\n", "\tp.idempresa, \n",
            "\te.nome,\n", "\tp.idpedido,\n"), "\tp.nro_pedido,\n", "\tp.dt_pedido,\n", "\tp.vlr_total,\n", "\tcp.ds_cond,\n"),
            "\tfc.ds_cob\n", "from\n", "\tpedidos p\n", "\tleft join empresas e on e.idempresa = p.idempresa\n"),
            "\tleft join cond_pagtos cp on cp.idcondpagto = p.idcondpagto\n",
            "\tleft join formas_cobrancas fc on fc.idcobranca = p.idcobranca \n", "where\n", where)
            .concat("order by p.dt_pedido\n");
      SQLiteDatabase readableDatabase = db.getReadableDatabase();
      int color = PdfShareUtils.blueColor;
      Cursor cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
      if (cursor != null) {
         if (cursor.moveToFirst()) {
            do {
               SalesOrder order = db.loadOrder(cursor.getLong(cursor.getColumnIndex("idpedido")), null);
               order.charge = db.loadPaymentMethod(order.chargeId);
               order.paymentTerm = db.getPaymentConditionById(order.paymentTermId);
               String name = cursor.getString(cursor.getColumnIndex("nome"));
               ArrayList names = this.groupNames;
               // groupNames keeps each company name once, in first-seen order, which the adapter
               // uses as the group order.
               if (!names.contains(name)) {
                  names.add(name);
               }

               // Orders and totals are grouped by company name
               LinkedHashMap items = this.itemsByGroup;
               boolean containsKey = items.containsKey(name);
               LinkedHashMap totals = this.totalsByGroup;
               // A new group starts with an empty order list and a zero total. Example: orders of
               // 100 and 50 for the same company give that group a total of 150 and add 150 to
               // totalValue.
               if (!containsKey) {
                  items.put(name, new ArrayList<>());
                  Amount amount = new Amount();
                  amount.amount = 0.0;
                  totals.put(name, amount);
               }

               ((List) items.get(name)).add(order);
               Amount groupTotal = (Amount) totals.get(name);
               double current = groupTotal.amount;
               double orderTotal = order.totalValue;
               groupTotal.amount = current + orderTotal;
               this.totalValue += orderTotal;
               // totalQty sums the quantity of every item of every order, across all groups.
               for (OrderItem2 orderItem2 : db.loadOrderItems(order.orderId)) {
                  this.totalQty += orderItem2.quantity;
               }
            } while (cursor.moveToNext());
         }

         cursor.close();
      }

      return null;
   }

   @Override
   public final void onPostExecute(Object result) {
      super.onPostExecute(result);
      LinkedHashMap items = this.itemsByGroup;
      // The list is set and made visible only when at least one order was found and the list view
      // exists. The labels are set either way, with the quantity shown to at most three decimals.
      if (items.size() > 0 && this.listView != null) {
         OrderListAdapter adapter = new OrderListAdapter(this.activity, this.groupNames, items, this.totalsByGroup, 1);
         this.listView.setAdapter(adapter);
         this.listView.setVisibility(View.VISIBLE);
      }

      this.qtdeLabel.setText(PdfShareUtils.formatWithPattern("#,###,##0.###", this.totalQty));
      this.totalLabel.setText(PdfShareUtils.formatCurrency(this.totalValue));
   }
}
