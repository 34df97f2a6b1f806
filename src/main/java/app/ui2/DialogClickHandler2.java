/*
 * Routes a dialog click to one of many actions chosen by kind, with owner and data cast to
 * whatever that action needs. List-choice kinds look up the clicked row in data by which and pass
 * it to a callback held on owner. Multi-select kinds collect the checked positions from the
 * AlertDialog's ListView. Other kinds write to the local database (company ratings, currency
 * rates, category and event deletion), rebuild installment plans, run export actions, or queue
 * server jobs through SyncJobList. Types are not checked up front, so a kind paired with the wrong
 * owner or data fails with ClassCastException on the click.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import app.adapter.AddressCallback;
import app.adapter.CancelCallback;
import app.ui3.ControllerHolder;
import app.adapter.DataExporter;
import app.adapter.DoneCallback;
import app.adapter.IndexedCallback2;
import app.adapter.ItemSelectionListener;
import app.adapter.ListCallback3;
import app.adapter.ResponseCallback;
import app.adapter.StringCallback;
import app.adapter.ValueCallback;

import app.report.ActionCallback;
import app.report.ActionSheetState;
import app.report.BaixaController;
import app.report.BluetoothTextPrinter;
import app.report.BoletoGenerator;
import app.report.CallbackAction;
import app.report.Dispatcher;
import app.report.MultiChoiceActionListener;
import app.report.MultiTaskAsync;
import app.report.ReportBuilder4;
import app.report.SpreadsheetHandler;
import app.report.SyncJobList;

import app.finan.handlers.CurrencyClickListener;
import app.sales.callback.PaymentActions;
import app.tips.AppHelper;
import app.home.HomeMenu;
import app.dialog.DialogHolder;
import app.engine.ActionDialog;
import app.util.AppUtils;
import app.ui.CadastroRowAdapter;
import app.ui.EmpresaCursorAdapter;
import app.ui.ReportFilter;

import app.ui3.ChoiceOption;
import app.ui3.DialogController;
import app.ui3.InstallmentDialog;
import app.ui3.ItemTotals;
import app.ui3.ListaActions;
import app.ui3.PinOrTextInputDialog;
import app.ui3.ProductSearchDialog;

import app.db.Brand;
import app.db.Category;
import app.db.Category2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.LotItem;
import app.db.OrderItem2;
import app.db.OrderWithItems;
import app.db.PaymentTerms;
import app.db.PaymentEntry;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.PriceTable;
import app.db.ReportConfig;
import app.db.SalesDocument2;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SellerSyncRecord;
import app.db.Settings;
import app.db.SettingsCache;
import app.db.SyncJob;
import app.db.Valuation;
import app.db.Wallet;

import app.loader.LoaderManager2;
import app.util.ConditionList;

import com.lannotro.vendas.FireShareActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.TabPrecosVendedoresActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds its three values unchanged after construction; onClick switches on kind and casts owner
 * and data on each click.
 */
public final class DialogClickHandler2 implements DialogInterface.OnClickListener {

    /**
     * Kinds 0 to 28 have their own branches, and any other value runs the default branch, which
     * deletes an event.
     */
    public final int kind;
    /**
     * Usually the object that holds the callback or the widgets read on click; its required type
     * depends on kind.
     */
    public final Object owner;
    /**
     * Usually the list shown in the dialog or the callback to notify; a null value is tolerated
     * only in branches that check it.
     */
    public final Object data;

