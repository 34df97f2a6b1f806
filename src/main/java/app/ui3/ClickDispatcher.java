/*
 * Routes clicks from many screens and adapters through one View.OnClickListener. The kind value
 * picks a branch, and owner and payload are cast to whatever that branch expects. Whoever creates
 * the listener must pair each kind with matching owner and payload types, or the click throws
 * ClassCastException. Most branches take a callback or listener stored on the owner and hand it
 * the payload. Others build and show a dialog, a popup or a new activity.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.PopupMenu;

import com.lannotro.vendas.ConvitesEnvioActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.HomeCartoesActivity;
import com.lannotro.vendas.drawer.HomeComercialDetActivity;
import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.adapter.IndexedCallback;
import app.adapter.ItemActionListener;
import app.adapter.MapCallback;
import app.adapter.MapResultCallback;
import app.adapter.ObjectCallback2;
import app.adapter.OrderCursorAdapter;
import app.adapter.OrderListener;
import app.adapter.RowAdapter;
import app.adapter.RowAdapter2;
import app.adapter.ActionClickListener;
import app.adapter.ValueCallback;
import app.adapter.ValueListener;
import app.db.AppPreferences;
import app.db.CargaItem2;
import app.db.CompanyEntry;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.DocumentSettings;
import app.db.OrderItem2;
import app.db.OrderRecord;
import app.db.OrderTotals;
import app.db.PaymentTitle;
import app.db.SaleDraft;
import app.db.SalesDocument;
import app.db.SalesOrder;
import app.db.Settlement;
import app.db.Transaction2;
import app.engine.ActionDialog;
import app.home.HomeMenu;
import app.input.EmailInputListener;
import app.report.CardsRefreshCallback;
import app.report.DoctoListActions;
import app.report.DynamicCallback;
import app.report.NfeEntryHandler;
import app.search.OrderListAdapter;
import app.sales.callback.CallbackDispatcher3;
import app.sales.callback.DispatchCallback;
import app.sales.callback.PaymentActions;
import app.search.PricingEngine;
import app.ui.CargaFragment;
import app.ui.ContaSpinnerAdapter;
import app.ui.CursorRowAdapter3;
import app.ui.SearchFilter;
import app.ui.NotifRotaAdapter;
import app.ui.CompanyListAdapter;
import app.ui2.DateValue;
import app.ui2.MultiTypeAdapter;
import app.ui4.CargaExpandableAdapter;
import app.ui4.DocumentCursorAdapter;
import app.ui4.OrderItemAdapter;
import app.ui4.PaymentAdapter;
import app.ui4.RowCursorAdapter;
import app.ui4.TitleRowAdapter;

public final class ClickDispatcher implements View.OnClickListener {
    public final Object owner;
    public final Object payload;
    public final int kind;

    /**
     * The arguments come in the order kind, owner, payload, and all three fields are final, so one
     * instance always performs the same action.
     */
    public ClickDispatcher(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        PaymentTitle payment = null;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                ((OrderListener) ((ListaActions) owner).orderListener).onOrderSelected((OrderTotals) payload);
                return;
            case 1:
                CompanySelectDialog dlg = (CompanySelectDialog) owner;
                MapCallback cb = (MapCallback) payload;
                // A null callback skips delivery, but the dialog is still dismissed.
                if (cb != null) {
                    cb.onResult(dlg.selectedEntities);
                }
                dlg.dialog.dismiss();
                return;
            case 2:
                com.bumptech.glide.DialogHolder holder = (com.bumptech.glide.DialogHolder) owner;
                MapResultCallback mapResultCallback = (MapResultCallback) payload;
                if (mapResultCallback != null) {
                    mapResultCallback.deliver((HashMap) holder.j);
                }
                ((Dialog) holder.b).dismiss();
                return;
            case 3:
                DialogViews views = (DialogViews) owner;
                ValueCallback valueCallback = (ValueCallback) payload;
                if (valueCallback != null) {
                    // Maps the radio choice to a code: fiscal checked gives 0, editable checked
                    // gives 1, neither gives 2; for example, only editable checked delivers 1.
                    valueCallback.onValue(views.fiscalOption.isChecked() ? 0 : views.editableOption.isChecked() ? 1 : 2);
                }
                views.dialog.dismiss();
                return;
            case 4:
                DialogViews checked = (DialogViews) owner;
                // Unlike cases 3 and 5 there is no third outcome: with neither option checked the
                // click is ignored and the dialog stays open.
                if (checked.fiscalOption.isChecked() || checked.editableOption.isChecked()) {
                    ValueCallback checkedCallback = (ValueCallback) payload;
                    if (checkedCallback != null) {
                        checkedCallback.onValue(checked.fiscalOption.isChecked() ? 0 : 1);
                    }
                    checked.dialog.dismiss();
                    return;
                }
                return;
            case 5:
                DialogViews views2 = (DialogViews) owner;
                ValueCallback valueCallback2 = (ValueCallback) payload;
                if (valueCallback2 != null) {
                    // This uses the same 0, 1 or 2 mapping and the same unconditional dismiss as
                    // case 3.
                    valueCallback2.onValue(views2.fiscalOption.isChecked() ? 0 : views2.editableOption.isChecked() ? 1 : 2);
                }
                views2.dialog.dismiss();
                return;
            case 6:
                ValueListener valueListener = (ValueListener) payload;
                if (valueListener != null) {
                    // The calculator display text is parsed as a double, so "12.5" gives 12.5,
                    // while non-numeric text makes parseDouble throw NumberFormatException out of
                    // onClick.
                    valueListener.onValueChanged(Double.parseDouble(((Calculator) owner).display.getText().toString()));
                    return;
                }
                return;
            case 7:
                ((IndexedCallback) ((OrderCursorAdapter) owner).dateFormat).onIndexed(view.getId(), payload);
                return;
            case 8:
                CargaFragment carga = ((CargaExpandableAdapter) owner).listener;
                CargaItem2 cargaItem = (CargaItem2) payload;
                ActionClickListener selection = new ActionClickListener(28, carga, cargaItem);
                CargaFragment.NavigationSheet optionsDialog = new CargaFragment.NavigationSheet();
                optionsDialog.listener = selection;
                // The sheet is stored on the fragment even when the state check below stops it
                // from being shown.
                carga.navSheet = optionsDialog;
                // Showing a DialogFragment after the activity has saved its state throws
                // IllegalStateException, so the click is dropped in that window.
                if (!carga.getActivity().getSupportFragmentManager().isStateSaved()) {
                    carga.navSheet.show(carga.getActivity().getSupportFragmentManager(), carga.navSheet.getTag());
                }
                return;
            case 9:
                ((CursorRowAdapter3) owner).callback.onIndexed(R.id.action_excluir, payload);
                return;
            case 10:
                ((RowCursorAdapter) owner).filter.onIndexed(view.getId(), payload);
                return;
            case 11:
                CardsRefreshCallback cards = (CardsRefreshCallback) ((MultiTypeAdapter) owner).items;
                DynamicCallback refresh = new DynamicCallback(cards, 23);
                Conta conta = (Conta) payload;
                HomeCartoesActivity cardsActivity = cards.activity;
                // Builds the card payment dialog for the clicked account, handing it refresh as
                // the callback it keeps.
                com.bumptech.glide.DialogHolder payDialog = new com.bumptech.glide.DialogHolder(cardsActivity, conta, refresh);
                String title = cardsActivity.getString(R.string.pagar_cartao);
                AlertDialog alert = (AlertDialog) payDialog.c;
                alert.setTitle(title);
                payDialog.j = DatabaseHelper.getDefaultInstance().loadContas();
                Date date = DateValue.todayDate();
                DateDisplayPicker picker = (DateDisplayPicker) payDialog.d;
                Activity dialogActivity = (Activity) payDialog.b;
                picker.setDate(date, dialogActivity);
                // The suggested amount is the absolute balance, so a saldo of -150.5 prefills
                // "150.5" and 100.0 prefills "100.0".
                String amount = String.valueOf(Math.abs(((Conta) payDialog.i).saldo));
                EditText valueEdit = (EditText) payDialog.e;
                valueEdit.setText(amount);
                ArrayAdapter spinnerAdapter = new ContaSpinnerAdapter(dialogActivity);
                payDialog.g = spinnerAdapter;
                List contas = (List) payDialog.j;
                if (contas != null) {
                    spinnerAdapter.addAll(contas);
                }
                ContaSpinnerAdapter contaAdapter = (ContaSpinnerAdapter) payDialog.g;
                Spinner spinner = (Spinner) payDialog.f;
                spinner.setAdapter(contaAdapter);
                // Example: with a stored id of 7 and accounts with ids 3 and 7, the loop selects
                // position 1 and breaks past the fallback. With a stored value of 0 or less, or no
                // match, position 0 is selected when the list is not empty.
                int lastContaId = AppPreferences.getInt("mru_conta_lanc_avulsto");
                // select the most recently used account, otherwise the first one
                selectConta: {
                    if (lastContaId > 0) {
                        ArrayAdapter current = (ContaSpinnerAdapter) spinner.getAdapter();
                        if (current == null) {
                            // A missing adapter leaves the block without even the first-item
                            // fallback.
                            break selectConta;
                        }
                        for (int i = 0; i < current.getCount(); i++) {
                            Conta contaItem = (Conta) current.getItem(i);
                            // Null entries are skipped, and the first account whose id matches
                            // wins.
                            if (contaItem != null && contaItem.id == lastContaId) {
                                spinner.setSelection(i);
                                break selectConta;
                            }
                        }
                    }
                    if (((ContaSpinnerAdapter) payDialog.g).getCount() > 0) {
                        spinner.setSelection(0);
                    }
                }
                // Focus goes to the amount field first, and the delayed task runs 500 ms later on
                // the main thread, since onClick runs there and the Handler binds to that looper.
                valueEdit.requestFocus();
                new Handler().postDelayed(new TaskRunner(payDialog, 13), 500L);
                alert.show();
                // getButton(-1) asks for the positive button, which exists only after show(), so
                // the listener must be attached here. A listener set directly on the button
                // replaces the dialog's automatic dismiss for that button.
                alert.getButton(-1).setOnClickListener((ActionClickListener3) payDialog.k);
                return;
            case 12:
                // The activity comes from the payload, not the owner; the owner only supplies the
                // email title string, and the input starts empty.
                new PinOrTextInputDialog((Activity) payload, ((ConvitesEnvioActivity) owner).getString(R.string.email), "", new EmailInputListener(this)).builder.show();
                return;
            case 13:
                NfeEntryHandler handler = (NfeEntryHandler) ((androidx.appcompat.app.ScreenListAdapter) owner).f;
                // With no handler on the owner, the click does nothing.
                if (handler != null) {
                    DocumentItem docItem = (DocumentItem) payload;
                    ActionDialog action = new ActionDialog(11, handler, docItem);
                    HomeEntradaNFeFragment nfeFragment = handler.fragment;
                    PaymentActions pickerDialog = new PaymentActions(nfeFragment, action);
                    CompanyListAdapter pickerAdapter = (CompanyListAdapter) pickerDialog.cache;
                    new SearchFilter(pickerAdapter, 7).filter("");
                    ActionClickListener3 buttonListener = new ActionClickListener3(pickerDialog, 8);
                    ((ImageView) pickerDialog.extra).setOnClickListener(buttonListener);
                    ((Dialog) pickerDialog.source).show();
                    return;
                }
                return;
            case 14:
                ((ItemActionListener) ((MultiTypeAdapter) owner).data).onItemDeleted((DocumentItem) payload);
                return;
            case 15:
                DoctoListActions loader = ((DocumentCursorAdapter) owner).loader;
                int viewId = view.getId();
                SalesDocument doc = (SalesDocument) payload;
                // A null document makes the click a no-op. Otherwise the separate id checks below
                // can match at most one button, since each compares against a different id.
                if (doc != null) {
                    HomeLstDoctosFragment fragment = loader.fragment;
                    if (viewId == R.id.btn_row_docto_editar) {
                        fragment.openDocto(doc);
                    }
                    if (viewId == R.id.btn_imprimir) {
                        int flag = HomeLstDoctosFragment.DEFAULT_MODE;
                        CallbackDispatcher3 printAction = new CallbackDispatcher3(doc, 16, fragment, false);
                        ActionDialog request = new ActionDialog(fragment, printAction);
                        request.requestCode = 25;
                        request.execute();
                    }
                    if (viewId == R.id.btn_row_pagamentos) {
                        PopupMenu popupMenu = new PopupMenu(fragment, view);
                        popupMenu.inflate(R.menu.menu_docto_opcoes);
                        // The document's options (installments, payments) are handled by the
                        // DispatchCallback that holds the screen and the document.
                        popupMenu.setOnMenuItemClickListener(new DispatchCallback(doc, 16, fragment, false));
                        // show the popup anchored to the row button
                        popupMenu.show();
                    }
                    if (viewId == R.id.btn_row_excluir) {
                        // Hands the row's document to the fragment's static delete dialog helper,
                        // passing null as its third argument.
                        HomeLstDoctosFragment.showDeleteDialog(fragment, doc, null);
                        return;
                    }
                    return;
                }
                return;
            case 16:
                // The adapter's context is cast to Activity, so this kind only works when the
                // adapter was built with an Activity.
                new EntityHistoryDialog((Activity) ((RowAdapter2) owner).context, ((CompanyEntry) payload).linkedCompany.idEmpresa).show();
                return;
            case 17:
                ((IndexedCallback) ((MultiTypeAdapter) owner).items).onIndexed(view.getId(), (DocumentSettings) payload);
                return;
            case 18:
                ObjectCallback2 objectCallback2 = ((PaymentAdapter) owner).listener;
                if (objectCallback2 != null) {
                    // The payload is a settlement, but the callback receives the title that the
                    // settlement references.
                    objectCallback2.onObject(((Settlement) payload).titleRef);
                    return;
                }
                return;
            case 19:
                PedidoVendaActivity2 activity = ((OrderItemAdapter) owner).listener.activity;
                ((Dialog) new HomeMenu(activity, ((OrderItem2) payload).materialId).items).show();
                return;
            case 20:
                Transaction2 transaction2 = (Transaction2) payload;
                // A settlement takes precedence: a transaction with both gets its original entry,
                // and a bank transfer without a settlement gets its copy entry. Anything else
                // leaves payment null and the click does nothing.
                if (transaction2.hasSettlement()) {
                    payment = transaction2.originalEntry;
                } else if (transaction2.isBankTransfer()) {
                    payment = transaction2.copyEntry;
                }
                if (payment != null) {
                    ObjectCallback2 objectCallback22 = ((RowAdapter) owner).host;
                    if (objectCallback22 != null) {
                        objectCallback22.onObject(payment);
                        return;
                    }
                    return;
                }
                return;
            case 21:
                // The adapter's context is cast to the callback, so it must implement
                // ObjectCallback2; a null context skips the call.
                ObjectCallback2 objectCallback23 = (ObjectCallback2) ((NotifRotaAdapter) owner).context;
                if (objectCallback23 != null) {
                    objectCallback23.onObject((OrderRecord) payload);
                    return;
                }
                return;
            case 22:
                ((RowCursorAdapter) owner).filter.onIndexed(view.getId(), payload);
                return;
            case 23:
                // Cases 23 and 24 use the same adapter callback and differ only in the payload
                // type, PaymentTitle or ExtendedTitle.
                ObjectCallback2 callback = ((TitleRowAdapter) owner).callback;
                if (callback != null) {
                    callback.onObject((PaymentTitle) payload);
                    return;
                }
                return;
            case 24:
                ObjectCallback2 callback2 = ((TitleRowAdapter) owner).callback;
                if (callback2 != null) {
                    callback2.onObject((ExtendedTitle) payload);
                    return;
                }
                return;
            case 25:
                ((PricingEngine) owner).valueCallback.onValue(1.0d, -1, (SaleDraft) payload);
                return;
            default:
                // Reached for kind 26 and above and for negative kinds. The order id travels to
                // the detail screen in the "idpedido" extra.
                OrderListAdapter adapter = (OrderListAdapter) owner;
                // The Intent only takes the application context to name its target. Starting it
                // from the adapter's activity means no new-task flag is needed.
                Context applicationContext = adapter.activity.getApplicationContext();
                Intent intent = new Intent(applicationContext, HomeComercialDetActivity.class);
                intent.putExtra("idpedido", ((SalesOrder) payload).orderId);
                adapter.activity.startActivity(intent);
        }
    }
}
