/*
 * A single callback object serves many screens of the sales and finance app. It implements a dozen
 * listener interfaces and reacts to callbacks from dialogs, bottom sheets, loaders, date pickers
 * and list items. Each instance pairs an integer kind with a target object. Methods that serve
 * several screens switch on kind and cast target to the owner that kind expects. Other methods
 * ignore kind and always cast target to one fixed type. Most branches end by reloading account
 * groups and asking the owning screen to reload its list, so what is shown matches the database
 * after a change.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.CarteirasEmpresasAdicionarEmprActivity;
import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.DoctoAvulsoActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.FinanPagamentosActivity;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;
import com.lannotro.vendas.drawer.HistPedidosActivity;
import com.lannotro.vendas.drawer.HomeCaixaDiarioActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;

import app.adapter.ActionClickListener;
import app.adapter.EntityCallback;
import app.adapter.FinishCallback;
import app.adapter.ItemActionListener;
import app.adapter.ItemCallback;
import app.adapter.LifecycleCallback;
import app.adapter.ValueCallback;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.SalesOrder;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.home.HomeMenu;
import app.loader.ReportFileProvider;
import app.sync.ApiSettings;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.CallbackDispatcher3;
import app.sales.callback.DispatchCallback;
import app.sync.SyncDialog;
import app.util.SqlBuilder;
import app.tips.AppHelper;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.BottomSheetHelper;
import app.ui3.DatePeriod;
import app.ui3.ReportHelper;
import app.ui3.ColorCallback;
import app.ui3.SearchQueryReader;
import app.ui3.SheetActionHandler;
import app.ui4.DateRangeListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * One instance is built for one purpose, so only the interface method that fits its kind and
 * target is expected to be called; calling another method casts target to the wrong type and
 * throws ClassCastException.
 */
public final class DynamicCallback implements ColorCallback, SheetActionHandler, EntityCallback, ItemActionListener, ValueCallback, DateRangeListener, FinishCallback, ItemCallback, ReportFileProvider, LifecycleCallback {
    /**
     * Chooses the branch in onValue, onFinish, onDateRangeChanged and onItem; the remaining
     * methods never read it.
     */
    public final int kind;
    /**
     * Owner reached by the callback; its runtime type has to match what the method and kind cast
     * it to.
     */
    public final Object target;

    public DynamicCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Opens the category edit dialog for the tapped category, with a nested callback of kind 28 to
     * refresh the list afterwards.
     */
    @Override
    public void onStart(Object obj) {
        CatFinanListObserver catFinanListObserver = (CatFinanListObserver) this.target;
        // The permission check runs before anything else, so a blocked user gets no dialog even
        // for a valid category.
        if (SalesUtils.checkAccessBlocked(catFinanListObserver.activity, "PERM_CAD_CATEGORIA_FINANVEIRA")) {
            return;
        }
        Category category = (Category) obj;
        if (category == null) {
            return;
        }
        // Kind 28 is not a case in onValue, so if this nested callback's onValue fires it takes
        // the default branch. That branch expects exactly this shape: a DynamicCallback whose
        // target is a CatFinanListObserver.
        catFinanListObserver.activity.showCategoryDialog(catFinanListObserver.context, category, new DynamicCallback(this, 28));
    }

    /**
     * Applies the picked color to the picker's button and writes the same int into the category's
     * colorValue, so the preview and the value later saved match.
     */
    @Override
    public void setButtonColor(int i) {
        androidx.appcompat.app.DialogClickHandlers pickerHolder = (androidx.appcompat.app.DialogClickHandlers) this.target;
        ((Button) pickerHolder.f).setBackgroundColor(i);
        ((Category) pickerHolder.g).colorValue = i;
    }

