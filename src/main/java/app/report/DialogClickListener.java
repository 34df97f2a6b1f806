/*
 * Handles dialog button and list clicks for many unrelated screens through one listener, choosing
 * the action by an integer kind set at construction. The target field holds the screen, fragment
 * or wrapping listener the action works on, and the data field holds the chosen record, list or
 * input field. Inside some kinds, the clicked index (which) picks a list entry or a sub-action.
 * Most branches write to the local database and then refresh an adapter, reload a list or notify a
 * content URI. Some branches queue sync jobs through SyncJobList, and some start background tasks
 * or open other activities.
 */
package app.report;

import app.dialog.ConfirmDialogBuilder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.adapter.ActionClickListener;
import app.util.SqlBuilder;
import app.db.Category;
import app.db.Category2;
import app.db.Classification;
import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.Discount;
import app.db.DocumentItem;
import app.db.EntitySync;
import app.db.Job;
import app.db.JobItem;
import app.db.License;
import app.db.LotItem;
import app.db.NotificationCenter;
import app.db.PaymentTitle;
import app.db.PendingRecord;
import app.db.Product;
import app.db.ProductItem;
import app.db.RotaItem;
import app.db.SalesRepSummary;
import app.db.SiteAccess;
import app.db.Settlement;
import app.db.Transaction2;
import app.dialog.DialogHolder;
import app.finan.handlers.AccountGroups;
import app.ui.RowAdapter;
import app.sales.callback.DispatchCallback;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync2.SalesUris;
import app.tips.AppHelper;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;
import app.ui3.LancamentoDialog;
import app.ui3.TitleDialog;
import app.ui4.ValueBinding;
import app.util.ConditionList;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.AcessosSiteItensActivity;
import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.DoctoAvulsoActivity;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstCargasActivity;
import com.lannotro.vendas.drawer.HomeLstCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLstClassificacoesActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioEmailsFragment;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.widget.calendar.NumberPickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Each kind expects a fixed pairing of target and data types; pairing a kind with other types
 * throws ClassCastException in onClick. Kinds 0 to 28 have their own branches, and any other value
 * runs the route-creation branch at the end.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch run in onClick and is fixed for the listener's life.
     */
    public final int kind;
    /**
     * The screen or listener the action works on, cast per kind; several kinds hold a wrapping
     * listener whose own target is the activity.
     */
    public final Object target;
    /**
     * The record, list or input widget the action uses, cast per kind; in kinds 7, 10 and 11 it is
     * a list indexed by the clicked position.
     */
    public final Object data;

    /**
     * Takes the kind first, then the target and the data.
     */
    public DialogClickListener(int code, Object target, Object data) {
        this.kind = code;
        this.target = target;
        this.data = data;
    }

    /**
     * Takes the same three values in a different order, with the target typed as a
     * KeyEvent.Callback; both constructors fill the same fields.
     */
    public DialogClickListener(Object data, KeyEvent.Callback callback, int code) {
        this.kind = code;
        this.data = data;
        this.target = callback;
    }

    /**
     * Runs on the dialog's click; the which argument is the pressed button or list position, and
     * only kinds 7, 10, 11, 16, 24 and 28 read it.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0: {
                // Whatever job id the branch produces, including 0 when nothing was built, is
                // added to this list and enqueued at the end.
                SyncJobList synclist = SyncJobList.createJobList();
                SiteAccess siteAccess = ((AcessosSiteItensActivity) target).accessSite;
                int blueColor = PdfShareUtils.blueColor;
                List list = (List) this.data;
                long l1;
                // With no pending records, or with sync settings not configured, no job is built
                // and the id stays 0.
                if (list.isEmpty() || !SqlBuilder.isConfigured(
                        ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
                    l1 = 0L;
                } else {
                    // Only the first record is checked: its createdAt must equal the access id,
                    // otherwise an AssertionError is thrown before anything is written.
                    if (((PendingRecord) list.get(0)).createdAt != siteAccess.idAccess) {
                        throw new AssertionError("Job AcessoSiteItem idcarteira invalido.");
                    }
                    // The job is keyed by the access id, with the web id as its extra, and
                    // collects one item per record below.
                    Job job = Job.newJob("CAD_ACESSO_SITE_ITENS");
                    job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
                    job.idField = "CAD";
                    job.keyValue = String.valueOf(siteAccess.idAccess);
                    job.extra = String.valueOf(siteAccess.webId);
                    job.items = new ArrayList<>();
                    DatabaseHelper databasehelper = DatabaseHelper.getDefaultInstance();
                    SQLiteDatabase sqlitedatabase = databasehelper.getWritableDatabase();
                    // Record saves, job items and the status update on acessos_site commit
                    // together; if any step throws before setTransactionSuccessful, endTransaction
                    // in the finally block rolls all of them back.
                    try {
                        sqlitedatabase.beginTransaction();
                        for (PendingRecord record : (List<PendingRecord>) list) {
                            // Each record is marked "TP", and its action is "CAD" when isSent is
                            // true and "EXC" otherwise.
                            record.kind = "TP";
                            record.extra = record.isSent() ? "CAD" : "EXC";
                            databasehelper.saveAccessItem(record);
                            // The job item copies the record's action, its local id and its
                            // attempt count, as strings.
                            JobItem jobitem = new JobItem();
                            jobitem.action = record.extra;
                            jobitem.extra = String.valueOf(record.localId);
                            jobitem.extraWeb = String.valueOf(record.attempts);
                            job.items.add(jobitem);
                            long localId = record.localId;
                            Uri baseUri = SalesUris.baseUri;
                            // Observers of the single item URI are notified; for local id 42 the
                            // URI is acessosSiteItensUri with "42" appended as a path segment.
                            VMApp.currentApp.getApplicationContext().getContentResolver()
                                    .notifyChange(SalesUris.acessosSiteItensUri.buildUpon()
                                            .appendPath(String.valueOf(localId)).build(), null);
                        }
                        // Job items are written through the same database handle, so they are part
                        // of the open transaction.
                        JobSyncHelper.saveJobItems(job, sqlitedatabase);
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("transmitido_web", "TP");
                        // The parent access row is also marked "TP", matched by its idacesso.
                        sqlitedatabase.update("acessos_site", contentvalues, "idacesso" + "=?",
                                new String[] {String.valueOf(siteAccess.idAccess)});
                        sqlitedatabase.setTransactionSuccessful();
                    } finally {
                        sqlitedatabase.endTransaction();
                    }
                    // The background task is posted only after the transaction has ended.
                    PdfShareUtils.postRunnable(new BackgroundTask(17));
                    // The job id is read after saveJobItems, which is what fills it in.
                    l1 = job.jobId;
                }
                synclist.addId(l1);
                synclist.enqueueIfPending();
                break;
            }
            case 1: {
                NotificationsFragment fragment = (NotificationsFragment) target;
                fragment.getClass();
                NotificationCenter notification = (NotificationCenter) this.data;
                // The new read flag is the opposite of the current one: an unread notification is
                // sent "S", a read one "N".
                String s = !notification.isRead() ? "S" : "N";
                // The finance task that stores the flag is posted before the badge refresh, both
                // on the same storage queue.
                StorageQueue.getStorageQueue().post(new FinanceTask(fragment, 0, notification, s));
                StorageQueue.getStorageQueue().post(new BadgeRunnable(fragment, 0));
                dialogInterface.dismiss();
                break;
            }
            case 2: {
                DocumentItem docto = (DocumentItem) this.data;
                DoctoActivity doctoActivity = (DoctoActivity) target;
                // An item with no stored id (zero or below) is removed at once, with no lot check.
                if (docto.itemId <= 0L) {
                    doctoActivity.docto.items.remove(docto);
                    doctoActivity.refreshHeader();
                    return;
                }
                // Scans the item's lots; any lot with balance below quantity means part of it was
                // sold, so removal is cancelled and a message is shown. For example, a lot with
                // quantity 10 and balance 7 blocks removal. If the loop ends without such a lot,
                // the item is removed and the header refreshed.
                Iterator iterator = docto.batches.iterator();
                LotItem lot;
                do {
                    if (!iterator.hasNext()) {
                        doctoActivity.docto.items.remove(docto);
                        doctoActivity.refreshHeader();
                        return;
                    }
                    lot = (LotItem) iterator.next();
                } while (!(lot.balance < lot.quantity));
                PdfShareUtils.showMessage(doctoActivity, doctoActivity.getString(R.string.existem_lotes_vendidos_deste_produto_processo_cancelado));
                break;
            }
            case 3: {
                DoctoAvulsoActivity doctoAvulsoActivity = (DoctoAvulsoActivity) target;
                doctoAvulsoActivity.document.items.remove((DocumentItem) this.data);
                // Totals are recomputed before the view refresh, so the screen shows the sums
                // without the removed item.
                doctoAvulsoActivity.document.calculateTotals();
                doctoAvulsoActivity.refreshTotals();
                break;
            }
            case 4: {
                DatabaseHelper databasehelper = DatabaseHelper.getDefaultInstance();
                PaymentTitle title = (PaymentTitle) this.data;
                long titleId = title.titleId;
                // The scheduled flag is inverted: a selected title is stored as "N", an unselected
                // one as "S".
                boolean flag = !title.isSelected();
                SQLiteDatabase sqlitedatabase = databasehelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                HashMap fieldMap = PaymentTitle.classCache;
                values.put("agendado", flag ? "S" : "N");
                sqlitedatabase.update("titulos", values, "idtitulo=?", new String[] {String.valueOf(titleId)});
                // The target is a wrapping listener; its own target is the titles activity, which
                // reloads its list after the account groups are reloaded.
                ActionClickListener listener = (ActionClickListener) target;
                ((FinanTitulosEfetuadosPendentesActivity) listener.target).getClass();
                AccountGroups.reloadDefaultGroup();
                ((FinanTitulosEfetuadosPendentesActivity) listener.target).getClass();
                AccountGroups.reloadDefaultGroup();
                ((FinanTitulosEfetuadosPendentesActivity) listener.target).reloadTitles();
                break;
            }
            case 5: {
                // When the license is blocked, BoletoGenerator runs on the fragment's activity;
                // otherwise a BoletoTask gets a one-element list holding this title, passed twice,
                // with mode 2.
                boolean flag = License.isBlocked();
                Fragment titulosfinanceirofragment = (TitulosFinanceiroFragment) target;
                if (flag) {
                    new BoletoGenerator(titulosfinanceirofragment.getActivity()).generate();
                } else {
                    List list = Arrays.asList(new PaymentTitle[] {(PaymentTitle) this.data});
                    new BoletoTask(this, titulosfinanceirofragment.getActivity(), list, list, 2).execute(new Void[0]);
                }
                break;
            }
            case 6: {
                HomeAtualizacaoPrecosActivity activity = (HomeAtualizacaoPrecosActivity) target;
                try {
                    // Invalid input lands in the catch, so the dialog stays open and nothing is
                    // refreshed. Each row is adjusted by the typed percentage.
                    double percent = Double.parseDouble(((EditText) this.data).getText().toString());
                    // Every row, from index 0 to the adapter's current count, is refreshed with
                    // the same percentage.
                    for (int i = 0; i < activity.itemAdapter.getCount(); i++) {
                        activity.itemAdapter.refreshItem(i, percent);
                    }
                    // Only outside compact mode are the confirm and cancel buttons shown and
                    // wired, with PriceUpdateClickListener modes 0 and 1 respectively.
                    if (!activity.itemAdapter.compactMode) {
                        activity.setOptionsVisible(true);
                        Button button2 = (Button) activity.findViewById(R.id.btnOkMudarPreco);
                        button2.setOnClickListener(new PriceUpdateClickListener(activity, 0));
                        Button button1 = (Button) activity.findViewById(R.id.btnCancelarMudarPreco);
                        button1.setOnClickListener(new PriceUpdateClickListener(activity, 1));
                    }
                    dialogInterface.dismiss();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 7: {
                // The clicked position indexes the list of accounts held in data.
                Conta conta = (Conta) ((List) this.data).get(which);
                HomeCartoesDespesasActivity activity = (HomeCartoesDespesasActivity) this.target;
                activity.conta = conta;
                // The chosen account's id is stored under "LAST_CONTA" before the screen loads
                // that account and reloads its entries.
                PdfShareUtils.runInBackground("LAST_CONTA", String.valueOf(activity.conta.id));
                activity.carregarUltimaConta();
                activity.recarregarLancamentos();
                dialogInterface.dismiss();
                break;
            }
            case 8: {
                // With no handler in data, the click does nothing; otherwise the picker's current
                // value is passed to showCount.
                ClickHandler handler = (ClickHandler) this.data;
                if (handler != null) {
                    handler.showCount(((NumberPickerDialog) this.target).getValue());
                }
                break;
            }
            case 9: {
                HomeContasLancActivity activity = (HomeContasLancActivity) this.target;
                DatabaseHelper databasehelper = DatabaseHelper.getInstance(activity.getApplicationContext());
                ValueBinding binding = (ValueBinding) this.data;
                // The entry is deleted from the database first, then removed from the adapter, and
                // the list is reloaded.
                databasehelper.deleteAccountEntry(binding.owner);
                activity.lancAdapter.removeItem(binding);
                activity.lancAdapter.notifyDataSetChanged();
                activity.reloadLancamentos();
                break;
            }
            case 10: {
                Conta conta = (Conta) ((List) this.data).get(which);
                HomeContasLancActivity activity = (HomeContasLancActivity) this.target;
                activity.conta = conta;
                PdfShareUtils.runInBackground("LAST_CONTA", String.valueOf(conta.id));
                // Reads "LAST_CONTA" back, defaulting to "0", and parses it to start TaskRunner
                // mode 3 on a new thread while the entries are reloaded.
                long contaId = Long.parseLong(PdfShareUtils.getPreferenceWithDefault("LAST_CONTA", "0"));
                new Thread(new TaskRunner(activity, contaId, 3)).start();
                activity.reloadLancamentos();
                dialogInterface.dismiss();
                break;
            }
            case 11: {
                // Same account pick as kind 7, for the second entries screen, which reloads
                // entries and then refreshes its data.
                Conta conta = (Conta) ((List) this.data).get(which);
                HomeContasLancActivity2 activity = (HomeContasLancActivity2) this.target;
                activity.conta = conta;
                PdfShareUtils.runInBackground("LAST_CONTA", String.valueOf(activity.conta.id));
                activity.loadLancamentos();
                activity.refreshData();
                dialogInterface.dismiss();
                break;
            }
            case 12: {
                // The target wraps the entries activity; the data's owner is the transaction that
                // gets reversed.
                ActionClickListener menuItem = (ActionClickListener) this.target;
                DatabaseHelper databasehelper = DatabaseHelper.getInstance(((HomeContasLancActivity2) menuItem.target).getApplicationContext());
                Transaction2 owner = ((ValueBinding) this.data).owner;
                String labelRecebDe = LedgerUtils.labelRecebDe;
                // The transaction that createEstorno returns is added to the rows shown.
                Transaction2 transacao = databasehelper.createEstorno(owner);
                ((HomeContasLancActivity2) menuItem.target).lancAdapter.addItem(transacao);
                ((HomeContasLancActivity2) menuItem.target).lancAdapter.notifyDataSetInvalidated();
                ((HomeContasLancActivity2) menuItem.target).lancListView.invalidateViews();
                ((HomeContasLancActivity2) menuItem.target).getClass();
                AccountGroups.reloadDefaultGroup();
                ((HomeContasLancActivity2) menuItem.target).refreshData();
                break;
            }
            case 13: {
                // The callback's data is the activity used for the database, and its target is a
                // wrapping listener whose data binding owns the edited transaction.
                DispatchCallback callback = (DispatchCallback) this.target;
                DatabaseHelper databasehelper = DatabaseHelper.getInstance((Activity) callback.data);
                long syncId = ((ValueBinding) ((ActionClickListener) callback.target).data).owner.syncId;
                Category category = (Category) this.data;
                // The category is stored by sync id first; then the in-memory transaction gets the
                // new id, the category object and its icon, so the row redraws without a reload.
                databasehelper.setCategoryFinan(syncId, category.idCategory);
                ActionClickListener listener = (ActionClickListener) callback.target;
                Transaction2 owner = ((ValueBinding) listener.data).owner;
                owner.categoryId = category.idCategory;
                owner.category = category;
                owner.iconKind = category.iconId;
                ((HomeContasLancActivity2) listener.target).lancAdapter.notifyDataSetChanged();
                ((HomeContasLancActivity2) ((ActionClickListener) callback.target).target).getClass();
                AccountGroups.reloadDefaultGroup();
                break;
            }
            case 14: {
                Context context = (Activity) this.data;
                DatabaseHelper databasehelper = DatabaseHelper.getInstance(context);
                String origin = Category.TABLE_NAME;
                // Loads the default income and expense categories by the codes "OE" and "OS"; if
                // either is null, a message is shown and no entry changes.
                Category outrasReceitas = databasehelper.getOrLoadLookup("OE");
                Category outrasDespesas = databasehelper.getOrLoadLookup("OS");
                if (outrasReceitas != null && outrasDespesas != null) {
                    HomeLancSubCategoriasActivity activity = (HomeLancSubCategoriasActivity) this.target;
                    // Walks every adapter row and skips null items.
                    for (int position = 0; position < activity.adapter.getCount(); position++) {
                        Transaction2 item = (Transaction2) activity.adapter.getItem(position);
                        if (item != null) {
                            // The match is derived from the entry's memo and whether it is a
                            // credit.
                            long idcategoria = LedgerUtils.buildCategoriaMatch(item.memo, item.isCredit()).idCategory;
                            // The category changes, in memory and in the database, only when a
                            // match is found (a missing one gives id 0), differs and is neither of
                            // the two default categories.
                            if (idcategoria != 0L && item.categoryId != idcategoria && idcategoria != outrasReceitas.idCategory
                                    && idcategoria != outrasDespesas.idCategory) {
                                item.categoryId = idcategoria;
                                databasehelper.setCategoryFinan(item.syncId, idcategoria);
                            }
                        }
                    }
                    // After the pass, the adapter is invalidated and the list reloaded once,
                    // rather than per changed row.
                    activity.adapter.notifyDataSetInvalidated();
                    activity.loadList();
                    activity.getClass();
                    AccountGroups.reloadDefaultGroup();
                    return;
                }
                PdfShareUtils.showMessage(context, context.getString(R.string.categoria_de_receita_ou_despesa_padr_o_nao_definida));
                break;
            }
            case 15: {
                // The listener carries the activity, the filter whose sync id names the entry, and
                // a callback.
                SubCategoriasMoveListener listener = (SubCategoriasMoveListener) target;
                // The picked category is stored for that one entry, then the activity's list is
                // invalidated and reloaded.
                DatabaseHelper.getInstance(listener.activity).setCategoryFinan(listener.filter.syncId, ((Category) this.data).idCategory);
                ((HomeLancSubCategoriasActivity) listener.activity).adapter.notifyDataSetInvalidated();
                ((HomeLancSubCategoriasActivity) listener.activity).loadList();
                listener.callback.getClass();
                AccountGroups.reloadDefaultGroup();
                break;
            }
            case 16: {
                Settlement settlement = (Settlement) this.data;
                HomeLstBaixasFragment fragment = (HomeLstBaixasFragment) target;
                // which picks the action: 0 passes a one-element list holding the settlement's
                // title id to u2_2 and calls s(), 1 loads the title by charge id and shows it in
                // TitleDialog, 2 asks for delete confirmation.
                switch (which) {
                    case 0: {
                        ArrayList list = new ArrayList<>();
                        list.add(Long.valueOf(settlement.titleId));
                        new androidx.appcompat.widget.u2_2(fragment, list).s();
                        break;
                    }
                    case 1: {
                        PaymentTitle title = DatabaseHelper.getInstance(fragment).loadTitle(settlement.chargeId);
                        new TitleDialog(fragment, title, true, null).dialog.show();
                        break;
                    }
                    case 2: {
                        RowAdapter adapter = fragment.adapter;
                        // On OK, DialogButtonHandlers mode 1 receives the settlement and the
                        // fragment's adapter; Cancel only closes the dialog.
                        new AlertDialog.Builder(fragment)
                                .setTitle(VMApp.currentApp.getString(R.string.excluir_pagamento))
                                .setMessage(fragment.getString(R.string.deseja_apagar_este_pagamento))
                                .setPositiveButton(fragment.getString(android.R.string.ok),
                                        new androidx.appcompat.widget.DialogButtonHandlers(fragment, fragment, settlement, adapter, 1))
                                .setNegativeButton(android.R.string.cancel, null).show();
                        break;
                    }
                }
                // The menu is dismissed after any choice, including a which value with no branch.
                dialogInterface.dismiss();
                break;
            }
            case 17: {
                int blueColor = PdfShareUtils.blueColor;
                // The new load belongs to the current profile's user, and its description is the
                // text typed in the input field.
                long l3 = CompanyProfile.current().userId;
                SalesRepSummary carga = new SalesRepSummary();
                carga.description = ((EditText) this.data).getText().toString();
                carga.userId = l3;
                HomeLstCargasActivity activity = (HomeLstCargasActivity) this.target;
                // The load is saved before the list is reloaded, so the new row appears in it.
                DatabaseHelper.getInstance(activity.getApplicationContext()).saveCarga(carga);
                activity.loadCargas();
                dialogInterface.dismiss();
                break;
            }
            case 18: {
                // Deletes the category row by its id and then notifies the URI built from
                // categoriasUri and that id.
                SQLiteDatabase sqlitedatabase = DatabaseHelper.getInstance(((HomeLstCategoriasActivity) this.target).getApplicationContext()).getWritableDatabase();
                String[] where = new String[1];
                Category2 categoria = (Category2) this.data;
                where[0] = String.valueOf(categoria.categoryId);
                sqlitedatabase.delete("categorias", "idcategoria = ?", where);
                long l2 = categoria.categoryId;
                Uri baseUri = SalesUris.baseUri;
                ContentResolver contentresolver = VMApp.currentApp.getApplicationContext().getContentResolver();
                ConditionList.notifyChange(l2, SalesUris.categoriasUri.buildUpon(), contentresolver, null);
                break;
            }
            case 19: {
                // Same as kind 18, for the classifications table and its URI.
                SQLiteDatabase sqlitedatabase = DatabaseHelper.getInstance(((HomeLstClassificacoesActivity) this.target).getApplicationContext()).getWritableDatabase();
                String[] where = new String[1];
                Classification classification = (Classification) this.data;
                where[0] = String.valueOf(classification.classId);
                sqlitedatabase.delete("classificacoes", "idclassif = ?", where);
                long l2 = classification.classId;
                Uri baseUri = SalesUris.baseUri;
                ContentResolver contentresolver = VMApp.currentApp.getApplicationContext().getContentResolver();
                ConditionList.notifyChange(l2, SalesUris.classificacoesUri.buildUpon(), contentresolver, null);
                break;
            }
            case 20: {
                DatabaseHelper databasehelper = DatabaseHelper.getDefaultInstance();
                // With hasAttachments true, the status change goes through EntitySync.sendCompany:
                // "INA" when the company is active, "ATI" when it is inactive, and the returned
                // job id is queued. Otherwise the ativo column is flipped directly in empresas.
                boolean syncEnabled = CompanyProfile.current().hasAttachments();
                Company company = (Company) this.data;
                if (syncEnabled) {
                    SyncJobList synclist = SyncJobList.createJobList();
                    synclist.addId(EntitySync.sendCompany(databasehelper.getWritableDatabase(), company,
                            company.isActive() ? "INA" : "ATI"));
                    synclist.enqueueIfPending();
                } else {
                    boolean active = !company.isActive();
                    long l3 = company.idEmpresa;
                    SQLiteDatabase sqlitedatabase = databasehelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("ativo", active ? "S" : "N");
                    sqlitedatabase.update("empresas", values, "idempresa=?",
                            new String[] { String.valueOf(l3)});
                }
                // Runs in both branches, after the change is written.
                SalesUris.syncEmpresas(company.idEmpresa);
                // Reads the flag on the same object; the local branch does not change it, so there
                // it still holds the state from before the toggle.
                if (company.isActive()) {
                    AppHelper.getInstance((Activity) target).showImageFeedback(R.drawable.img_avatar_vazio);
                }
                break;
            }
            case 21: {
                HomeLstEnvioEmailsFragment fragment = (HomeLstEnvioEmailsFragment) target;
                // The data string and the fragment's adapter are handed to an AsyncWorkTask, which
                // is started at once.
                new AsyncWorkTask(fragment, fragment, fragment.adapter, (String) this.data).execute(new Void[0]);
                break;
            }
            case 22: {
                ListItemClickListener2 listener = (ListItemClickListener2) this.target;
                // Opens the product editor with the product id under "idmaterial" and closes the
                // menu.
                Intent intent = new Intent(((HomeLstInventarioFragment) listener.target).getApplicationContext(), HomeProdutoEdicaoActivity.class);
                intent.putExtra("idmaterial", ((Product) this.data).productId);
                ((HomeLstInventarioFragment) listener.target).startActivity(intent);
                dialogInterface.dismiss();
                break;
            }
            case 23: {
                // The handler's target is the activity for the database, its data is the
                // transaction, and its owner is the summary screen that is invalidated and
                // reloaded.
                SpreadsheetHandler handler = (SpreadsheetHandler) this.target;
                DatabaseHelper.getInstance((Activity) handler.target).setCategoryFinan(((Transaction2) handler.data).syncId, ((Category) this.data).idCategory);
                ((HomeLstLancSinteticoCategor) handler.owner).listAdapter.notifyDataSetInvalidated();
                ((HomeLstLancSinteticoCategor) handler.owner).loadData();
                ((HomeLstLancSinteticoCategor) handler.owner).getClass();
                AccountGroups.reloadDefaultGroup();
                break;
            }
            case 24: {
                Transaction2 transaction = (Transaction2) this.data;
                HomeLstLancSinteticoCategor categor = (HomeLstLancSinteticoCategor) this.target;
                // which picks the action: 0 edits the entry's accounts, 1 changes its category, 2
                // deletes the entry.
                if (which == 0) {
                    categor.getClass();
                    LancamentoDialog lancamentoDialog = new LancamentoDialog(categor, transaction, new CategorListener(categor, 1));
                    String group = categor.group;
                    // The entry dialog lists the regular accounts of the screen's current group.
                    lancamentoDialog.showContas(new AccountGroups(group).getRegularContas());
                    lancamentoDialog.showDialog();
                }
                if (which == 1) {
                    categor.getClass();
                    DialogHolder dialog = new DialogHolder(categor, new SpreadsheetHandler(categor, 2, categor, transaction));
                    String s2;
                    // A debit entry preselects "D" and any other entry "R", before the category
                    // dialog is shown.
                    if (transaction.isDebit()) {
                        HashMap fieldMap = Transaction2.cache;
                        s2 = "D";
                    } else {
                        HashMap fieldMap = Transaction2.cache;
                        s2 = "R";
                    }
                    dialog.selectOption(s2);
                    dialog.show2();
                }
                if (which == 2) {
                    categor.getClass();
                    HomeReceitasDespesasActivity.excluirLancamento(categor, transaction, new CategorListener(categor, 2));
                }
                // The menu is dismissed whichever action ran, or none.
                dialogInterface.dismiss();
                break;
            }
            case 25: {
                ListItemClickListener2 listener = (ListItemClickListener2) this.target;
                Intent intent = new Intent(((HomeLstNecessCompraFragment) listener.target).getApplicationContext(), HomeProdutoEdicaoActivity.class);
                // Opens the product editor for the discount's item, under the same "idmaterial"
                // key as kind 22.
                intent.putExtra("idmaterial", ((Discount) this.data).item.productId);
                ((HomeLstNecessCompraFragment) listener.target).startActivity(intent);
                dialogInterface.dismiss();
                break;
            }
            case 26: {
                DatabaseHelper databasehelper = DatabaseHelper.getDefaultInstance();
                // Same as kind 20 but for a product: when synced, the job gets "INA" or "ATI" from
                // the current state; otherwise setProductActive stores the inverted flag.
                boolean syncEnabled = CompanyProfile.current().hasAttachments();
                Product product = (Product) this.data;
                if (syncEnabled) {
                    SyncJobList synclist = SyncJobList.createJobList();
                    synclist.addId(EntitySync.saveProduct(databasehelper.getWritableDatabase(), product,
                            product.isActive() ? "INA" : "ATI"));
                    synclist.enqueueIfPending();
                } else {
                    boolean active = !product.isActive();
                    databasehelper.setProductActive(product.productId, active);
                }
                SalesUris.syncProdutos(product.productId);
                // As in kind 20, the local branch leaves the object unchanged, so this reads the
                // state from before the toggle.
                if (product.isActive()) {
                    AppHelper.getInstance((Activity) target).showImageFeedback(R.drawable.img_avatar_produto_vazio);
                }
                break;
            }
            case 27: {
                ((HomeLstProdutosActivity) this.target).removeProducts(java.util.Collections.singletonList((Product) this.data), false);
                break;
            }
            case 28: {
                ProductItem productItem = (ProductItem) this.data;
                ListItemClickListener2 listener = (ListItemClickListener2) this.target;
                // which 0 opens the product editor by the item's id; any other value opens the
                // order screen with the item's version under "idpedido".
                if (which == 0) {
                    Intent intent = new Intent(((HomeLstProdutosVendidosFragment) listener.target).getApplicationContext(), HomeProdutoEdicaoActivity.class);
                    intent.putExtra("idmaterial", productItem.id);
                    ((HomeLstProdutosVendidosFragment) listener.target).startActivity(intent);
                } else {
                    Intent intent = PdfShareUtils.createPedidoIntent(((HomeLstProdutosVendidosFragment) listener.target).getApplicationContext());
                    intent.putExtra("idpedido", productItem.version);
                    ((HomeLstProdutosVendidosFragment) listener.target).startActivity(intent);
                }
                dialogInterface.dismiss();
                break;
            }
            // Any kind outside 0 to 28 lands here, so data must be an EditText and target the
            // routes activity.
            default: {
                int blueColor = PdfShareUtils.blueColor;
                long l3 = CompanyProfile.current().userId;
                // The new route takes the typed text as its description and the current user's id,
                // and it is saved before the routes list reloads.
                RotaItem rota = new RotaItem();
                rota.description = ((EditText) this.data).getText().toString();
                rota.userId = l3;
                HomeLstRotasActivity activity = (HomeLstRotasActivity) this.target;
                DatabaseHelper.getInstance(activity.getApplicationContext()).saveRota(rota);
                activity.reloadRoutes();
                dialogInterface.dismiss();
                break;
            }
        }
    }
}
