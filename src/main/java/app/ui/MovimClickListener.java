/*
 * Handles clicks on a company's movement row, with one action per button. The actions open the
 * company editor, the installment payment dialog, the agenda, a popup of recent orders, or a popup
 * of reports and new documents. Each action reaches the HomeLstMovimClientesActivity through the
 * MultiListener stored in the adapter's source field, and does nothing if that field is null.
 * Popup item clicks go back to the activity, which tells the two menus apart by group 100 or 200.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.report.ClientAgendaCallbacks;
import app.report.CustomerBalanceReport;
import app.report.MultiListener;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.OrderEntry;
import app.db.SalesOrder;
import app.tips.AppHelper;
import app.ui3.InstallmentPaymentDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;

import java.util.ArrayList;
import java.util.Calendar;

public final class MovimClickListener implements View.OnClickListener {
   /**
    * 0 edit company, 1 installments, 2 agenda, 3 recent orders, any other value the report menu.
    */
   public final int action;
   public final EmpresaAdapter holder;
   public final OrderEntry entry;

   public MovimClickListener(EmpresaAdapter holder, OrderEntry entry, int action) {
      this.action = action;
      this.holder = holder;
      this.entry = entry;
   }

   @Override
   public final void onClick(View view) {
      MultiListener listener;
      HomeLstMovimClientesActivity activity;
      switch(this.action) {
      case 0:
         listener = (MultiListener)this.holder.source;
         if(listener != null) {
            activity = (HomeLstMovimClientesActivity)listener.target;
            // entry.idOrder is used as the company id in every action. The editor receives the
            // loaded company's idEmpresa under the "idempresa" extra.
            Company company = DatabaseHelper.getInstance(activity).getEmpresa(this.entry.idOrder);
            Intent intent = new Intent(activity.getApplicationContext(), HomeEmpresaEdicaoActivity.class);
            intent.putExtra("idempresa", company.idEmpresa);
            activity.startActivity(intent);
         }
         break;
      case 1:
         listener = (MultiListener)this.holder.source;
         if(listener != null) {
            activity = (HomeLstMovimClientesActivity)listener.target;
            // A second id argument of 0L is passed along with the company id; the customer is
            // loaded separately from the default database instance.
            InstallmentPaymentDialog parcelasDialog = new InstallmentPaymentDialog(activity, this.entry.idOrder, 0L);
            parcelasDialog.dialog.setTitle(VMApp.currentApp.getString(R.string.parcelas));
            // Wrapping the same MultiListener lets the dialog report back to the list screen.
            parcelasDialog.listener = new ClientAgendaCallbacks(listener);
            parcelasDialog.customer = DatabaseHelper.getDefaultInstance().getEmpresa(this.entry.idOrder);
            parcelasDialog.show();
         }
         break;
      case 2:
         listener = (MultiListener)this.holder.source;
         if(listener != null) {
            activity = (HomeLstMovimClientesActivity)listener.target;
            EventRepository loader = new EventRepository(activity);
            ArrayList events = loader.getEventsByCompany(this.entry.idOrder);
            ClientAgendaCallbacks callbacks = new ClientAgendaCallbacks(listener);
            AppHelper agenda = new AppHelper(activity, events, callbacks, null, Calendar.getInstance(), this.entry.idOrder);
            // The agenda's context field holds the Dialog to display, so it is cast here in order
            // to set the title and show it.
            Dialog dialog = (Dialog)agenda.context;
            dialog.setTitle(VMApp.currentApp.getString(R.string.agenda));
            dialog.show();
         }
         break;
      case 3:
         listener = (MultiListener)this.holder.source;
         if(listener != null) {
            activity = (HomeLstMovimClientesActivity)listener.target;
            PopupMenu popup = new PopupMenu(activity, view);
            popup.setOnMenuItemClickListener(activity);
            // Asks the report for recent orders of this company, using 4 as its first argument,
            // and lists each one as a popup item.
            ArrayList orders = new CustomerBalanceReport(0).listRecentOrders(4, this.entry.idOrder);

            for(int i = 0; i < orders.size(); ++i) {
               Object[] args = new Object[2];
               SalesOrder order = (SalesOrder)orders.get(i);
               Menu menu = popup.getMenu();
               // The order id goes through its text form to become an int menu id, so an id
               // outside int range makes parseInt throw NumberFormatException.
               int itemId = Integer.parseInt(String.valueOf(order.orderId));
               String format = VMApp.currentApp.getString(R.string.nº_s_s);
               args[0] = order.orderNumber;
               args[1] = order.orderDate.toDateString();
               // Group 100 marks these as order entries, and the loop index keeps them in list
               // order.
               menu.add(100, itemId, i, String.format(format, args));
            }
            popup.show();
         }
         break;
      default:
         listener = (MultiListener)this.holder.source;
         if(listener != null) {
            activity = (HomeLstMovimClientesActivity)listener.target;
            // Stored before the menu appears so that the activity's item handler knows which entry
            // the chosen report or new document applies to.
            activity.selectedItem = this.entry;
            PopupMenu popup = new PopupMenu(activity, view);
            popup.setOnMenuItemClickListener(activity);
            // Item ids 0 to 6 in group 200 are the values the activity's menu handler receives for
            // these entries.
            popup.getMenu().add(200, 0, 0, VMApp.currentApp.getString(R.string.relatorio_de_vendas));
            popup.getMenu().add(200, 1, 0, VMApp.currentApp.getString(R.string.relatorio_de_titulos));
            popup.getMenu().add(200, 2, 0, VMApp.currentApp.getString(R.string.relatorio_de_pagamentos));
            popup.getMenu().add(200, 3, 0, VMApp.currentApp.getString(R.string.relatorio_resumo_vendas));
            popup.getMenu().add(200, 4, 0, VMApp.currentApp.getString(R.string.relatorio_resumo_parcelas));
            popup.getMenu().add(200, 5, 0, VMApp.currentApp.getString(R.string.nova_venda));
            popup.getMenu().add(200, 6, 0, VMApp.currentApp.getString(R.string.novo_orcamento));
            popup.show();
         }
      }

   }
}