    /**
     * Asks for confirmation before removing a document item; only the OK button hands the item to
     * DialogClickListener with action 3, and Cancel closes the dialog with no effect.
     */
    @Override
    public void onItemDeleted(DocumentItem documentItem) {
        DoctoAvulsoActivity doctoAvulsoActivity = (DoctoAvulsoActivity) this.target;
        // Calling getClass() on the activity throws NullPointerException at this point if the
        // target is null, before any dialog is built.
        doctoAvulsoActivity.getClass();
        new AlertDialog.Builder(doctoAvulsoActivity).setTitle(VMApp.currentApp.getString(R.string.excluir_item)).setMessage(doctoAvulsoActivity.getString(R.string.deseja_apagar_o_item)).setPositiveButton(doctoAvulsoActivity.getString(android.R.string.ok), new DialogClickListener(3, doctoAvulsoActivity, documentItem)).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Item edits need no reaction here, so the body is empty.
     */
    @Override
    public void onItemChanged(DocumentItem documentItem, int i) {
    }

    /**
     * Reaches the DoctoActivity through the GroupClickListener's own target and refreshes only its
     * header.
     */
    @Override
    public void onEntity(DocumentItem documentItem) {
        ((DoctoActivity) ((GroupClickListener) this.target).target).refreshHeader();
    }

    /**
     * Opens the item menu keyed by the item's materialId; the menu's items field is cast to Dialog
     * and shown directly.
     */
    @Override
    public void onItemSelected(DocumentItem documentItem) {
        DoctoAvulsoActivity doctoAvulsoActivity = (DoctoAvulsoActivity) this.target;
        doctoAvulsoActivity.getClass();
        ((Dialog) new HomeMenu(doctoAvulsoActivity, documentItem.materialId).items).show();
    }

    /**
     * The argument is read only by kind 13; every other branch reacts to the event alone and
     * ignores the value.
     */
    @Override
    public void onValue(Object obj) {
        switch (this.kind) {
            // Payments screen: the default account group is reloaded before the list, so the
            // reload sees the new group data.
            case 4:
                AccountGroups.reloadDefaultGroup();
                ((FinanPagamentosActivity) ((ItemClickHandler) this.target).target).reload();
                return;
            // A pending title was moved to another account; the list reloads and a long toast
            // names the destination account held by the dispatcher's target.
            case 7:
                CallbackDispatcher3 callbackDispatcher3 = (CallbackDispatcher3) this.target;
                ((FinanTitulosEfetuadosPendentesActivity) ((PendingTitlesCallback) callbackDispatcher3.owner).loader).reloadTitles();
                ((FinanTitulosEfetuadosPendentesActivity) ((PendingTitlesCallback) callbackDispatcher3.owner).loader).getClass();
                AccountGroups.reloadDefaultGroup();
                Activity activity = ((PendingTitlesCallback) callbackDispatcher3.owner).loader;
                Toast.makeText(activity, VMApp.currentApp.getString(R.string.lancamento_movido_para, ((Conta) callbackDispatcher3.target).nome), Toast.LENGTH_LONG).show();
                return;
            // Same refresh as kind 7 without the toast, then an image feedback using the title's
            // icon resource.
            case 8:
                PendingTitlesCallback pendingTitlesCallback = (PendingTitlesCallback) this.target;
                ((FinanTitulosEfetuadosPendentesActivity) pendingTitlesCallback.loader).getClass();
                AccountGroups.reloadDefaultGroup();
                ((FinanTitulosEfetuadosPendentesActivity) pendingTitlesCallback.loader).reloadTitles();
                AppHelper.getInstance(pendingTitlesCallback.loader).showImageFeedback(pendingTitlesCallback.titulo.iconResource());
                return;
            // Income and expense screen after a move: the entries reload, and the toast shows on
            // the activity kept in the ReportHelper's data field.
            case 11:
                CallbackDispatcher2 callbackDispatcher2 = (CallbackDispatcher2) this.target;
                ((HomeReceitasDespesasActivity) ((ReportHelper) callbackDispatcher2.holder).state).loadLancamentos();
                AccountGroups.reloadDefaultGroup();
                Activity activity3 = (Activity) ((ReportHelper) callbackDispatcher2.holder).data;
                Toast.makeText(activity3, VMApp.currentApp.getString(R.string.lancamento_movido_para, ((Conta) callbackDispatcher2.target).nome), Toast.LENGTH_LONG).show();
                return;
            case 12:
                AccountGroups.reloadDefaultGroup();
                ((HomeReceitasDespesasActivity) ((CallbackDispatcher3) this.target).owner).loadLancamentos();
                return;
            // Starts a sync dialog limited to the chosen period. The period's start goes into
            // remoteBatch and its end into localBatch; autoStart makes the dialog begin as soon as
            // it is shown.
            case 13:
                DatePeriod datePeriod = (DatePeriod) obj;
                SyncDialog syncDialog = new SyncDialog(((androidx.appcompat.app.ActivityCallbacks) this.target).d, new ApiSettings(7));
                syncDialog.syncStep = 8192;
                syncDialog.syncRunning = true;
                syncDialog.autoStart = true;
                DateValue dateValue = datePeriod.start;
                DateValue dateValue2 = datePeriod.end;
                syncDialog.remoteBatch = dateValue;
                syncDialog.localBatch = dateValue2;
                syncDialog.show();
                return;
            // Only dismisses the title bottom sheet, with no reload.
            case 17:
                ((TituloSheetClickListener) ((DispatchCallback) this.target).target).sheet.tituloSheet.dismiss();
                return;
            case 20:
                ((HomeCaixaDiarioActivity) ((ActionClickListener) this.target).target).reloadEntries();
                return;
            // Category list refresh. The cache is cleared first, so observers notified with the
            // current tab index read fresh categories and not stale cached ones.
            default:
                DynamicCallback dynamicCallback = (DynamicCallback) this.target;
                ((CatFinanListObserver) dynamicCallback.target).activity.clearCache();
                CatFinanListObserver catFinanListObserver = (CatFinanListObserver) dynamicCallback.target;
                catFinanListObserver.activity.stateHolder.notifyObservers(Integer.valueOf(catFinanListObserver.tabIndex));
                return;
        }
    }

    /**
     * Confirms and then deletes a category. It uses the same permission and null guards as
     * onStart, and the actual delete is handed to DialogClickHandler action 3 together with this
     * callback, the category and the database helper.
     */
    @Override
    public void onMessage(Object obj) {
        CatFinanListObserver catFinanListObserver = (CatFinanListObserver) this.target;
        if (SalesUtils.checkAccessBlocked(catFinanListObserver.activity, "PERM_CAD_CATEGORIA_FINANVEIRA")) {
            return;
        }
        Category category = (Category) obj;
        if (category == null) {
            return;
        }
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(catFinanListObserver.context);
        // setCancelable(false) means the dialog closes only through Yes or Cancel, not through a
        // back press or an outside tap.
        new AlertDialog.Builder(catFinanListObserver.context).setTitle(catFinanListObserver.context.getString(R.string.confirmar)).setMessage(catFinanListObserver.context.getString(R.string.deseja_excluir_a_categoria)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogClickHandler(this, 3, category, databaseHelper)).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Applies a company search filter chosen from a bottom sheet, whose title names the column to
     * filter.
     */
    @Override
    public void onSheetAction(BottomSheetHelper bottomSheetHelper, Object obj, BottomSheetDialog bottomSheetDialog) {
        SearchQueryReader searchQueryReader = (SearchQueryReader) obj;
        String str = bottomSheetHelper.title;
        // quotes are doubled so the typed text stays inside the SQL literal
        String trim = searchQueryReader.getQuery().trim().replace("'", "''");
        // Each column test is separate and wraps the text in % on both sides, so it matches
        // anywhere in the value: typing "sul" for ds_cidade gives e.ds_cidade like '%sul%'. An
        // unknown title adds no filter, but the list still reloads and the sheet still closes.
        boolean equals = "nome".equals(str);
        CarteirasEmpresasAdicionarEmprActivity carteirasEmpresasAdicionarEmprActivity = (CarteirasEmpresasAdicionarEmprActivity) this.target;
        if (equals) {
            carteirasEmpresasAdicionarEmprActivity.chipFilter.applyFilter(str, SqlBuilder.build("e.nome like '%", trim, "%'"), "");
        }
        if ("nome_fantasia".equals(str)) {
            carteirasEmpresasAdicionarEmprActivity.chipFilter.applyFilter(str, SqlBuilder.build("e.nome_fantasia like '%", trim, "%'"), "");
        }
        if ("ds_cidade".equals(str)) {
            carteirasEmpresasAdicionarEmprActivity.chipFilter.applyFilter(str, SqlBuilder.build("e.ds_cidade like '%", trim, "%'"), "");
        }
        if ("iduf".equals(str)) {
            carteirasEmpresasAdicionarEmprActivity.chipFilter.applyFilter(str, SqlBuilder.build("e.iduf like '%", trim, "%'"), "");
        }
        int i = CarteirasEmpresasAdicionarEmprActivity.NO_CODE;
        carteirasEmpresasAdicionarEmprActivity.getClass();
        // The company list reloads in a background job after the filter is stored, and the sheet
        // is dismissed only after the job has been started.
        new BackgroundJob(carteirasEmpresasAdicionarEmprActivity, carteirasEmpresasAdicionarEmprActivity).execute(new Void[0]);
        bottomSheetDialog.dismiss();
    }

    /**
     * Loader id and bundle are ignored. The loader starts with two empty lists and hasResult
     * false, so until it delivers, no result is treated as loaded.
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        HistPedidosActivity histPedidosActivity = (HistPedidosActivity) this.target;
        OrderHistoryLoader orderHistoryLoader = new OrderHistoryLoader(histPedidosActivity);
        TitleListPair titleListPair = new TitleListPair();
        titleListPair.firstList = new ArrayList();
        titleListPair.secondList = new ArrayList();
        orderHistoryLoader.result = titleListPair;
        orderHistoryLoader.hasResult = false;
        return orderHistoryLoader;
    }

    @Override // app.adapter.FinishCallback
    public void onFinish() {
        switch (this.kind) {
            case 6:
                ActionClickListener actionClickListener = (ActionClickListener) this.target;
                ((FinanTitulosEfetuadosPendentesActivity) actionClickListener.target).reloadTitles();
                ((FinanTitulosEfetuadosPendentesActivity) actionClickListener.target).getClass();
                AccountGroups.reloadDefaultGroup();
                return;
            case 10:
                ((HomeReceitasDespesasActivity) this.target).loadLancamentos();
                AccountGroups.reloadDefaultGroup();
                return;
            default:
                ((FabMenuClickListener2) this.target).fragment.homeHelper.observable.notifyObservers();
                return;
        }
    }

    /**
     * Shows the order history. secondList fills the product adapter and the first three entries of
     * firstList fill three order cards. A null result leaves every view as it was.
     */
    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        TitleListPair titleListPair = (TitleListPair) obj;
        if (titleListPair != null) {
            HistPedidosActivity histPedidosActivity = (HistPedidosActivity) this.target;
            // Clearing before addAll replaces the products instead of appending to the previous
            // load.
            histPedidosActivity.productAdapter.clear();
            histPedidosActivity.productAdapter.addAll(titleListPair.secondList);
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so hidden cards still keep their space.
            // With two orders, llped3 and llped2 show and llped1 stays invisible.
            histPedidosActivity.findViewById(R.id.llped3).setVisibility(titleListPair.firstList.size() >= 1 ? 0 : 4);
            histPedidosActivity.findViewById(R.id.llped2).setVisibility(titleListPair.firstList.size() >= 2 ? 0 : 4);
            histPedidosActivity.findViewById(R.id.llped1).setVisibility(titleListPair.firstList.size() >= 3 ? 0 : 4);
            // The mapping runs in reverse: entry 0 fills the ped3 card, entry 1 ped2 and entry 2
            // ped1.
            if (titleListPair.firstList.size() >= 1) {
                SalesOrder salesOrder = (SalesOrder) titleListPair.firstList.get(0);
                ((TextView) histPedidosActivity.findViewById(R.id.txt_ped3)).setText(String.format(VMApp.currentApp.getString(R.string.venda_s), salesOrder.orderNumber));
                ((TextView) histPedidosActivity.findViewById(R.id.txt_ped3_dt_ped)).setText(salesOrder.orderDate.formatDate());
                ((TextView) histPedidosActivity.findViewById(R.id.txt_ped3_vlr_pedido)).setText(PdfShareUtils.formatCurrency(salesOrder.totalValue));
                PaymentTerms paymentTerms = salesOrder.paymentTerm;
                // Payment terms and charge method are optional; when one is null its text view
                // keeps whatever text it had before.
                if (paymentTerms != null) {
                    ((TextView) histPedidosActivity.findViewById(R.id.txt_ped3_cond_pagto)).setText(paymentTerms.name);
                }
                PaymentMethod paymentMethod = salesOrder.charge;
                if (paymentMethod != null) {
                    ((TextView) histPedidosActivity.findViewById(R.id.txt_ped3_forma_cob)).setText(paymentMethod.label);
                }
            }
            if (titleListPair.firstList.size() >= 2) {
                SalesOrder salesOrder2 = (SalesOrder) titleListPair.firstList.get(1);
                ((TextView) histPedidosActivity.findViewById(R.id.txt_ped2)).setText(String.format(VMApp.currentApp.getString(R.string.venda_s), salesOrder2.orderNumber));
                ((TextView) histPedidosActivity.findViewById(R.id.txt_ped2_dt_ped)).setText(salesOrder2.orderDate.formatDate());
                ((TextView) histPedidosActivity.findViewById(R.id.txt_ped2_vlr_pedido)).setText(PdfShareUtils.formatCurrency(salesOrder2.totalValue));
                PaymentTerms paymentTerms2 = salesOrder2.paymentTerm;
                if (paymentTerms2 != null) {
                    ((TextView) histPedidosActivity.findViewById(R.id.txt_ped2_cond_pagto)).setText(paymentTerms2.name);
                }
                PaymentMethod paymentMethod2 = salesOrder2.charge;
                if (paymentMethod2 != null) {
                    ((TextView) histPedidosActivity.findViewById(R.id.txt_ped2_forma_cob)).setText(paymentMethod2.label);
                }
            }
            if (titleListPair.firstList.size() >= 3) {
                SalesOrder salesOrder3 = (SalesOrder) titleListPair.firstList.get(2);
                ((TextView) histPedidosActivity.findViewById(R.id.txt_ped1)).setText(String.format(VMApp.currentApp.getString(R.string.venda_s), salesOrder3.orderNumber));
                ((TextView) histPedidosActivity.findViewById(R.id.txt_ped1_dt_ped)).setText(salesOrder3.orderDate.formatDate());
                ((TextView) histPedidosActivity.findViewById(R.id.txt_ped1_vlr_pedido)).setText(PdfShareUtils.formatCurrency(salesOrder3.totalValue));
                PaymentTerms paymentTerms3 = salesOrder3.paymentTerm;
                if (paymentTerms3 != null) {
                    ((TextView) histPedidosActivity.findViewById(R.id.txt_ped1_cond_pagto)).setText(paymentTerms3.name);
                }
                PaymentMethod paymentMethod3 = salesOrder3.charge;
                if (paymentMethod3 != null) {
                    ((TextView) histPedidosActivity.findViewById(R.id.txt_ped1_forma_cob)).setText(paymentMethod3.label);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Both dates are stored before the refresh, so the reload or filter pass sees the complete new
     * range and never a half-updated one.
     */
    @Override
    public void onDateRangeChanged(Date date, Date date2) {
        switch (this.kind) {
            // Kind 5 serves the payments screen; every other kind is treated as the forecast
            // titles screen.
            case 5:
                FinanPagamentosClickListener finanPagamentosClickListener = (FinanPagamentosClickListener) this.target;
                finanPagamentosClickListener.activity.startDate.setMillis(date.getTime());
                FinanPagamentosActivity finanPagamentosActivity = finanPagamentosClickListener.activity;
                finanPagamentosActivity.endDate.setMillis(date2.getTime());
                finanPagamentosActivity.reload();
                return;
            default:
                FinanFilterClickListener finanFilterClickListener = (FinanFilterClickListener) this.target;
                finanFilterClickListener.activity.dataInicio.setMillis(date.getTime());
                FinanTitulosPrevistoActivity2 finanTitulosPrevistoActivity2 = finanFilterClickListener.activity;
                finanTitulosPrevistoActivity2.dataFim.setMillis(date2.getTime());
                finanTitulosPrevistoActivity2.aplicarFiltros();
                return;
        }
    }

    /**
     * Refreshes the screen that owns the changed transaction; the transaction itself is never
     * read.
     */
    @Override
    public void onItem(Transaction2 transaction2) {
        switch (this.kind) {
            case 14:
                ((FabMenuClickListener2) this.target).fragment.homeHelper.observable.notifyObservers();
                return;
            case 19:
                ((HomeCaixaDiarioActivity) this.target).reloadEntries();
                return;
            // Kinds 21 and 22 do the same work: reload the default group, then the cards.
            case 21:
                CardActionClickListener cardActionClickListener = (CardActionClickListener) this.target;
                cardActionClickListener.homeActivity.getClass();
                AccountGroups.reloadDefaultGroup();
                cardActionClickListener.homeActivity.loadCards();
                return;
            case 22:
                CardActionClickListener cardActionClickListener2 = (CardActionClickListener) this.target;
                cardActionClickListener2.homeActivity.getClass();
                AccountGroups.reloadDefaultGroup();
                cardActionClickListener2.homeActivity.loadCards();
                return;
            // Unlike 21 and 22, the cards reload before the account groups.
            case 23:
                ((CardsRefreshCallback) this.target).activity.loadCards();
                ((CardsRefreshCallback) this.target).activity.getClass();
                AccountGroups.reloadDefaultGroup();
                return;
            case 24:
                CardExpenseClickListener cardExpenseClickListener = (CardExpenseClickListener) this.target;
                cardExpenseClickListener.activity.getClass();
                AccountGroups.reloadDefaultGroup();
                cardExpenseClickListener.activity.recarregarLancamentos();
                return;
            case 25:
                CardExpenseClickListener cardExpenseClickListener2 = (CardExpenseClickListener) this.target;
                cardExpenseClickListener2.activity.getClass();
                AccountGroups.reloadDefaultGroup();
                cardExpenseClickListener2.activity.recarregarLancamentos();
                return;
            // Writes 1 under a key ending in the account id (id 42 gives
            // "#DEFINIR_SALDO_INICAL_CARTAO42"), so the flag is kept separately for each card
            // account, then reloads the last account.
            default:
                CartoesDespesasClickListener cartoesDespesasClickListener = (CartoesDespesasClickListener) this.target;
                PdfShareUtils.putIntPref(1, "#DEFINIR_SALDO_INICAL_CARTAO" + String.valueOf(cartoesDespesasClickListener.activity.conta.id));
                HomeCartoesDespesasActivity homeCartoesDespesasActivity = cartoesDespesasClickListener.activity;
                homeCartoesDespesasActivity.getClass();
                AccountGroups.reloadDefaultGroup();
                homeCartoesDespesasActivity.carregarUltimaConta();
                return;
        }
    }
}