    public DialogClickHandler2(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    /**
     * Sets the same three fields as the other constructor with the parameters in another order;
     * flag is not stored.
     */
    public DialogClickHandler2(Object data, int kind, Object owner, boolean flag) {
        this.kind = kind;
        this.data = data;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object data = this.data;
        Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                // The position indexes data directly, so the wallet list must be in the same order
                // as the dialog's rows.
                final Wallet wallet = (Wallet) ((List) data).get(which);
                // The ActionSheetState carries the selected salespeople in items, plus the
                // activity for messages and the action mode closed afterwards.
                ActionSheetState acessoLogin = (ActionSheetState) ((ReportBuilder4) owner).data;
                // leaving this block skips the sync and goes straight to dismiss
                walletBlock:
                if (acessoLogin != null) {
                    // Only wallets with id 0 or already known to the server (webId > 0) can be
                    // assigned; any other wallet only shows a message naming it.
                    if (wallet.id == 0 || wallet.webId > 0){
                        try {
                            // If a privileged manager appears partway through, setPortfolio has
                            // already run for the sellers before it, but their ids are never
                            // queued. The action mode also stays open, because the labeled break
                            // skips the finish call.
                            ArrayList<Long> idrs = new ArrayList<>();
                            for (Salesperson sel : (List<Salesperson>) acessoLogin.items) {
                                if (sel.hasSpecialPrivilege()) {
                                    android.support.v4.media.session.SharedHelpers.t("Não é permitido definir carteira no gerente padrão");
                                    break walletBlock;
                                }
                                // Sellers already in this wallet are skipped, so picking their
                                // current wallet queues nothing for them.
                                if(sel.walletId == wallet.id)continue;
                                long ids = SellerSyncRecord.setPortfolio(wallet, sel);

                                // Only positive results from setPortfolio are collected for the
                                // job list.
                                if (ids > 0) {
                                    idrs.add(ids);
                                }
                            }
                            // One job list carries every collected id, and enqueueIfPending is
                            // called once after the loop.
                            SyncJobList fila = SyncJobList.createJobList();
                            fila.addAllIds(idrs);
                            fila.enqueueIfPending();
                        } catch (Exception e) {
                            // An exception from setPortfolio or from queueing is shown as a
                            // message; the action mode is still finished below.
                            PdfShareUtils.showMessage(acessoLogin.activity, e.getMessage());
                        }
                        // Reached after both a completed loop and a caught exception, but not
                        // after the privileged-manager break.
                        if (acessoLogin.actionMode != null)
                            acessoLogin.actionMode.finish();
                    }else PdfShareUtils.showMessage(acessoLogin.activity, acessoLogin.activity.getString(R.string.acesso_s_nao_integrado,wallet.walletName));
                }
                // Dismisses in every path, including a null state and the privileged-manager
                // break.
                dialog.dismiss();
                break;
            }
            case 1: {
                // Single choice: the row at which goes to the callback held by the
                // BoletoGenerator; with no callback the dialog only closes.
                ValueCallback l_filter = (ValueCallback) ((BoletoGenerator) owner).callback;
                if (l_filter != null) {
                    l_filter.onValue(((List) data).get(which));
                }
                dialog.dismiss();
                break;
            }
            case 2: {
                ArrayList<Category2> k_categories = new ArrayList<>();
                // getCheckedItemPositions also keeps positions that were checked and then
                // unchecked, with value false. For example {0:true, 3:false, 5:true} adds rows 0
                // and 5 in ascending position order.
                SparseBooleanArray checked = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                ArrayList<Category2> list_k_categories = new ArrayList<>();
                for (int i = 0; i < checked.size(); i++) {
                    // Item position in adapter
                    if (checked.valueAt(i))
                        k_categories.add(
                                ( ((List<Category2>) data).get(checked.keyAt(i)))
                        );
                }
                // The listener in HomeMenu.extra receives the list even when it is empty, so an
                // empty selection is reported too.
                ItemsCallback listener = (ItemsCallback) ((HomeMenu) owner).extra;
                if (listener != null){
                    listener.onItemsReceived(k_categories);
                }

                dialog.dismiss();
                break;
            }
            case 3: {
                // Same single-choice pattern as kind 1, with the callback read from the owner's f
                // field.
                ValueCallback l = (ValueCallback) ((com.android.billingclient.api.p_2) owner).f;
                if (l != null) {
                    l.onValue(((List) data).get(which));
                }
                dialog.dismiss();
                break;
            }
            case 4: {
                // Same single-choice pattern, with the callback stored in the HomeMenu's items
                // field.
                ValueCallback customerCallback = (ValueCallback) ((HomeMenu) owner).items;
                if (customerCallback != null) {
                    customerCallback.onValue(((List) data).get(which));
                }
                dialog.dismiss();
                break;
            }
            case 5: {
                ArrayList<Conta> accounts = new ArrayList<>();
                // Same checked-position filtering as kind 2, collecting Conta rows in position
                // order.
                SparseBooleanArray checkedAccounts = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                ArrayList<Conta> list_accounts = new ArrayList<>();
                for (int i = 0; i < checkedAccounts.size(); i++) {
                    // Item position in adapter
                    if (checkedAccounts.valueAt(i))
                        accounts.add(((List<Conta>) data).get(checkedAccounts.keyAt(i)));
                }
                ItemsLoadedListener listener_accounts = (ItemsLoadedListener) ((HomeMenu)owner).extra;
                if (listener_accounts != null) {
                    listener_accounts.onItemsLoaded(accounts);
                }
                dialog.dismiss();
                break;
            }
            case 6: {
                // Same single-choice pattern, with the callback held in the Dispatcher's target.
                ValueCallback pagamento = (ValueCallback)((Dispatcher) owner).target;
                if(pagamento != null) {
                    pagamento.onValue(((List)data).get(which));
                }
                dialog.dismiss();
                break;
            }
            case 7: {
                ArrayList<Brand> lista_marcas = new ArrayList<>();
                // Same checked-position filtering as kind 2, collecting brands for the listener in
                // HomeMenu.extra.
                SparseBooleanArray mchecked = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                ArrayList<Brand> mlist_marcas = new ArrayList<>();
                for (int i = 0; i < mchecked.size(); i++) {
                    // Item position in adapter
                    if (mchecked.valueAt(i))
                        lista_marcas.add(
                                ( ((List<Brand>) data).get(mchecked.keyAt(i)))
                        );
                }
                ItemsReadyListener carregadorMarcas = (ItemsReadyListener) ((HomeMenu)owner).extra;
                if (carregadorMarcas != null) {
                    carregadorMarcas.onItemsReceived(lista_marcas);
                }
                dialog.dismiss();
                break;
            }
            case 8: {
                // Same single-choice pattern, with the callback held by the BaixaController.
                ValueCallback seller = (ValueCallback) ((BaixaController) owner).callback;
                if (seller != null) {
                    seller.onValue(((List) data).get(which));
                }
                dialog.dismiss();
                break;
            }
            case 9: {
                ArrayList<PriceTable> selected = new ArrayList<>();
                // Collects the checked price tables in position order, using the same filtering as
                // kind 2.
                SparseBooleanArray checkedItemPositions = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                ArrayList<PriceTable> list = new ArrayList<>();
                for (int i = 0; i < checkedItemPositions.size(); i++) {
                    // Item position in adapter
                    if (checkedItemPositions.valueAt(i))
                        selected.add(
                                (((List<PriceTable>) data).get(checkedItemPositions.keyAt(i)))
                        );
                }
                // The ActionCallback carries the share activity as target and an Activity used for
                // string resources as payload.
                ActionCallback filtroResposta = (ActionCallback) ((HomeMenu) owner).extra;
                if (filtroResposta != null) {
                    FireShareActivity act = (FireShareActivity) filtroResposta.target;
                    // The activity's existing shareItems list is cleared and refilled in place
                    // rather than replaced.
                    ArrayList<PriceTable> lista = act.shareItems;
                    lista.clear();
                    lista.addAll(selected);
                    
                    Activity activity = (Activity) filtroResposta.payload;
                    if(selected.isEmpty()){
                        // With no tables selected, only the button label is reset; the export
                        // checkbox keeps its state.
                        act.selectTabPrecosButton.setText(activity.getString(R.string.tabelas_de_precos));
                    }else{
                        // A non-empty selection checks the export option. The button label is then
                        // built from the table names, joined by commas and passed through
                        // truncateWithEllipsis with a limit of 20.
                        act.exportTabPrecos.setChecked(true);
                        ArrayList<String> nomes = new ArrayList<>();
                        for(PriceTable table: selected){
                            nomes.add(table.tableName);
                        }
                        act.selectTabPrecosButton.setText(activity.getString(R.string.tab_preco_s,PdfShareUtils.truncateWithEllipsis(20, TextUtils.join(",",nomes))));
                        
                    }
                }

                dialog.dismiss();
                break;
            }
            case 10: {
                ArrayList<Salesperson> sellers = new ArrayList<>();
                // Collects the checked sellers in position order, using the same filtering as kind
                // 2.
                SparseBooleanArray checkedSellers = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                ArrayList<Salesperson> salesperson = new ArrayList<Salesperson>();
                for(int i=0;i<checkedSellers.size();i++){
                    if(checkedSellers.valueAt(i)){
                        sellers.add((((List<Salesperson>)data).get(checkedSellers.keyAt(i))));
                    }
                }
                // The SpreadsheetHandler holds the Activity for messages as owner, the price-table
                // activity as target, and in data a HashMap whose keys are the seller ids already
                // linked to the table.
                SpreadsheetHandler vendedoresPrecos = (SpreadsheetHandler) ((PaymentActions) owner).source;
                if(vendedoresPrecos != null) {
                    ArrayList<Settings> itensVendedorPreco = new ArrayList<>();
                    Iterator<Salesperson> it2 = sellers.iterator();
                    // hasNext is read before the casts, so the exit branch below can use activityV
                    // and activity in the same pass.
                    while (true) {
                        boolean hasNext = it2.hasNext();
                        Activity activityV = (Activity) vendedoresPrecos.owner;
                        TabPrecosVendedoresActivity activity = (TabPrecosVendedoresActivity) vendedoresPrecos.target;
                        // Once every seller has been taken, all new links go into one job with
                        // action "CAD". Loader 0 is then restarted on the activity.
                        if (!hasNext) {
                            try {
                                SyncJobList fila = SyncJobList.createJobList();
                                fila.addId(SyncJob.enqueueTabPrecoVend(activity.table, itensVendedorPreco, "CAD"));
                                fila.enqueueIfPending();
                            } catch (Exception e) {
                                PdfShareUtils.showMessage(activityV, e.getMessage());
                            }
                            LoaderManager2.of(activity).restartLoader(0, activity);
                            break;
                        }
                        Salesperson k_seller = it2.next();
                        Long idv = k_seller.salespersonId;
                        // Sellers whose id is already a key in the map are skipped, so only new
                        // links are built.
                        if (((HashMap) vendedoresPrecos.data).containsKey(idv)) continue;
                        Settings sp = new Settings();
                        // Each link pairs the current table's id with the seller's id.
                        sp.priceTableId = activity.table.tableId;
                        sp.installId = k_seller.salespersonId;
                        // A seller with teamId of 0 or less leaves the loop through break. The
                        // exit branch never runs, so nothing is queued and the loader is not
                        // restarted.
                        if (k_seller.teamId <= 0) {
                            // a seller that is not integrated cancels the whole save
                            PdfShareUtils.showMessage(activityV, activityV.getString(R.string.vendedor_s_nao_integrado, k_seller.getNameOrDefault()));
                            break;
                        }
                        itensVendedorPreco.add(sp);
                    }

                }
                // Dismisses whether or not a handler was present and whether the save ran.
                dialog.dismiss();

                break;
            }
            case 11: {
                // Here data is the HomeMenu whose extra ScreenHolder gets t(), and owner is the
                // cancel callback. A null data skips everything, including the dismiss.
                HomeMenu listenerDataCliente = (HomeMenu) data;
                if(listenerDataCliente != null) {
                    ((com.bumptech.glide.ScreenHolder) listenerDataCliente.extra).t();
                    CancelCallback mChangeListener = (CancelCallback) owner;
                    if(mChangeListener != null) {
                        mChangeListener.onCancel();
                    }
                    dialog.dismiss();
                }
                break;
            }
            case 12: {
                // Here data is the receiving callback, and owner holds in f a LinkedHashMap of
                // categories with selection flags.
                ValueCallback categoriaSelectListener = (ValueCallback) data;
                if (categoriaSelectListener != null) {
                    ArrayList<Category> k_category_list = new ArrayList<>();
                    // Reads the values in the map's insertion order and keeps only those flagged
                    // selected; the sort below sets the final order.
                    for(Category categoria: ((LinkedHashMap<?, Category>)((com.android.billingclient.api.p_2) owner).f).values()) {
                        if(categoria.selected){
                            k_category_list.add(categoria);
                        }
                    }
                    Collections.sort(k_category_list, new androidx.coordinatorlayout.widget.ListComparator(24));
                    // The dialog is not dismissed in this branch.
                    categoriaSelectListener.onValue(k_category_list);
                }
                break;
            }
            // Adds the item in data to the owning search dialog before closing it.
            case 13: {
                ((ProductSearchDialog) owner).putItem((OrderItem2) data);
                dialog.dismiss();
                break;
            }
            case 14: {
                // The five fields are read in fixed order (address, neighborhood, complement, city,
                // state), which must match the parameter order of onAddress.
                DialogController
                        textInputListener = (DialogController) owner;
                AddressCallback
                        dadosRelatorioCallback = (AddressCallback) data;
                // With a null callback the fields are not read; this branch does not dismiss the
                // dialog either way.
                if(dadosRelatorioCallback != null) {
                    dadosRelatorioCallback.onAddress(
                            ((EditText) textInputListener.address).getText().toString(),
                            ((EditText) textInputListener.neighborhood).getText().toString(),
                            ((EditText) textInputListener.complement).getText().toString(),
                            ((EditText) textInputListener.city).getText().toString(),
                            ((EditText) textInputListener.state).getText().toString()
                    );
                }
                break;
            }
            // Hands the Valuation in owner to the listener in data, which must be non-null because
            // it is not checked.
            case 15: {
                ((ItemSelectionListener)data).onSelected((Valuation) owner);
                break;
            }
            case 16: {
                ListCallback3 extra =  (ListCallback3) data;
                if(extra != null){
                    // The AppHelper's data must hold a BaixaController; its fieldList result goes
                    // to the callback, and the dialog is not dismissed here.
                    extra.onItemsLoaded(((BaixaController)((AppHelper)owner).data).fieldList());
                }
                break;
            }
            case 17: {
                ChoiceOption sync_relation = (ChoiceOption) data;
                // The list shows values; the field keeps the key at the checked position, which
                // getValue and indexOfKey look up. The fields dialog keeps its ListView in items.
                int selectPos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                // Example: keys {A, B, C} with the second row checked store B, while the list row
                // keeps showing the value at that position.
                sync_relation.value = sync_relation.keys[selectPos];
                ((ListView)((AppHelper)owner).items).invalidateViews();
                dialog.dismiss();
                break;
            }
            case 18: {
                // Deletes a financial category after checking whether other records refer to it;
                // owner is the HomeMenu with the database in items.
                Category cat = (Category) data;
                long id = cat.idCategory;
                HomeMenu itemDeleteListener = (HomeMenu) owner;
                // Categories with id 0 or less skip both the reference check and the row delete,
                // yet are still removed from the list below.
                if(id > 0){
                    if(!((DatabaseHelper)itemDeleteListener.items).isCatFinanUnused(id)){
                        String msg = VMApp.instance.getString(R.string.a_categoria_possui_alguma_referencia_a_este_cadastro_por_isso_nao_e_possivel_apagar_lo);
                        Toast.makeText((Activity)itemDeleteListener.extra, msg, Toast.LENGTH_LONG).show();
                        
                        // A referenced category only gets a long toast; the return skips the
                        // notification and the list removal.
                        return;
                    }
                    ((DatabaseHelper)itemDeleteListener.items).getWritableDatabase().delete("cat_financeiras", "idcatfinan = ?", new String[]{String.valueOf(cat.idCategory)});

                }
                // Listeners are notified before the category is removed from the adapter held in
                // the primary AppHelper's data.
                ReportConfig.getInstance().notifyListeners(9);
                ((CadastroRowAdapter) ((AppHelper) itemDeleteListener.primary).data).remove(cat);
                break;
            }
            case 19: {
                IndexedCallback2 callbackIC2 = (IndexedCallback2) data;
                if(callbackIC2 != null) {
                    // Passes result code 2 with the LotItem held in the DialogHolder's picker.
                    callbackIC2.onResult(2,(LotItem)((DialogHolder)owner).picker);
                }
                dialog.dismiss();
                break;
            }
            case 20: {
                HomeEntradaNFeFragment s = (HomeEntradaNFeFragment) data;
                if(s != null) {
                    SalesDocument2[] data_ref;
                    // The async task takes varargs, so the single document from the controller's
                    // state is wrapped in a one-element array.
                    data_ref = new SalesDocument2[1];
                    SalesDocument2 d1 = (SalesDocument2)((DialogController)owner).state;
                    data_ref[0] = d1;
                    HomeEntradaNFeFragment on2 = s;

                    // A null fragment skips the task, but the dialog is still dismissed.
                    new MultiTaskAsync(on2,0).execute(data_ref);
                }
                dialog.dismiss();
                break;
            }
            case 21: {
                StringCallback ok = (StringCallback) data;
                if (ok != null) {
                    // Passes the text typed in the ActionDialog's EditText payload; the dialog is
                    // not dismissed here.
                    ok.onMessage(((EditText) ((ActionDialog) owner).payload).getText().toString());
                }
                break;
            }
            case 22: {
                StringCallback seller_ok = (StringCallback) data;
                if (seller_ok != null) {
                    // Reads the dialog's input field only when a callback exists, and does not
                    // dismiss here.
                    String semString2 = ((PinOrTextInputDialog) owner).input.getText().toString();
                    seller_ok.onMessage(semString2);
                }
                break;
            }
            case 23: {
                List<Category> categorias = (List<Category>) data;
                // Orders follow list position plus an offset: with the income group code first,
                // [R, A, B] get 0, 1, 2; without it, [A, B] get 1000, 1001. An empty list
                // changes nothing but onDone still runs.
                int offset = 1000;
                if(categorias.size() > 0) {
                    // categoryCode must be non-null on the first category, since equals is called on it.
                    if(categorias.get(0).categoryCode.equals(Category.TYPE_INCOME))
                        offset = 0;
                }
                int p = 0;
                while ( p < categorias.size()) {
                    categorias.get(
                            p
                    ).sortOrder = p + offset;
                    p++;
                }
                // Only the in-memory sortOrder fields change here; no database write happens in
                // this branch before onDone2.
                DoneCallback callback = (DoneCallback) owner;
                if (callback != null) {
                    callback.onDone2();
                }
                break;
            }
            case 24: {
                /* Finanaceiro: salvar taxas de moedas */
                CallbackAction listenerCurrency = (CallbackAction) owner;
                if (listenerCurrency != null) {
                    DatabaseHelper db = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
                    // Active entries are numbered in list order, skipping inactive ones. For
                    // example [USD active, EUR inactive, GBP active] saves USD with order "0" and
                    // GBP with "1", and deletes the EUR row by symbol.
                    int count_moeda = 0;
                    for (PaymentEntry moeda : (List<PaymentEntry>) data) {
                        if (moeda.active) {
                            moeda.order = String.valueOf(count_moeda++);
                            db.saveCotacao(moeda);
                        } else {
                            // An inactive entry's row is deleted by its symbol without increasing
                            // the counter.
                            db.getWritableDatabase().delete("cotacoes", "sigla = ?", new String[]{moeda.symbol});
                        }
                    }

                    ((CurrencyClickListener) listenerCurrency.target).screen.forceUpdate = true;
                    ((CurrencyClickListener) listenerCurrency.target).screen.refresh();
                }
                break;
            }
            case 25: {
                ListaActions parcelas = ((InstallmentDialog)owner).state;
                // The payment condition is taken from data at the clicked position.
                PaymentTerms method = ((List<PaymentTerms>) data).get(which);
                ItemTotals totals = (ItemTotals) parcelas.totals;
                // Every installment without payments is removed before the new plan is built;
                // saved ones (id > 0) are recorded in the totals' payments list so their deletion
                // can be persisted, unsaved ones are simply dropped.
                Iterator it = totals.activeItems().iterator();
                InstallmentDialog installmentDialog;
                // installmentDialog is set before the exit test, so it is assigned even when there
                // are no active installments and can be used after the loop.
                while(true){
                    boolean hasNext = it.hasNext();
                    installmentDialog = (InstallmentDialog) parcelas.dialog;
                    if (!hasNext) break;
                    OrderWithItems item = (OrderWithItems) it.next();
                    if(item.titleId > 0)((ItemTotals) installmentDialog.state.totals).payments.add(item);
                    installmentDialog.state.remove(item);
                }
                // What the order still lacks (its total less the titles with payments and the
                // entries) is read after the old installments are removed and is split by
                // buildInstallments according to the chosen condition.
                double total = ((ItemTotals) installmentDialog.state.totals).remainingDue();
                SalesOrder pedido = installmentDialog.docto;
                PaymentTitle[] parcelas_selecionadas =
                AppUtils.buildInstallments( (pedido), method, total);
                List<PaymentTitle> listaParcelasSelecionadas = new ArrayList<>();
                for( PaymentTitle k : parcelas_selecionadas ) {
                    // Each generated title is copied into a new OrderWithItems; its due date object
                    // must already exist because only its time is set here.
                    PaymentTitle t = new OrderWithItems();
                    t.titleValue = k.titleValue;
                    t.balance = k.balance;
                    // Copies the due time as milliseconds from the Date held in the source title's
                    // dueDate.
                    t.dueDate.setMillis(((Date) k.dueDate.value).getTime());
                    // Each entry gets its own PaymentMethod holding just the order method's id and
                    // label.
                    PaymentMethod p = new PaymentMethod();
                    p.paymentId = pedido.charge.paymentId;
                    p.label = pedido.charge.label;

                    t.paymentMethod = p;
                    listaParcelasSelecionadas.add(t);
                }
                // The new installments are appended after the removed ones are gone. The list and
                // totals are then recalculated and the adapter notified before the dialog closes.
                installmentDialog.state.addAll(listaParcelasSelecionadas);
                parcelas.recalculate();
                parcelas.notifyDataSetChanged();
                parcelas.notifyDataSetInvalidated();
                // totals is the ItemTotals read before the rebuild and is refreshed last, after
                // the list has changed.
                totals.refresh();
                dialog.dismiss();
                break;
            }
            case 26: {
                ListaActions parcelasRemover = ((InstallmentDialog)owner).state;

                // data is the single installment whose removal was confirmed.
                OrderWithItems item = (OrderWithItems) data;
                // Installments with settlements are left untouched; other saved ones are recorded
                // in the totals' payments list like in the plan rebuild.
                if(!item.hasItems()){
                    InstallmentDialog installmentDialog = (InstallmentDialog) parcelasRemover.dialog;
                    if(item.titleId > 0)((ItemTotals) installmentDialog.state.totals).payments.add(item);
                    installmentDialog.state.remove(item);
                    parcelasRemover.notifyDataSetChanged();
                    parcelasRemover.notifyDataSetInvalidated();
                }

                // Nothing is recalculated and the dialog is not dismissed in this branch.
                break;
            }
            case 27: {
                ActionDialog dh = (ActionDialog)owner;
                // which is replaced by the action code stored at that row of data, so the row
                // order of data decides which action each row runs.
                which = ((List<Integer>)data).get(which);
                // Logs the chosen code under the activity's class name.
                android.util.Log.i(((Activity)dh.activity).getLocalClassName(),String.valueOf(which));
                DataExporter dp2 = (DataExporter) dh.payload;
                // Codes 1 open a temporary file, 16 share it, 8 send it, 32 open the spreadsheet
                // file, 64 share it, 128 share the link; any other code only dismisses.
                switch (which){
                    case 1:
                        ByteArrayOutputStream pdf = dp2.getBuffer();
                        try {
                            // Each file-writing code copies the exporter's buffer into a new temp
                            // file in the cache directory before handing it on. Errors are only
                            // printed, and the dialog still closes.
                            File f = File.createTempFile(dp2.getName2(), Constants.TEMP_SUFFIX, PdfShareUtils.getCacheDirectory());
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(pdf.toByteArray());
                            fos.close();
                            PdfShareUtils.openFile(f, Constants.MIME_TYPE, Constants.MIME_TYPE,null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // Code 2 prints the log text over Bluetooth, with the logo when the setting
                    // allows it; the setting defaults to true.
                    case 2:
                        BluetoothTextPrinter printerbt  = new BluetoothTextPrinter(((Activity)dh.activity));
                        printerbt.setComLogo(SettingsCache.getBoolean("imprimir_logo_bluetooth_representada", true));
                        printerbt.setLogo(CompanyProfile.currentMiniLogoFile());
                        printerbt.setContent(dp2.getLogBuilder());
                        printerbt.setFeedLines(PdfShareUtils.getFeedLines());
                        printerbt.print();
                        break;
                    // Code 4 sends the log text as plain text through a chooser titled with the
                    // share string.
                    case 4:
                        Activity activity = (Activity) dh.activity;
                        String compartilhar = dp2.getLogBuilder().toString();
                        Intent shareIntent = new Intent();
                        shareIntent.setType("text/plain");
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, compartilhar);
                        activity.startActivity(Intent.createChooser(shareIntent,activity.getString(R.string.compartilhar))); // inicia a atividade
                        break;
                    case 16:
                        ByteArrayOutputStream imagem = dp2.getBuffer();
                        try {
                            File f = File.createTempFile(dp2.getName2(), Constants.TEMP_SUFFIX, PdfShareUtils.getCacheDirectory());
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(imagem.toByteArray());
                            fos.close();
                            PdfShareUtils.shareFile((Activity)dh.activity,f, Constants.MIME_TYPE,new String[]{},dp2.getTag());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                    case 32:
                        // Codes 32 and 64 use the exporter's existing cache file instead of
                        // writing a new temp file.
                        PdfShareUtils.openFile((Activity)dh.activity,dp2.getCacheFile());
                        break;
                    case 8:
                        ByteArrayOutputStream texto = dp2.getBuffer();
                        try {
                            File f = File.createTempFile(dp2.getName2(), Constants.TEMP_SUFFIX, PdfShareUtils.getCacheDirectory());
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(texto.toByteArray());
                            fos.close();
                            PdfShareUtils.sendFile((Activity)dh.activity,f, dp2.getTag(),new String[]{},"");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 128:
                        // Code 128 shares the log text as a link with an empty extra argument.
                        PdfShareUtils.shareLink((Activity)dh.activity,dp2.getLogBuilder().toString(),"");
                        break;
                    case 64:
                        PdfShareUtils.shareFile((Activity)dh.activity,dp2.getCacheFile(),dp2.getTag());
                        break;
                }
                dialog.dismiss();
                break;
            }
            case 28: {
                app.report.ClickHandler listenerPositive = (app.report.ClickHandler) data;
                if(listenerPositive != null) {
                    // The same rating from the RatingBar is applied to every company.
                    float rating = ((RatingBar)((app.ui3.ActionCallback) owner).target).getRating();
                    DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                    MultiChoiceActionListener holder = (MultiChoiceActionListener) listenerPositive.target;
                    EmpresaCursorAdapter cur = ((HomeLstEmpresasActivity)holder.context).adapter;
                    ArrayList<Long> list = new ArrayList<>();
                    // The company ids are the keys of the adapter's expandedIds map; its values
                    // are not used.
                    for (Object map : ((Map) cur.expandedIds).entrySet()) {
                        list.add((Long) ((Map.Entry) map).getKey());
                    }
                    for(Long id_company : list){
                        ContentValues values = new ContentValues();
                        // Each company's row gets the rating through its own update, committed
                        // before any sync is tried.
                        values.put("rating", Float.valueOf(rating));
                        db.getWritableDatabase().update("empresas", values, "idempresa=?", new String[]{String.valueOf(id_company)});
                        // atualiza empresa e seus dados se houver
                        if(CompanyProfile.current().hasAttachments()){
                            try {
                                // When the current profile has attachments, each company is
                                // reloaded and gets its own job list for the rating sync.
                                Company company = db.getEmpresa(id_company);
                                SyncJobList fila = SyncJobList.createJobList();
                                fila.addId(EntitySync.sendRating(company));
                                fila.enqueueIfPending();
                            } catch (Exception e) {
                                // A sync failure is shown and ends the loop; ratings already
                                // written stay, and the action mode and dialog are closed as
                                // usual.
                                PdfShareUtils.showMessage((Activity) holder.context, e.getMessage());
                                break;
                            }
                        }
                    }
                    ((HomeLstEmpresasActivity)holder.context).actionMode.finish();
                }
                // A null listener skips the updates, but the dialog is still closed.
                dialog.dismiss();
                break;
            }
            default: {
                // The default branch deletes the event in data; owner is an AppHelper holding the
                // activity in view, the adapter in data and a callback in items.
                Activity activity = (Activity) ((AppHelper) owner).view;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                DatabaseHelper db = DatabaseHelper.getInstance(activity);
                long idp = db.profileId;
                SQLiteDatabase dbw = db.getWritableDatabase();
                ReportFilter ev = (ReportFilter) data;
                // The event's startDate serves as the idev value in the delete condition and as
                // the argument to clearEvent.
                long evid = ev.startDate;
                Locale locale = Locale.US;
                // The condition is built as text, so no selection arguments are passed.
                dbw.delete("eventos", ConditionList.build(evid,"idev" + " = "),null);
                ((androidx.appcompat.app.ScreenListAdapter) ((AppHelper) owner).data).remove(ev);
                AppUtils.clearEvent(ev.startDate);
                ResponseCallback evListener = (ResponseCallback) ((AppHelper) owner).items;
                if (evListener != null) {
                    evListener.onResponse(ev);
                }
            }
        }
    }
}
