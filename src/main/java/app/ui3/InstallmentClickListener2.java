/*
 * One click listener serves several buttons of an installment dialog and picks its behaviour from
 * the action code given at construction. The codes cover saving installments after checking their
 * sum against the sale total, a help menu, a history of the document's titles, adding a down
 * payment, adding one installment, removing the listed installments, and, for any other code,
 * rewriting every listed installment from a series built on the balance. All branches read or
 * change the PaymentTotals held by the owner's parcelasAdapter. The dialogs they open hand the
 * user's choice to handler objects built with this listener or with that adapter.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.db.DatabaseHelper;
import app.db.FilterItem;
import app.db.OrderTotals;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.PricedLine;
import app.series.DoubleSeries;

import app.report.OrderUtils;
import app.sync.DialogActionListener;
import app.ui.PaymentFormAdapter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class InstallmentClickListener2 implements View.OnClickListener {
   /**
    * Codes 0 to 5 each have their own branch in onClick; any other value recomputes the
    * installment values.
    */
   public final int action;
   /**
    * The dialog whose activity, document and parcelasAdapter every branch uses.
    */
   public final InstallmentDialog2 owner;

   public InstallmentClickListener2(InstallmentDialog2 owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      String title;
      String message;
      InstallmentDialog2 owner = this.owner;
      switch(this.action) {
      case 0: {
         // Remaining value is the sale total minus the entries' sum minus the listed installments'
         // sum; for example, total 100, entries 20 and installments 70 leave 10, which asks the
         // user to confirm.
         PaymentTotals totals = (PaymentTotals)owner.parcelasAdapter.totals;
         BigDecimal remaining = totals.total.subtract(totals.sumEntries()).subtract(totals.sumAdapterItems());
         // The comparison uses the BigDecimal's double value, so only an exact zero saves at once;
         // any positive or negative remainder shows a confirmation first.
         if (remaining.doubleValue() == 0.0) {
            owner.saveParcelas();
         } else {
            // A positive remainder means part of the total is still unallocated, and the message
            // shows that amount formatted as currency; a negative one means more than the total
            // was allocated.
            if (remaining.doubleValue() > 0.0) {
               title = VMApp.currentApp.getString(R.string.falta_parcelar);
               message = String.format(Locale.US,
                     VMApp.currentApp.getString(R.string.nao_foi_parcelado_o_total_da_venda_esta_faltando_parcelar_s_para_totalizar_a_venda_ndeseja_continuar),
                     PdfShareUtils.formatCurrency(remaining.doubleValue()));
            } else {
               title = VMApp.currentApp.getString(R.string.valor_parcelado_maior);
               message = VMApp.currentApp.getString(R.string.o_valor_parcelado_e_maior_que_o_total_da_venda_ndeseja_continuar);
            }

            // OK goes to a DialogClickHandler2 built with this listener, and cancel goes to a
            // DialogActionListener; saving after confirmation happens in those handlers, not here.
            new AlertDialog.Builder(owner.activity).setTitle(title).setMessage(message)
                  .setPositiveButton(android.R.string.ok, new DialogClickHandler2(this, 14))
                  .setNegativeButton(android.R.string.cancel, new DialogActionListener(26)).show();
         }
         break;
      }
      case 1: {
         // Four help rows, each a map with a thumbnail drawable and a name, bound to the row
         // layout's image and text views by the from and to arrays below.
         ArrayList options = new ArrayList();
         HashMap help = new HashMap(2);
         help.put("thumbnail", android.R.drawable.ic_menu_help);
         help.put("name", VMApp.currentApp.getString(R.string.ajuda1));
         options.add(help);
         HashMap history = new HashMap(2);
         history.put("thumbnail", android.R.drawable.ic_menu_recent_history);
         history.put("name", VMApp.currentApp.getString(R.string.exibe_as_parcelas_em_aberto_do_fornecedor));
         options.add(history);
         HashMap save = new HashMap(2);
         save.put("thumbnail", android.R.drawable.ic_menu_save);
         save.put("name", VMApp.currentApp.getString(R.string.salvar1));
         options.add(save);
         HashMap selectAll = new HashMap(2);
         selectAll.put("thumbnail", R.drawable.img_select_all);
         selectAll.put("name", VMApp.currentApp.getString(R.string.selecionar_todas_as_parcelas_para_fazer_o_pagamento));
         options.add(selectAll);
         Activity activity = owner.activity;
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         View dialogView = SqlBuilder.inflateDialogView(activity, R.layout.activity_list_dialog, null, builder);
         // A button with a null listener just dismisses the dialog.
         builder.setNegativeButton(android.R.string.cancel, null);
         ListView listView = (ListView)dialogView.findViewById(R.id.lvListDialog);
         String[] from = new String[]{"thumbnail", "name"};
         int[] to = new int[]{R.id.img_thub_dialog, R.id.txt_dialog};
         // The rows are only displayed; no item click listener is set on this list.
         listView.setAdapter(new SimpleAdapter(activity, options, R.layout.row_list_dialog, from, to));
         builder.setTitle(VMApp.currentApp.getString(R.string.ajuda));
         builder.show();
         break;
      }
      case 2: {
         DatabaseHelper db = DatabaseHelper.getDefaultInstance();
         long idDocto = owner.documento.docId;
         // Loads the titles whose iddocto equals this document's id, with "P" passed as the
         // lookup's second argument.
         ArrayList titles = db.findTitulosByField("iddocto", "P", idDocto);
         ArrayList items = new ArrayList();

         for (PaymentTitle paymentTitle : (ArrayList<PaymentTitle>) titles) {
            FilterItem item = new FilterItem();
            // Each row gets its own DateValue, set from the title's due date; the defaults written
            // first are overwritten by the title's label, value and overdue flag, except included,
            // which stays false.
            DateValue date = item.date = new DateValue(2);
            item.text = "";
            item.amount = 0.0;
            item.included = false;
            item.cleared = false;
            date.setMillis(((Date)paymentTitle.dueDate.value).getTime());
            item.text = paymentTitle.label;
            item.amount = paymentTitle.titleValue;
            item.cleared = paymentTitle.isOverdue();
            items.add(item);
         }

         Activity activity = owner.activity;
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         View dialogView = SqlBuilder.inflateDialogView(activity, R.layout.app_titulos_dialog, null, builder);
         ListView listView = (ListView)dialogView.findViewById(R.id.lvAppTitulos);
         TextView totalView = (TextView)dialogView.findViewById(R.id.txt_total_sel_parc);
         // The same list is passed twice to InstallmentAdapter, together with the text view that
         // shows the selected total.
         listView.setAdapter(new InstallmentAdapter(activity, items, items, totalView));
         builder.setNegativeButton(android.R.string.cancel, new DismissListener2(0));
         builder.setTitle(VMApp.currentApp.getString(R.string.historico_de_parcelas));
         builder.show();
         break;
      }
      case 3: {
         ListaActions actions = owner.parcelasAdapter;
         // When updateVersaoProVisibility returns true, this branch does nothing.
         if (!owner.updateVersaoProVisibility()) {
            // A zero balance allows no down payment, so only a toast is shown; because the double
            // comparison is exact, any non-zero balance, including a negative one, opens the entry
            // dialog.
            double balance = ((PaymentTotals)actions.totals).getBalance().doubleValue();
            Activity activity = owner.activity;
            if (balance == 0.0) {
               OrderUtils.showToast(VMApp.currentApp, R.string.com_saldo_zero_nao_e_possivel_incluir_entradas, activity, 1);
            } else {
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               View dialogView = SqlBuilder.inflateDialogView(activity, R.layout.activity_dialog_input_box_entrada, null, builder);
               builder.setTitle(VMApp.currentApp.getString(R.string.vlr_entrada));
               ((TextView)dialogView.findViewById(R.id.txt_dialog_label_input_box))
                     .setText(VMApp.currentApp.getString(R.string.valor));
               EditText valueField = (EditText)dialogView.findViewById(R.id.txt_dlg_input);
               DatabaseHelper db = DatabaseHelper.getInstance(activity);
               // The spinner adapter is filled with the active charging forms; if none load, the
               // dialog is never shown and a toast asks the user to register one.
               ArrayAdapter adapter = new PaymentFormAdapter(activity);
               adapter.addAll(db.loadActiveFormasCobranca());
               if (adapter.getCount() == 0) {
                  OrderUtils.showToast(VMApp.currentApp, R.string.nenhuma_forma_de_cobranca_favor_de_cadastrar_uma_forma_de_cobranca, activity, 1);
               } else {
                  // The new entry starts at zero with the first loaded payment method, and that
                  // method's id preselects the spinner.
                  PricedLine entry = new PricedLine((PaymentMethod)adapter.getItem(0), BigDecimal.ZERO, "");
                  Spinner spinner = (Spinner)dialogView.findViewById(R.id.cmbFormaEtnrada);
                  spinner.setAdapter(adapter);
                  owner.selectFormaCobranca(spinner, entry.product.paymentId);
                  // OK goes to a DialogButtonHandlers that receives the value field, entry,
                  // spinner and adapter, so the typed value is read and applied there.
                  builder.setPositiveButton(android.R.string.ok,
                        new androidx.appcompat.widget.DialogButtonHandlers(valueField, entry, spinner, actions, 9));
                  builder.setNegativeButton(android.R.string.cancel, new DialogActionListener(25));
                  builder.show();
               }
            }
         }
         break;
      }
      case 4: {
         ListaActions actions = owner.parcelasAdapter;
         if (!owner.updateVersaoProVisibility()) {
            // Here the remaining value is the balance minus the listed installments' sum; zero or
            // less means everything is already split, so a toast replaces the dialog.
            BigDecimal remaining = ((PaymentTotals)actions.totals).getBalance().subtract(((PaymentTotals)actions.totals).sumAdapterItems());
            double remainingValue = remaining.doubleValue();
            Activity activity = owner.activity;
            if (remainingValue <= 0.0) {
               OrderUtils.showToast(VMApp.currentApp, R.string.ja_foi_parcelado_todo_o_valor_total, activity, 1);
            } else {
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               View dialogView = SqlBuilder.inflateDialogView(activity, R.layout.pedido_ajusta_titulo_fragment, null, builder);
               builder.setTitle(VMApp.currentApp.getString(R.string.parcela));
               DateDisplayPicker picker = (DateDisplayPicker)dialogView.findViewById(R.id.txt_dt_venc_parcela);
               // The due-date picker starts at today.
               picker.setDate(DateValue.todayDate(), activity);
               DatabaseHelper db = DatabaseHelper.getInstance(activity);
               ArrayAdapter adapter = new PaymentFormAdapter(activity);
               adapter.addAll(db.loadActiveFormasCobranca());
               if (adapter.getCount() == 0) {
                  OrderUtils.showToast(VMApp.currentApp, R.string.nenhuma_forma_de_cobranca_favor_de_cadastrar_uma_forma_de_cobranca, activity, 1);
               } else {
                  Spinner spinner = (Spinner)dialogView.findViewById(R.id.cmbFormaEtnrada);
                  spinner.setAdapter(adapter);
                  // The spinner preselects the document's own charge id, unlike the down-payment
                  // branch, which uses the first loaded method.
                  owner.selectFormaCobranca(spinner, owner.documento.chargeId);
                  TextView valueField = (EditText)dialogView.findViewById(R.id.txt_vlr_entrada);
                  // The value field is prefilled with the full remaining amount as text; for
                  // example, a remainder of 10.50 shows "10.50".
                  valueField.setText(String.valueOf(remaining));
                  OrderTotals installment = new OrderTotals();
                  // A new, empty OrderTotals is passed to the OK handler together with the value
                  // field, picker, spinner and adapter, which fill and add it.
                  builder.setPositiveButton(android.R.string.ok,
                        new app.report.DialogClickHandler2(valueField, installment, picker, spinner, actions, 3));
                  builder.setNegativeButton(android.R.string.cancel, null);
                  builder.show();
               }
            }
         }
         break;
      }
      case 5: {
         ListaActions actions = owner.parcelasAdapter;
         // This check runs on the adapter's dialog cast to InstallmentDialog2, not on owner.
         if (!((InstallmentDialog2)actions.dialog).updateVersaoProVisibility()) {
            // Each listed installment is passed to removeEntry.
            for (OrderTotals entry : (ArrayList<OrderTotals>) ((PaymentTotals)actions.totals).getAdapterItems()) {
               actions.removeEntry(entry);
            }
         }
         break;
      }
      default: {
         PaymentTotals totals = (PaymentTotals)owner.parcelasAdapter.totals;
         // Entries are cleared before the balance is read, so the values below are built after
         // that removal.
         totals.entries.clear();
         ArrayList items = totals.getAdapterItems();
         // split the balance evenly over the installments
         Object values = new DoubleSeries(Double.valueOf(totals.getBalance().doubleValue()), new ArrayList(), items.size()).values;

         for (int i = 0; i < items.size(); ++i) {
            OrderTotals entry = (OrderTotals)items.get(i);
            entry.subtotal = BigDecimal.valueOf(((Double[])values)[i].doubleValue());
            // Each value becomes the subtotal; a discounted installment also takes it as its total
            // with amount zero, and any other takes it as its amount with total zero.
            if (entry.discounted) {
               entry.total = BigDecimal.valueOf(((Double[])values)[i].doubleValue());
               entry.amount = BigDecimal.ZERO;
            } else {
               entry.total = BigDecimal.ZERO;
               entry.amount = BigDecimal.valueOf(((Double[])values)[i].doubleValue());
            }
         }

         // refresh runs once, after all installments are rewritten.
         totals.refresh();
      }
      }

   }
}
