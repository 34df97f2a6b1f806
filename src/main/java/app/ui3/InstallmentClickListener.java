/*
 * Handles the buttons of an installment dialog, one behavior per type code, all working on the
 * shared owner.state and its ItemTotals ledger. Code 0 shows a help list, 1 picks another payment
 * condition and 2 lists the company's existing titles. Code 3 adds a down payment, 4 adds one
 * installment and 5 selects items for payment. Any other code re-splits the open balance over the
 * active installments. Codes 1 to 5 act only when updateProVisibility returns false, and the
 * dialogs they build pass the user's input, together with owner.state, to separate click handlers.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.series.DoubleSeries;
import app.db.CartLine;
import app.db.DatabaseHelper;
import app.db.FilterItem;
import app.db.OrderWithItems;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.report.OrderUtils;
import app.sync.DialogActionListener;
import app.ui.FormaCobrancaAdapter;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.DialogClickHandler2;
import app.ui2.SalesUtils;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public final class InstallmentClickListener implements View.OnClickListener {
    public final int type;
    public final InstallmentDialog owner;

    public InstallmentClickListener(InstallmentDialog owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        InstallmentDialog dialog;
        String introText;
        String resourceId;
        switch (this.type) {
            default:
                InstallmentDialog dialog2 = this.owner;
                // Nothing is redistributed while paymentsTotal is exactly zero.
                if (((ItemTotals) dialog2.state.totals).paymentsTotal() != 0.0) {
                    ItemTotals totalsModel = ((ItemTotals) dialog2.state.totals);
                    // entries is emptied before the shares are reassigned, and refresh runs once,
                    // after every active item has its share.
                    totalsModel.entries.clear();
                    ArrayList<OrderWithItems> items = ((ItemTotals) dialog2.state.totals).activeItems();
                    double totalOpen = ((ItemTotals) dialog2.state.totals).remainingDue();
                    // splits the open balance across the active installments
                    Double[] allocated = (Double[]) new DoubleSeries(Double.valueOf(totalOpen), new ArrayList(), items.size()).values;
                    // allocated[j] is paired with items.get(j), relying on the series having been
                    // built with one value per active item.
                    int j = 0;
                    while (j < items.size()) {
                        OrderWithItems item = items.get(j);
                        double share = allocated[j];
                        item.titleValue = share;
                        // titleValue always takes the share. A selected item counts it as paid
                        // total with nothing open, and an unselected one keeps it all open. For a
                        // share of 50.0, a selected item gets total 50.0 and openAmount 0.0, while
                        // an unselected one gets total 0.0 and openAmount 50.0.
                        boolean included = item.selected;
                        if (included) {
                            item.total = allocated[j];
                            item.openAmount = 0.0;
                        } else {
                            item.total = 0.0;
                            item.openAmount = allocated[j];
                        }
                        j++;
                    }
                    ((ItemTotals) dialog2.state.totals).refresh();
                }
                break;
            case 5:
                // Here the visibility check goes through state.dialog rather than through owner
                // directly.
                dialog = (InstallmentDialog) this.owner.state.dialog;
                if (!dialog.updateProVisibility()) {
                    ItemTotals ledger = (ItemTotals) this.owner.state.totals;
                    Iterator iterator = ledger.allItems().iterator();
                    while (iterator.hasNext()) {
                        OrderWithItems item = (OrderWithItems) iterator.next();
                        // Only items for which hasItems is false are passed to selectForPayment;
                        // the rest keep their current state.
                        if (!item.hasItems()) {
                            this.owner.state.selectForPayment(item);
                        }
                    }
                    return;
                } else {
                    return;
                }
            case 4:
                dialog = this.owner;
                if (!dialog.updateProVisibility()) {
                    // The room left for a new installment is remainingDue minus the titleValue of
                    // every active item. With 300.0 due and active items of 100.0 and 150.0, 50.0
                    // remains and is prefilled in the amount field as "50.0".
                    double totalDue = ((ItemTotals) this.owner.state.totals).remainingDue();
                    Iterator iterator2 = ((ItemTotals) this.owner.state.totals).activeItems().iterator();
                    double paidForm = 0.0;
                    while (iterator2.hasNext()) {
                        OrderWithItems item2 = (OrderWithItems) iterator2.next();
                        paidForm = DateValue.add(paidForm, item2.titleValue);
                    }
                    double remainingBalance = DateValue.subtract2(totalDue, paidForm);
                    Activity activity2 = this.owner.activity;
                    // Zero or a negative result means the whole balance is already split, so only
                    // a toast appears.
                    if (remainingBalance <= 0.0) {
                        OrderUtils.showToast(VMApp.currentApp, R.string.ja_foi_parcelado_todo_o_valor_total, activity2, 1);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                    LayoutInflater inflater = this.owner.activity.getLayoutInflater();
                    View formView = inflater.inflate(R.layout.pedido_ajusta_titulo_fragment, null);
                    builder.setView(formView);
                    // Back presses and outside taps don't close the form; only its buttons do.
                    builder.setCancelable(false);
                    builder.setTitle(VMApp.currentApp.getString(R.string.parcela));
                    DateDisplayPicker dueDateDisplayPicker = (DateDisplayPicker) formView.findViewById(R.id.txt_dt_venc_parcela);
                    Date todayValue = DateValue.todayDate();
                    dueDateDisplayPicker.setDate(todayValue, this.owner.activity);
                    DatabaseHelper directoryDb = DatabaseHelper.getInstance(this.owner.activity);
                    FormaCobrancaAdapter methodAdapter = new FormaCobrancaAdapter(this.owner.activity);
                    ArrayList<PaymentMethod> activeMethods = directoryDb.loadActiveFormasCobranca();
                    methodAdapter.addAll(activeMethods);
                    // Without an active payment method the form can't be filled, so only a toast
                    // appears and the dialog built so far is never shown.
                    if (methodAdapter.getCount() == 0) {
                        OrderUtils.showToast(VMApp.currentApp, R.string.nenhuma_forma_de_cobranca_favor_de_cadastrar_uma_forma_de_cobranca, this.owner.activity, 1);
                    } else {
                        Spinner methodSpinner = (Spinner) formView.findViewById(R.id.cmbFormaEtnrada);
                        methodSpinner.setAdapter(methodAdapter);
                        dialog = this.owner;
                        // Preselects the spinner entry matching the document's chargeId.
                        dialog.selectConta(methodSpinner, dialog.docto.chargeId);
                        EditText amountField = (EditText) formView.findViewById(R.id.txt_vlr_entrada);
                        amountField.setText(String.valueOf(remainingBalance));
                        OrderWithItems newInstallment = new OrderWithItems();
                        // OK is handled by DialogClickHandler2 with code 1. It receives the amount
                        // field, a fresh OrderWithItems, the date picker, the spinner and
                        // owner.state.
                        app.report.DialogClickHandler2 confirmAction = new app.report.DialogClickHandler2(amountField, newInstallment, dueDateDisplayPicker, methodSpinner, this.owner.state, 1);
                        builder.setPositiveButton(android.R.string.ok, confirmAction);
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                        // Called after show with the amount field, so the keyboard comes up for
                        // the prefilled value.
                        SalesUtils.showKeyboardDelayed(builder.getContext(), amountField, true);
                    }
                    return;
                }
                return;
            case 3:
                dialog = this.owner;
                if (!dialog.updateProVisibility()) {
                    double remainingDueAmt = ((ItemTotals) this.owner.state.totals).remainingDue();
                    Activity activity = this.owner.activity;
                    // Only an exact zero balance is refused; any other value, including a negative
                    // one, opens the entry dialog.
                    if (remainingDueAmt == 0.0) {
                        OrderUtils.showToast(VMApp.currentApp, R.string.com_saldo_zero_nao_e_possivel_incluir_entradas, activity, 1);
                    } else {
                        AlertDialog.Builder entryBuilder = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View entryDialogView = inflater.inflate(R.layout.activity_dialog_input_box_entrada, null);
                        entryBuilder.setView(entryDialogView);
                        entryBuilder.setCancelable(false);
                        resourceId = VMApp.currentApp.getString(R.string.vlr_entrada);
                        entryBuilder.setTitle(resourceId);
                        TextView amountLabel = (TextView) entryDialogView.findViewById(R.id.txt_dialog_label_input_box);
                        introText = VMApp.currentApp.getString(R.string.valor);
                        amountLabel.setText(introText);
                        EditText amountField = (EditText) entryDialogView.findViewById(R.id.txt_dlg_input);
                        DatabaseHelper db = DatabaseHelper.getInstance(activity);
                        FormaCobrancaAdapter methodAdapter = new FormaCobrancaAdapter(activity);
                        ArrayList<PaymentMethod> methods = db.loadActiveFormasCobranca();
                        methodAdapter.addAll(methods);
                        if (methodAdapter.getCount() == 0) {
                            OrderUtils.showToast(VMApp.currentApp, R.string.nenhuma_forma_de_cobranca_favor_de_cadastrar_uma_forma_de_cobranca, activity, 1);
                        } else {
                            // pending starts with the adapter's first method and a zero amount,
                            // and the spinner is then preselected by the paymentId held in
                            // pending.item.
                            CartLine pending = new CartLine((PaymentMethod) methodAdapter.getItem(0), 0.0, "");
                            Spinner methodSpinner = (Spinner) entryDialogView.findViewById(R.id.cmbFormaEtnrada);
                            methodSpinner.setAdapter(methodAdapter);
                            InstallmentDialog dialog3 = this.owner;
                            dialog3.selectConta(methodSpinner, pending.item.paymentId);
                            // The OK handler receives the amount field, pending, the spinner and
                            // owner.state; Cancel gets its own DialogActionListener instead of
                            // null.
                            androidx.appcompat.widget.DialogButtonHandlers confirmAction = new androidx.appcompat.widget.DialogButtonHandlers(amountField, pending, methodSpinner, this.owner.state, 8);
                            entryBuilder.setPositiveButton(android.R.string.ok, confirmAction);
                            entryBuilder.setNegativeButton(android.R.string.cancel, new DialogActionListener(23));
                            entryBuilder.show();
                            SalesUtils.showKeyboardDelayed(entryBuilder.getContext(), amountField, true);
                            return;
                        }
                    }
                }
                return;
            case 2:
                dialog = this.owner;
                if (!dialog.updateProVisibility()) {
                    DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
                    // saleId takes docto.companyId, and titles are looked up by the idempresa
                    // field with that value.
                    long saleId = this.owner.docto.companyId;
                    HashMap cache = PaymentTitle.classCache;
                    ArrayList titles = dbHelper.findTitulosByField("idempresa", "R", saleId);
                    ArrayList<FilterItem> items2 = new ArrayList<>();
                    // Each title becomes a FilterItem. The due date is copied as milliseconds into
                    // a new DateValue, the description becomes text and titleValue becomes amount.
                    // isOverdue sets cleared, and included stays false.
                    for (PaymentTitle row : (ArrayList<PaymentTitle>) titles) {
                        FilterItem item = new FilterItem();
                        item.date = new DateValue(2);
                        item.text = "";
                        item.amount = 0.0;
                        item.included = false;
                        item.cleared = false;
                        long rowId = row.titleId;
                        DateValue dateVal = item.date;
                        Date dueDate = (Date) row.dueDate.value;
                        long dueTime = dueDate.getTime();
                        dateVal.setMillis(dueTime);
                        String label = row.description;
                        item.text = label;
                        Double amount = row.titleValue;
                        item.amount = amount;
                        boolean overdue = row.isOverdue();
                        item.cleared = overdue;
                        items2.add(item);
                    }
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this.owner.activity);
                    View dialogView = SqlBuilder.inflateInto(this.owner.activity, R.layout.app_titulos_dialog, null, builder2);
                    ListView listView = (ListView) dialogView.findViewById(R.id.lvAppTitulos);
                    TextView footer = (TextView) dialogView.findViewById(R.id.txt_total_sel_parc);
                    // The same list is passed as both list arguments, and the footer TextView is
                    // handed to the adapter.
                    InstallmentAdapter adapter = new InstallmentAdapter(this.owner.activity, items2, items2, footer);
                    listView.setAdapter(adapter);
                    DismissListener2 cancelAction = new DismissListener2(0);
                    // Only a Cancel button is added to this dialog.
                    builder2.setNegativeButton(android.R.string.cancel, cancelAction);
                    resourceId = VMApp.currentApp.getString(R.string.historico_de_parcelas);
                    builder2.setTitle(resourceId);
                    builder2.show();
                    return;
                }
                return;
            case 1:
                dialog = this.owner;
                if (!dialog.updateProVisibility()) {
                    double totalDueAmt = ((ItemTotals) this.owner.state.totals).remainingDue();
                    Activity nowActivity = this.owner.activity;
                    // As with the down payment, only an exact zero balance is refused.
                    if (totalDueAmt == 0.0) {
                        OrderUtils.showToast(VMApp.currentApp, R.string.com_saldo_zero_nao_e_possivel_incluir_entradas, nowActivity, 1);
                    } else {
                        ArrayList<PaymentTerms> paymentOptions = DatabaseHelper.getInstance(this.owner.activity).loadActivePaymentConditions();
                        String[] optionLabels = new String[paymentOptions.size()];
                        int idx = 0;
                        // Labels are built in list order, so a chosen index points at the same
                        // position in paymentOptions, which the handler receives. Each label is
                        // the condition name, then Constants.SEPARATOR, then describeDays.
                        while (idx < paymentOptions.size()) {
                            String sep = Constants.SEPARATOR;
                            String optionLabel = paymentOptions.get(idx).name + sep + paymentOptions.get(idx).describeDays();
                            optionLabels[idx] = optionLabel;
                            idx++;
                        }
                        AlertDialog.Builder chooserBuilder = new AlertDialog.Builder(nowActivity);
                        chooserBuilder.setTitle(VMApp.currentApp.getString(R.string.condicao_de_pagamento));
                        InstallmentDialog dialog4 = this.owner;
                        DialogClickHandler2 optionHandler = new DialogClickHandler2(25, dialog4, paymentOptions);
                        // The first option starts checked, and a pick goes to DialogClickHandler2
                        // with code 25 and the owner dialog.
                        chooserBuilder.setSingleChoiceItems(optionLabels, 0, optionHandler);
                        chooserBuilder.setNegativeButton(android.R.string.cancel, null);
                        chooserBuilder.show();
                    }
                }
                return;
            case 0:
                dialog = this.owner;
                String ajuda1Label = VMApp.currentApp.getString(R.string.ajuda1);
                String selecionarOutraCondicao = VMApp.currentApp.getString(R.string.selecionar_outra_condicao_de_pagamento_da_que_foi_definida_na_venda);
                String inclurUmaNovaParcela = VMApp.currentApp.getString(R.string.inclur_uma_nova_parcela);
                String exibeParcelaEmAberto = VMApp.currentApp.getString(R.string.exibe_as_parcelas_em_aberto_do_cliente);
                String salvar = VMApp.currentApp.getString(R.string.salvar1);
                String selecionarTodasAsParcelas = VMApp.currentApp.getString(R.string.selecionar_todas_as_parcelas_para_fazer_o_pagamento);
                // Each row map uses the thumbnail and name keys that SimpleAdapter binds, through
                // menuFrom and menuTo, to the row's image and text views.
                ArrayList<HashMap<String, Object>> menuItems = new ArrayList<>();
                HashMap<String, Object> menuHelp = new HashMap<>(2);
                menuHelp.put("thumbnail", android.R.drawable.ic_menu_help);
                menuHelp.put("name", ajuda1Label);
                menuItems.add(menuHelp);
                HashMap<String, Object> menuOtherCond = new HashMap<>(2);
                menuOtherCond.put("thumbnail", android.R.drawable.ic_menu_set_as);
                menuOtherCond.put("name", selecionarOutraCondicao);
                menuItems.add(menuOtherCond);
                HashMap<String, Object> menuNewInst = new HashMap<>(2);
                menuNewInst.put("thumbnail", android.R.drawable.ic_menu_add);
                menuNewInst.put("name", inclurUmaNovaParcela);
                menuItems.add(menuNewInst);
                HashMap<String, Object> menuOpenInst = new HashMap<>(2);
                menuOpenInst.put("thumbnail", android.R.drawable.ic_menu_recent_history);
                menuOpenInst.put("name", exibeParcelaEmAberto);
                menuItems.add(menuOpenInst);
                HashMap<String, Object> menuSave = new HashMap<>(2);
                menuSave.put("thumbnail", android.R.drawable.ic_menu_save);
                menuSave.put("name", salvar);
                menuItems.add(menuSave);
                HashMap<String, Object> menuSelectAll = new HashMap<>(2);
                menuSelectAll.put("thumbnail", R.drawable.img_select_all);
                menuSelectAll.put("name", selecionarTodasAsParcelas);
                menuItems.add(menuSelectAll);
                // No item click listener is set on the list here, and only Cancel closes the
                // dialog.
                AlertDialog.Builder menuBuilder = new AlertDialog.Builder(dialog.activity);
                View menuView = SqlBuilder.inflateInto(dialog.activity, R.layout.activity_list_dialog, null, menuBuilder);
                String[] menuFrom = {"thumbnail", "name"};
                int[] menuTo = {R.id.img_thub_dialog, R.id.txt_dialog};
                SimpleAdapter menuAdapter = new SimpleAdapter(dialog.activity, menuItems, R.layout.row_list_dialog, menuFrom, menuTo);
                ListView menuList = (ListView) menuView.findViewById(R.id.lvListDialog);
                menuList.setAdapter(menuAdapter);
                menuBuilder.setNegativeButton(android.R.string.cancel, null);
                String menuTitle = VMApp.currentApp.getString(R.string.ajuda);
                menuBuilder.setTitle(menuTitle);
                menuBuilder.show();
                return;
        }
    }
}
