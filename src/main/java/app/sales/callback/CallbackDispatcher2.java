/*
 * Routes many UI, loader and database callbacks through one object. The int kind picks the
 * behaviour, and two untyped slots, holder and target, are cast by each branch to the types it
 * expects. Most callback methods switch on kind, update a view, list adapter or database row, and
 * then ask the owning screen or loader to reload. Others ignore kind and always cast the slots the
 * same way, so they only work on instances built for that use. The no-argument instance (kind 2)
 * is a grouped map: holder maps each CacheKey to a bucket, target heads a circular doubly linked
 * list of buckets, and addToBucket, removeLast, evictOldest and toString keep map and list in
 * step; the WorkDatabase instance (kind 0) reads and writes the Preference table.
 */
package app.sales.callback;

import app.engine.RequestLoader;
import app.engine.ResponsePolicy;
import app.engine.StringUtils;
import app.finan.handlers.AccountGroups;
import app.db.Brand;
import app.db.Classification;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.DocumentSettings;
import app.db.EmpresaSelectItem;
import app.db.LotItem;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceTable;
import app.db.Product;
import app.db.Salesperson;
import app.db.SalesRepSummary;
import app.db.SettingsCache;
import app.db.Settlement;
import app.db.PaymentTitle;
import app.db.Transaction2;
import app.db.ListRow;
import app.helpers.AppHelpers;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.report.BaixaController;
import app.report.BoletoGenerator;
import app.report.CallbackAction;
import app.report.CartOptionsClickListener;
import app.report.CompanyScreenHolder;
import app.report.DialogClickHandler3;
import app.report.DynamicCallback;
import app.report.FinanTitulosActionModeCallback;
import app.report.MultiTaskAsync;
import app.report.OrderReportTask;
import app.report.OrderUtils;
import app.report.OrdersFragment;
import app.report.SalesReportWriter;
import app.report.SpreadsheetHandler;
import app.report.TitulosActionModeCallback;
import app.report.TitulosFinanceiroFragment;
import app.adapter.ActionClickListener;
import app.adapter.DataExporter;
import app.adapter.DoneCallback;
import app.adapter.ItemCallback;
import app.adapter.MapCallback;
import app.adapter.MapResultCallback;
import app.adapter.MessageListener;
import app.adapter.ProgressCallback;
import app.adapter.ResultListener;
import app.adapter.ToggleCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.task.ActionHandler;
import app.ui.PedidoListAdapter;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui3.ReportHelper;
import app.ui4.DateRangeListener;
import app.ui4.EntryGroup;
import app.ui4.LoteExpandableAdapter;
import app.ui4.ValueBinding;

import androidx.appcompat.widget.u2_2;
import androidx.work.impl.WorkDatabase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import pool.CacheKey;
import pool.LinkedEntry;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.CartOpcoesActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioOpcoesActivity;
import com.lannotro.vendas.drawer.HomeLstCargasActivity;
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.drawer.HomeLstCondPagtoActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioSMSActivity;
import com.lannotro.vendas.drawer.HomeLstMarcasActivity;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.loader.LoaderManager2;

import request.RequestToken;

import app.room.QueryStatement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.pdf.PdfDocument;

import callbacks.Callback;

/**
 * Every interface method runs on the same instance, so the branch taken depends only on the kind
 * given to the constructor. A kind that a switching method does not list falls into that method's
 * default branch and gets that branch's casts, not a no-op.
 */
public final class CallbackDispatcher2 implements Callback, ToggleCallback, ValueCallback, ToggleListener,
        ItemCallback, DataExporter, ProgressCallback, DoneCallback, ResultListener,
        MapCallback, DateRangeListener, MapResultCallback, MessageListener {

    /**
     * Context-dependent slot that holds, per kind, an owning screen, a listener, a RequestLoader,
     * the bucket HashMap or the preference access object. It is final, so a dispatcher never
     * changes what it serves.
     */
    public final Object holder;
    public final Object target;
    /**
     * Set once at construction; each switching method compares it against its own case labels, and
     * unmatched values go to that method's default branch.
     */
    public final int kind;

    public CallbackDispatcher2(int kind, Object holder, Object target) {
        this.kind = kind;
        this.holder = holder;
        this.target = target;
    }

    /**
     * Same as the first constructor with the arguments in another order; the boolean only gives a
     * distinct signature and is not stored.
     */
    public CallbackDispatcher2(Object target, int kind, Object holder, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
    }

    /**
     * Kind 2 starts with an empty HashMap in holder and a head entry with a null key in target;
     * the head carries no values and is not itself stored in the map.
     */
    public CallbackDispatcher2() {
        this.kind = 2;
        this.target = new LinkedEntry(null);
        this.holder = new HashMap<>();
    }

    /**
     * Kind 0: `target` is the database and `holder` its preference access.
     */
    public CallbackDispatcher2(WorkDatabase database) {
        this.kind = 0;
        this.target = database;
        // insertItem later casts this holder to WorkDatabase.Dao, while readLongPreference and
        // insertItem cast target back to the database.
        this.holder = database.l();
    }

    @Override
    public final void deliver(HashMap map) {
        Object a = holder;
        Object b = target;
        switch (kind) {
            // Kind 17 collects the id of each selected company item into the list held in target,
            // then starts a MultiTaskAsync of kind 1 on the screen found in the
            // DialogClickHandler3 holder.
            case 17: {
                List vendedoresSelecionados = (List) b;
                for (Map.Entry<Long, EmpresaSelectItem> entry : ((HashMap<Long, EmpresaSelectItem>) map).entrySet()) {
                    vendedoresSelecionados.add(Long.valueOf(entry.getValue().id));
                }
                HomeLstEnvioSMSActivity fragment = (HomeLstEnvioSMSActivity) ((DialogClickHandler3) a).target;
                MultiTaskAsync task = new MultiTaskAsync(fragment, 1);
                // The task receives that same list object as its only argument, now extended with
                // every selected id.
                task.execute(new List[]{vendedoresSelecionados});

                break;
            }

            default: {
                // An empty selection leaves the button text, its subtitle and the report
                // untouched, and no reload is started.
                if (!map.isEmpty()) {
                    ArrayList idsVendedores = new ArrayList();
                    ArrayList nomesVendedores = new ArrayList();

                    // Names and ids are read in the map's iteration order, so both joined strings
                    // list the rows in the same order. For example, rows (7, "North") and (9,
                    // "South") give the names "North,South" and the ids "7,9".
                    Iterator vendedoresIterator = map.values().iterator();
                    while (vendedoresIterator.hasNext()) {
                        ListRow vendedor = (ListRow) vendedoresIterator.next();
                        idsVendedores.add(String.valueOf(vendedor.itemId));
                        nomesVendedores.add(String.valueOf(vendedor.title));
                    }

                    MenuButtonView menuButton = (MenuButtonView) b;
                    String buttonText = menuButton.getButtonText().split(": ")[0];
                    StringBuilder nomesString = new StringBuilder();
                    for (Iterator nomesIterator = nomesVendedores.iterator(); nomesIterator.hasNext(); ) {
                        nomesString.append((CharSequence) nomesIterator.next());

                        if (nomesIterator.hasNext()) {
                            nomesString.append((CharSequence) ",");
                        }
                    }

                    // The names replace earlier ones after the button's label, the text before its
                    // first ": ".
                    menuButton.setButtonText(buttonText + ": " + nomesString);
                    StringBuilder idsString = new StringBuilder();
                    for (Iterator idsIterator = idsVendedores.iterator(); idsIterator.hasNext(); ) {
                        idsString.append((CharSequence) idsIterator.next());

                        if (idsIterator.hasNext()) {
                            idsString.append((CharSequence) ",");
                        }
                    }

                    // subtitleText gets the comma-joined ids, for example "7,9", before the
                    // fragment reloads its data.
                    menuButton.subtitleText = idsString.toString();
                    ((HomeLstVendasPorProdutoFragment) a).reloadData();
                }
            }
        }
    }

    /** The selection dialogs hand their choice over as a MapCallback; it is delivered as above. */
    @Override
    public final void onResult(HashMap map) {
        deliver(map);
    }

    /**
     * Fetches a value for key from the kind 2 grouped map. A missing bucket is created and
     * registered, and the bucket is then moved to the tail of the list. The bucket's last value is
     * removed and returned, or null when it has none.
     */
    public final Object removeLast(CacheKey key) {
        HashMap map = (HashMap) holder;
        LinkedEntry entry = (LinkedEntry) map.get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            map.put(key, entry);
        } else {
            // An existing bucket keeps the key it was stored with, so the lookup key passed in is
            // released.
            key.release();
        }

        // Unlink the entry and relink it just before the head
        LinkedEntry next = entry.next;
        next.prev = entry.prev;
        entry.prev.next = next;
        entry.next = (LinkedEntry) target;
        // Just before the head is the tail end: evictOldest reaches it last and toString prints it
        // first, so recently fetched buckets are kept longest.
        entry.prev = entry.next.prev;
        entry.prev.next = entry;
        entry.next.prev = entry;
        ArrayList values = entry.values;
        int size;
        if (values != null) {
            size = values.size();
        } else {
            size = 0;
        }

        // Values come off the end of the bucket's list, so the value added last by addToBucket is
        // returned first. A new or emptied bucket gives null but stays in the map until
        // evictOldest drops it.
        Object removed;
        if (size > 0) {
            removed = entry.values.remove(size - 1);
        } else {
            removed = null;
        }

        return removed;
    }

    /**
     * Reports a failed load to the RequestLoader in holder, but only if the loader's current token
     * is this exact token object; errors from a superseded request are dropped.
     */
    @Override
    public final void onError(Exception error) {
        RequestToken t = (RequestToken) target;
        RequestLoader loader = (RequestLoader) holder;

        RequestToken current = loader.currentToken;
        if (current != null && current == t) {
            // The handler receives the loader's current key, the error, the token's callback key
            // and that key's attempt count.
            loader.handler.handleError(loader.currentKey, error, t.callbackKey, t.callbackKey.getAttempt());
        }
    }

    /**
     * Stores the signature text for the user being edited in the HomeUsuarioEdicaoActivity holder;
     * the Activity in target only supplies the context for DatabaseHelper.
     */
    @Override
    public final void onNotify(String assinaturaTexto) {
        DatabaseHelper.getInstance(((Activity) target)).updateUserSignature(((HomeUsuarioEdicaoActivity) holder).usuario.userId, assinaturaTexto);
    }

    @Override
    public final void onDone2() {
        switch (kind) {
            // Kind 13 saves the current list order of the loads as their sequence, both in memory
            // and in the cargas table.
            case 13: {
                HomeLstCargasActivity fragment = (HomeLstCargasActivity) holder;
                DatabaseHelper helper = DatabaseHelper.getInstance(fragment.getApplicationContext());

                // The loop bound is the adapter's count while items come from the list in target,
                // so that list must hold at least as many entries. The third row, for example,
                // gets order "3" and ordem 3 in the row whose idcarga matches its id.
                for (int i = 0; i < fragment.adapter.getCount(); ++i) {
                    SalesRepSummary c = (SalesRepSummary) ((List) target).get(i);
                    c.order = String.valueOf(i + 1);
                    long carga = c.id;
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("ordem", (i + 1));
                    db.update("cargas", values, "idcarga=?", new String[]{String.valueOf(carga)});
                }

                // loadCargas runs only after every row has been written.
                fragment.loadCargas();
                break;
            }

            // Kind 16 numbers the payment terms by position, starting at 1: a list of three terms
            // gets installments 1, 2 and 3. Each term is saved, and loader 0 of the activity is
            // then restarted.
            case 16: {
                DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
                int i = 0;
                List list = (List) target;
                while (i < list.size()) {
                    PaymentTerms c = (PaymentTerms) list.get(i);
                    i++;
                    c.installments = i;
                    helper.saveCondPagto(c);
                }

                HomeLstCondPagtoActivity activity = (HomeLstCondPagtoActivity) holder;
                LoaderManager2 manager = LoaderManager2.getInstance(activity);
                manager.restartLoader(0, activity);
                break;
            }

            // The default branch (brands) writes each brand's 1-based position into idBrandWeb as
            // a string, for example "1", "2", "3", and saves it. As in kind 13, the adapter count
            // bounds the loop over the list in target.
            default: {
                DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
                int i = 0;

                HomeLstMarcasActivity activity = (HomeLstMarcasActivity) holder;
                while (i < activity.adapter.getCount()) {
                    Brand c = (Brand) ((List) target).get(i);
                    i++;
                    c.idBrandWeb = String.valueOf(i);
                    helper.saveBrand(c);
                }

                LoaderManager2 manager = LoaderManager2.getInstance(activity);
                manager.restartLoader(0, activity);
            } 
        }
    }

    @Override
    public final void onToggled(Boolean marcado) {
        Object b = target;
        Object a = holder;
        switch (kind) {
            // Kinds 3 and 6 make the same update.
            case 3:
            case 6: {
                // A DynamicCallback of kind 11 wrapping this dispatcher goes along as the
                // completion callback, with the toggled value passed straight through.
                HomeReceitasDespesasActivity.atualizarContaTitulo((Conta) b, (PaymentTitle) ((ReportHelper) a).extra, marcado, new DynamicCallback(this, 11));
                break;
            }
            case 7: {
                TitulosFinanceiroFragment fragment = (TitulosFinanceiroFragment) a;
                DatabaseHelper helper = DatabaseHelper.getInstance(fragment.getActivity());
                // The PaymentTitle passed in is changed in place, so the caller's object also ends up
                // with the cleared ids and the status "AB".
                PaymentTitle titulo = (PaymentTitle) b;
                // Clear the ids and the sync code, restore the balance and mark the status "AB"
                // before saving
                titulo.titleId = 0L;
                titulo.idTituloWeb = 0;
                titulo.codSinc = "";
                titulo.balance = titulo.titleValue;
                titulo.status = "AB";
                helper.saveTitulo(titulo);
                fragment.reloadLoader();
                break;
            }

            // Kind 24 removes a client's settlement: it looks up the settlement for the client id,
            // deletes that client's ledger entries and the settlement, and hands the deleted
            // object to the ValueCallback in holder.
            case 24: {
                long clientId = ((Transaction2) b).clientId;
                DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
                // The lookup must come before the deletions, otherwise there would be no
                // settlement object left to pass on.
                Settlement baixa = helper.findTituloBaixa(clientId);
                LedgerUtils.removeLancamentos(clientId, helper);
                helper.deleteBaixa(baixa);
                ((ValueCallback) a).onValue(baixa);
                break;
            }

            default:
                // The preference is cleared only when the box was ticked. In both cases the
                // signature dialog below is built with an empty string and a CallbackAction of
                // kind 3, and is titled from the assinatura resource.
                if (marcado) {
                    SettingsCache.setBoolean("pergunta_assinatura_eletr_apos_inserir_pedido_2", false);
                }

                CallbackAction listener = new CallbackAction(this, 3);
                u2_2 dialog = new u2_2((Activity) b, "", listener);
                String titulo = VMApp.instance.getString(R.string.assinatura);

                AlertDialog alert = (AlertDialog) dialog.d;
                alert.setTitle(titulo);
                dialog.s();
        }
    }

    /**
     * Returns null for every kind, as getLogBuilder and getCacheFile also do.
     */
    @Override
    public final File getTempFile() {
        return null;
    }

    @Override
    public final StringBuilder getLogBuilder() {
        return null;
    }

    /**
     * Receives a finished load for the RequestLoader in holder, ignoring it unless this token is
     * still the loader's current one.
     */
    @Override
    public final void onLoaded(Object resultado) {
        RequestLoader loader = (RequestLoader) this.holder;
        RequestToken token = (RequestToken) target;

        RequestToken current = loader.currentToken;
        if (current != null && current == token) {
            ResponsePolicy policy = loader.config.policy;
            // A null result always goes to deliverResult, whatever the policy says. A non-null
            // result whose attempt the policy accepts is kept as lastResult, and the handler is
            // told to complete instead.
            if (resultado == null || !policy.accepts(token.callbackKey.getAttempt())) {
                loader.handler.deliverResult(token.spec, resultado,
                        token.callbackKey, token.callbackKey.getAttempt(), loader.currentKey);
            } else {
                loader.lastResult = resultado;
                loader.handler.complete();
            }
        }
    }

    @Override
    public final void onValue(Object enviado) {
        Object a = target;
        Object b = holder;
        switch (kind) {
            // Kind 4 rebuilds the cart's payment-term list from the list in target: items are
            // cleared first, then only enabled terms are added back before the form is
            // repopulated.
            case 4: {
                CartOptionsClickListener listener = (CartOptionsClickListener) b;
                CartOpcoesActivity activity = listener.activity;
                activity.cart.items.clear();
                Iterator iterator = ((List) a).iterator();

                while (iterator.hasNext()) {
                    PaymentTerms paymentTerms = (PaymentTerms) iterator.next();
                    Boolean enabled = paymentTerms.enabled;
                    // A null enabled flag counts as disabled. Enabled terms without installments
                    // are left out, and the condicao_pagamento_nao_integrada resource is passed to
                    // the helper for them instead.
                    if (enabled != null && enabled) {
                        if (!paymentTerms.hasInstallments()) {
                            android.support.v4.media.session.SharedHelpers.r(R.string.condicao_pagamento_nao_integrada);
                        } else {
                            activity.cart.items.add(paymentTerms);
                        }
                    }
                }

                activity.populateFields(activity.cart);
                break;
            }

            // Kind 5 assigns the chosen account to every selected settlement in the activity's
            // current adapter. It sets contaId and account in memory and updates the stored charge
            // with FALSE and 0L.
            case 5: {
                for (Settlement baixa : (Collection<Settlement>) ((FinanTitulosActionModeCallback) b).activity.currentAdapter().selected.values()) {
                    Conta conta = (Conta) enviado;
                    DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
                    long contaId = baixa.contaId = conta.id;
                    baixa.account = conta;
                    helper.updateTituloConta(baixa.chargeId, contaId, Boolean.FALSE, 0L);
                }

                ((ValueCallback) a).onValue(null);
                break;
            }

            case 15: {
                // Kind 15: a null classification means no choice was made, and nothing changes.
                // Otherwise the button reads "label: reference", its subtitle holds the class id,
                // and suffixText copies the final button text before the report reloads.
                Classification classificacao = (Classification) enviado;
                if (classificacao != null) {
                    String label = VMApp.instance.getString(R.string.classificacao8);
                    String nome = StringUtils.concat(label, ": ", classificacao.reference);
                    MenuButtonView menuButton = (MenuButtonView) a;
                    menuButton.setButtonText(nome);
                    menuButton.subtitleText = String.valueOf(classificacao.classId);
                    menuButton.suffixText = menuButton.getButtonText();
                    ((HomeLstComissaoPorProduto) b).reloadData();
                }

                break;
            }

            // Kind 20 moves each selected title to the chosen account one by one, with TRUE and no
            // per-title callback, then notifies the ValueCallback in target once with null.
            case 20: {
                Conta conta = (Conta) enviado;
                Iterator iterator = ((TitulosActionModeCallback) b).fragment.adapter.selected.values().iterator();
                while (iterator.hasNext()) {
                    PaymentTitle titulo = (PaymentTitle) iterator.next();
                    HomeReceitasDespesasActivity.atualizarContaTitulo(conta, titulo, Boolean.TRUE, null);
                }

                ((ValueCallback) a).onValue(null);
                break;
            }

            // Kind 22 works like kind 15 for a payment method: a null choice is ignored, otherwise
            // the button text is built from extraText, ": " and the method's reference, and the
            // subtitle gets paymentId.
            case 22: {
                PaymentMethod condicaoPagto = (PaymentMethod) enviado;
                if (condicaoPagto != null) {
                    MenuButtonView menuButton = (MenuButtonView) a;
                    OrderUtils.setButtonText(menuButton.extraText, ": ", condicaoPagto.reference, menuButton);
                    menuButton.subtitleText = String.valueOf(condicaoPagto.paymentId);
                    menuButton.suffixText = menuButton.getButtonText();
                    ((HomeLstVendasSinteticoFragment) b).reloadList();
                }

                break;
            }

            // Kind 23 shows the instructions dialog for the salesperson in holder, on the Activity
            // in target; the value passed in is not used.
            case 23: {
                AppHelpers.showInstructionsDialog(((Activity) a), (Salesperson) b);
                break;
            }

            // Kind 25 removes the moved entry's binding from the list adapter, refreshes the list
            // and the default account group, and reloads. It then shows a long toast naming the
            // destination account from target.
            case 25: {
                SpreadsheetHandler handler = (SpreadsheetHandler) b;
                ((HomeSonhosLancActivity) handler.target).lancamentosAdapter.removeItem((ValueBinding) handler.data);
                HomeSonhosLancActivity activity = (HomeSonhosLancActivity) handler.target;
                activity.lancamentosAdapter.notifyDataSetInvalidated();
                activity.listView.invalidateViews();
                AccountGroups.reloadDefaultGroup();
                activity.reloadList();
                Object[] args = {((Conta) a).nome};
                Toast.makeText(activity, VMApp.instance.getString(R.string.lancamento_movido_para, args), Toast.LENGTH_LONG).show();
                break;
            }

            // Kind 27 applies the chosen menu item's id as the order list's display mode and
            // stores it as a string under "#MRU_PRINT". Nothing happens while the fragment has no
            // list view.
            case 27: {
                OrdersFragment fragment = (OrdersFragment) b;
                if (fragment.listView != null) {
                    PedidoListAdapter adapter = fragment.adapter;
                    int prioridadeMru = ((MenuItem) a).getItemId();
                    String extra = String.valueOf(prioridadeMru);
                    PdfShareUtils.putString("#MRU_PRINT", extra);
                    adapter.viewMode = prioridadeMru;
                    // The id is also the key into statusIcons, so an id with no mapped icon gives
                    // whatever that lookup returns for a missing key.
                    adapter.defaultIconRes = adapter.statusIcons.get(prioridadeMru);
                    // Only id 209 also loads last-share.jpg from the /misc files subdirectory as
                    // the adapter's coin drawable; other ids keep the earlier drawable.
                    if (prioridadeMru == 209) {
                        adapter.coinDrawable = new BitmapDrawable(adapter.context.getResources(),
                                BitmapFactory.decodeFile(new File(PdfShareUtils.getFilesSubDir("/misc"), "last-share.jpg")
                                        .getAbsolutePath()));
                    }

                    adapter.notifyDataSetInvalidated();
                }

                break;
            }

            // The default branch moves the entry held by the ActionClickListener to the chosen
            // account, passing a BoletoGenerator of kind 1 that wraps this dispatcher and the
            // account.
            default: {
                Conta contaLong = (Conta) enviado;
                Transaction2 lancVencimento = (Transaction2) ((ActionClickListener) b).data;
                BoletoGenerator callback = new BoletoGenerator(1, this, enviado);
                HomeReceitasDespesasActivity.moverLancamentoParaConta((Activity) a, contaLong, lancVencimento, callback);
            }
        }
    }

    /**
     * Reads the long_value stored for a key in the Preference table, binding the key to parameter
     * 1 of the query.
     */
    public Long readLongPreference(String desk) {
        QueryStatement statement = QueryStatement.acquire(1, "SELECT long_value FROM Preference where `key`=?");
        statement.bindString( 1, desk);
        WorkDatabase roomDatabase = (WorkDatabase) target;
        roomDatabase.b();
        Cursor cursor = android.support.v4.media.session.SharedHelpers.K(roomDatabase, statement, false);

        Long val;
        try {
            // A missing row and a stored NULL both give null, so callers can tell an absent key
            // from a stored 0.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                val = cursor.getLong(0);
            } else {
                val = null;
            }

        } finally {
            // Runs on every path, including an exception while reading, so the cursor is closed
            // and the statement released.
            cursor.close();
            statement.release();
        }

        return val;
    }

    /**
     * Builds a file name prefix from the sanitized report title followed by "_"; nothing else is
     * appended here.
     */
    @Override
    public final String getName2() {
        StringBuilder sb = new StringBuilder();
        String title = VMApp.instance.getString(R.string.relatorio_lotes_entrada);
        sb.append(PdfShareUtils.sanitizeFileName(title));
        sb.append("_");
        return sb.toString();
    }

    /**
     * A null company means no selection, and nothing changes. Otherwise the text before the first
     * ": " is kept and the company id, not a name, follows it (for example "Label: 3"); the
     * subtitle gets the same id before the report reloads.
     */
    @Override
    public final void onResult(Company empresa) {
        if (empresa != null) {
            MenuButtonView menuButton = (MenuButtonView) target;
            menuButton.setButtonText(menuButton.getButtonText().split(": ")[0] + ": " + empresa.idEmpresa);
            menuButton.subtitleText = String.valueOf(empresa.idEmpresa);
            ((HomeLstComisaoPorPagamentos) holder).reloadData();
        }
    }

    /**
     * Inserts one preference row through the access object in holder. The call after
     * insertPreference is reached only if the insert returns normally, while the call in finally
     * runs on both paths.
     */
    public final void insertItem(PreferenceEntry data) {
        WorkDatabase roomDatabase = (WorkDatabase) target;
        roomDatabase.b();
        roomDatabase.c();

        try {
            WorkDatabase.Dao access = (WorkDatabase.Dao) holder;
            access.insertPreference(data);
            roomDatabase.p();

        } finally {
            roomDatabase.k();
        }
    }

    @Override
    public final File getCacheFile() {
        return null;
    }

    /**
     * Adds a value to the kind 2 grouped map. A new key gets a bucket at the front of the list,
     * just after the head; an existing key reuses its bucket, and the passed key is released.
     */
    public final void addToBucket(CacheKey key, Object value) {
        HashMap<CacheKey, LinkedEntry> map = (HashMap) this.holder;
        LinkedEntry entry = map.get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            entry.prev = entry.next = entry;

            // Link the new entry right after the head
            LinkedEntry head = (LinkedEntry) this.target;
            entry.next = head.next;
            entry.prev = head;
            head.next = entry;
            entry.next.prev = entry;

            // Only a newly created bucket is put in the map, so the map and the list gain it
            // together.
            map.put(key, entry);
        } else {
            key.release();
        }

        // Values are appended, so removeLast and evictOldest, which both take from the end, return
        // a bucket's newest value first.
        if (entry.values == null) {
            entry.values = new ArrayList<>();
        }
        entry.values.add(value);
    }

    /**
     * Walks buckets from the front: new buckets that were never fetched come before recently
     * fetched ones. It removes and returns the last value of the first bucket that still has one.
     */
    public final Object evictOldest() {
        LinkedEntry head = (LinkedEntry) this.target;
        for (LinkedEntry entry = head.next; !entry.equals(head); entry = entry.next) {
            int size = 0;
            if (entry.values != null) {
                size = entry.values.size();
            }

            Object removed = null;
            if (size > 0) {
                int index = entry.values.size() - 1;
                removed = entry.values.remove(index);
            }

            // A bucket that had a value is kept even if it is now empty; it is dropped only when a
            // later call finds it empty.
            if (removed != null) {
                return removed;
            }

            // Empty bucket: unlink it and drop its key
            entry.prev.next = entry.next;
            entry.next.prev = entry.prev;

            HashMap<CacheKey, LinkedEntry> m = (HashMap<CacheKey, LinkedEntry>) this.holder;
            CacheKey cacheKey = (CacheKey) entry.key;
            // Removing the map entry and releasing its stored key keep map and list in step. The
            // loop then goes on from entry.next, which still points into the list.
            m.remove(cacheKey);
            cacheKey.release();
        }

        // null means no bucket held a value, and every bucket met on the way has been unlinked and
        // removed.
        return null;
    }

    /**
     * Starts a movement report for the client selected in the screen held in holder, covering the
     * new date range, on the Activity in target.
     */
    @Override
    public final void onDateRangeChanged(Date inicio, Date fim) {
        Activity activity = (Activity) this.target;
        HomeLstMovimClientesActivity fragment = (HomeLstMovimClientesActivity) this.holder;
        // The customer id is taken from the selected item's idOrder field.
        long customerId = fragment.selectedItem.idOrder;

        try {
            OrderReportTask task = new OrderReportTask(activity, inicio, fim, customerId);
            task.execute(new String[0]);
            System.gc();

        } catch (Exception e) {
            // Any exception while creating or starting the task is only logged under the tag
            // "error".
            Log.d("error", e.toString());
        }
    }

    /**
     * Replaces or adds a ledger entry in the list of the screen reached through the
     * ActionClickListener in holder, then refreshes that list.
     */
    @Override
    public final void onItem(Transaction2 novo) {
        switch (kind) {
            // Kinds 8 and 9 swap the old binding in target for the new transaction. Only kind 8
            // also reloads the default account group.
            case 8: {
                ActionClickListener listener = (ActionClickListener) holder;
                ((HomeCartoesDespesasActivity) listener.target).lancamentosAdapter.removeItem((ValueBinding) target);
                ((HomeCartoesDespesasActivity) listener.target).lancamentosAdapter.addItem(novo);
                ((HomeCartoesDespesasActivity) listener.target).lancamentosAdapter.notifyDataSetInvalidated();
                ((HomeCartoesDespesasActivity) listener.target).listLancamentos.invalidateViews();
                AccountGroups.reloadDefaultGroup();
                ((HomeCartoesDespesasActivity) listener.target).recarregarLancamentos();
                break;
            }

            case 9: {
                ActionClickListener listener = (ActionClickListener) holder;
                ((HomeContasLancActivity) listener.target).lancAdapter.removeItem((ValueBinding) target);
                ((HomeContasLancActivity) listener.target).lancAdapter.addItem(novo);
                ((HomeContasLancActivity) listener.target).lancAdapter.notifyDataSetInvalidated();
                ((HomeContasLancActivity) listener.target).listView.invalidateViews();
                ((HomeContasLancActivity) listener.target).reloadLancamentos();
                break;
            }

            // The default branch adds the Transaction2 held in target, not the argument, and then
            // reloads the default account group and the screen's data.
            default: {
                ActionClickListener listener = (ActionClickListener) holder;
                ((HomeContasLancActivity2) listener.target).lancAdapter.addItem((Transaction2) target);

                ((HomeContasLancActivity2) listener.target).lancAdapter.notifyDataSetInvalidated();
                ((HomeContasLancActivity2) listener.target).lancListView.invalidateViews();
                AccountGroups.reloadDefaultGroup();
                ((HomeContasLancActivity2) listener.target).refreshData();
            }
        }
    }

    /**
     * Uses the same entry-lot report title as getName2, without sanitizing or the trailing
     * underscore.
     */
    @Override
    public final String getTag() {
        return VMApp.instance.getString(R.string.relatorio_lotes_entrada);
    }

    @Override
    public final String toString() {
        switch (kind) {
            // Prints buckets from the tail back to the head, each as key and value count. For
            // example, buckets A with 2 values and B with none give "GroupedLinkedMap( {A:2},
            // {B:0} )".
            case 2: {
                StringBuilder builder = new StringBuilder("GroupedLinkedMap( ");

                boolean first = false;
                LinkedEntry entry = ((LinkedEntry) this.target).prev;
                LinkedEntry head = (LinkedEntry) target;

                while (!entry.equals(head)) {
                    first = true;
                    builder.append('{');
                    builder.append(entry.key);
                    builder.append(':');
                    int count = 0;
                    if (entry.values != null) {
                        count = entry.values.size();
                    }

                    builder.append(count);
                    builder.append("}, ");
                    entry = entry.prev;
                }

                // first ends up true once any bucket was printed, and only then is the trailing ",
                // " cut. With no buckets, the result is "GroupedLinkedMap(  )".
                if (first) {
                    builder.delete(builder.length() - 2, builder.length());
                }

                builder.append(" )");
                return builder.toString();
            }

            default: {
                return super.toString();
            }
        }
    }

    /**
     * Applies the price table at position pos of the list in target to the screen's send
     * parameters; a null entry there leaves the form unchanged.
     */
    @Override
    public final void onProgress(int pos) {
        List<PriceTable> items = (List) target;
        PriceTable priceTable = items.get(pos);

        if (priceTable == null) {
            return;
        }

        CompanyScreenHolder screenHolder = (CompanyScreenHolder) holder;
        HomeListasEnvioOpcoesActivity activity = screenHolder.activity;
        DocumentSettings settings = activity.saveParams;
        settings.priceTableId = priceTable.tableId;
        settings.filter = priceTable;
        // A price-table send is marked "T", and each checkbox becomes "S" when checked and "N"
        // when not.
        settings.sendType = "T";
        settings.withPrice = activity.chkTablePrice.isChecked() ? "S" : "N";
        // activity is read again from the same holder, so these flags land on the same saveParams
        // object.
        activity = screenHolder.activity;
        activity.saveParams.withImages = activity.chkTableImages.isChecked() ? "S" : "N";
        activity.saveParams.withStock = activity.chkTableStock.isChecked() ? "S" : "N";

        activity.populateForm(activity.saveParams);
    }

    /**
     * Renders the entry-lot report as PDF bytes in memory. The header and column headers are
     * printed first, then one line per product in each bucket, then the totals.
     */
    @Override
    public final ByteArrayOutputStream getBuffer() {
        SalesReportWriter printer = new SalesReportWriter(1);

        BaixaController adapter = new BaixaController(0);
        adapter.buckets = new HashMap<>();
        printer.database = adapter;
        // The counters start at zero so that printTotals reports only what this call prints.
        printer.itemCount = 0;
        printer.totalSales = 0.0;
        printer.totalCommission = 0.0;
        LoteExpandableAdapter expandableAdapter = ((HomeDoctoLotesEntradaActivity) this.holder).adapter;

        // Flattens the items of every group in every group list into one list, in map and list
        // iteration order.
        ArrayList allItems = new ArrayList();
        for (List<EntryGroup> grupoLista : expandableAdapter.grupos.values()) {
            for (EntryGroup group : grupoLista) {
                allItems.addAll(group.items);
            }
        }

        BaixaController controller = (BaixaController) printer.database;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        printer.context = (Context) target;
        printer.pdfWriter = new PdfDocument();
        printer.loadFonts();

        try {
            PdfWriter writer = PdfWriter.getInstance(printer.pdfWriter, outputStream);
            String metadata = VMApp.instance.getString(R.string.quard_sistemas_de_informacao);
            printer.pdfWriter.addCreator(metadata);
            printer.pdfWriter.addCreationDate();
            printer.pdfWriter.addProducer();
            printer.pdfWriter.open();
            PdfCanvas canvas = writer.getDirectContent();
            printer.printEntryHeader(canvas);
            printer.printStockColumnHeaders(canvas);
            printer.advanceCursor();

            // Items reach the controller only after the headers are printed; buildGroups then
            // fills controller.buckets, which the loop below walks.
            controller.items = allItems;
            controller.buildGroups();

            for (Map bucket : (Collection<Map>) ((HashMap) controller.buckets).values()) {
                // A fresh ActionHandler of kind 28 with two empty maps groups each bucket's lot
                // items by key, so grouping never leaks between buckets.
                ActionHandler grouping = new ActionHandler(28);
                grouping.obj1 = new HashMap<>();
                grouping.obj2 = new HashMap<>();
                Iterator listIterator = bucket.values().iterator();

                while (listIterator.hasNext()) {
                    Iterator itemIterator = ((List) listIterator.next()).iterator();

                    while (itemIterator.hasNext()) {
                        LotItem op = (LotItem) itemIterator.next();
                        grouping.groupByKey(op);
                    }
                }

                // A bucket whose items produced no products prints nothing, not even a separator
                // line.
                if (((HashMap) grouping.obj1).size() == 0) {
                    continue;
                }

                Iterator productIterator = ((HashMap) grouping.obj1).values().iterator();

                while (productIterator.hasNext()) {
                    Product product = (Product) productIterator.next();
                    printer.printLotLine(canvas, grouping, product.productId);
                    printer.drawHeaderLine(canvas);
                    printer.advanceCursor();
                }
            }

            // The document is closed before the writer, after the totals are drawn.
            printer.printTotals(canvas);
            printer.pdfWriter.close();
            writer.close();

        } catch (Exception e) {
            // Errors are only printed, and the stream is still returned, holding whatever was
            // written before the failure.
            e.printStackTrace();
        }

        return outputStream;
    }

}
