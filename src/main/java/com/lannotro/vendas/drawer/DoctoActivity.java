/*
 * Loads, shows, validates and saves a sales or purchase document and its item list. onCreate
 * starts a worker thread that loads the document from a JSON extra, by id, or as a new document of
 * a given type; bindItems and refreshHeader then show its items and totals. Saving runs as a
 * chain: checkSupplier, checkIssuer, validateBeforeSave, saveOrAskInstallments and finally
 * saveDocto, which writes everything in one SQLite transaction and ends through finishWithResult.
 * The docto field is shared by every step and by the listeners built with this activity, while
 * hasChanges and hasPayments decide the back-button prompt and whether the list may be saved.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.u2_2;

import app.engine.DelegatingMenuCallback;

import app.report.ChildClickListener;
import app.report.DoctoDialogClickListener;
import app.report.GroupClickListener;
import app.report.BoletoGenerator;
import app.report.AsyncTaskRunner;
import app.report.DismissDialogListener;
import app.report.DoctoActions;
import app.report.TaskRunner;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.sales.callback.AlertDialogBuilder;

import app.finan.handlers.AccountGroups;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.view.ViewCache;

import app.url.OrderCalculator;

import app.ui2.DateValue;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;

import app.ui3.InstallmentDialog2;

import app.ui4.OrderItemExpandableAdapter;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.LotItem;
import app.db.License;
import app.db.PaymentTitle;
import app.db.ReportConfig;
import app.db.SalesDocument;
import app.db.Settlement;
import app.db.TransmissionJob;

public class DoctoActivity extends VMAppCompatActivity {
    /**
     * Created in bindItems; refreshHeader, the menu actions and expandAllGroups dereference it, so
     * they must run only after bindItems.
     */
    public OrderItemExpandableAdapter itemsAdapter;
    public ExpandableListView itemsList;
    public TextView nfeLabel;
    public TextView readOnlyWithSettlementsView;
    public TextView txt_dt_nota;
    public TextView txt_es_estoque_qtde_itens;
    public TextView txt_es_estoque_volumes;
    public TextView txt_nro_nota;
    public TextView txt_vlr_total;
    public TextView productsValueView;
    public ImageView img_tipo_docto;
    /**
     * The document every render, validation and save step reads; onCreate replaces this null with
     * a new document before any loading starts.
     */
    public SalesDocument docto = null;
    /**
     * Set by refreshHeader when recalculating changes the total; while true, onBackPressed asks
     * whether to save instead of closing.
     */
    public boolean hasChanges = false;
    /**
     * When true, the read-only-with-settlements label is shown and the save-list menu action is
     * refused.
     */
    public boolean hasPayments = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.docto_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The activity must be started with extras, because containsKey is called on this bundle
        // with no null check.
        Bundle bundle = getIntent().getExtras();
        this.img_tipo_docto = (ImageView) findViewById(R.id.img_tipo_docto);
        this.txt_nro_nota = (TextView) findViewById(R.id.txt_nro_nota);
        this.txt_dt_nota = (TextView) findViewById(R.id.txt_dt_nota);
        this.txt_vlr_total = (TextView) findViewById(R.id.txt_vlr_total);
        this.readOnlyWithSettlementsView = (TextView) findViewById(R.id.txt_so_leitura_com_baixas);
        this.nfeLabel = (TextView) findViewById(R.id.txt_so_leitura_nfe);
        this.txt_es_estoque_qtde_itens = (TextView) findViewById(R.id.txt_es_estoque_qtde_itens);
        this.txt_es_estoque_volumes = (TextView) findViewById(R.id.txt_es_estoque_volumes);
        this.productsValueView = (TextView) findViewById(R.id.lbl_vlr_produtos);
        ImageView btnAddItem = (ImageView) findViewById(R.id.btnAddProdutosDoc);
        this.itemsList = (ExpandableListView) findViewById(R.id.lvDoctoItens);
        ViewCache.configure(this.itemsList, true);
        this.itemsList.setOnGroupClickListener(new GroupClickListener(this, 0));
        this.itemsList.setOnChildClickListener(new ChildClickListener(this, 0));
        btnAddItem.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(this, 3));
        // A fresh document is made before the branch so the id and new-document branches can fill
        // its fields before their worker thread starts.
        this.docto = new SalesDocument();
        // Three load modes in priority order: a JSON payload (with its final type) wins over an
        // id, and an id wins over creating a new document of the type in "tipo".
        if (bundle.containsKey("flag_load_docto_json")) {
            new Thread(new AsyncTaskRunner(this, 0, bundle.getString("flag_load_docto_json", ""), bundle.getString("flag_load_tipo_final", ""))).start();
        } else if (bundle.containsKey("iddocto")) {
            this.docto.docId = bundle.getLong("iddocto", 0L);
            new Thread(new TaskRunner(this, this.docto.docId, 0)).start();
        } else {
            this.docto.userId = CompanyProfile.current().userId;
            this.docto.type = bundle.getString("tipo");
            new Thread(new TaskRunner(this, 0L, 0)).start();
        }
    }

    /**
     * Builds a new adapter on each call, so the display flags such as showCosts and showMessages
     * are those of a fresh adapter afterwards.
     */
    public final void bindItems() {
        SalesDocument salesDocument = this.docto;
        this.img_tipo_docto.setImageResource(salesDocument.getIconResource());
        DoctoActions doctoActions = new DoctoActions(this, 6);
        DoctoActions doctoActions2 = new DoctoActions(this, 5);
        List<DocumentItem> list = salesDocument.items;
        // Adding lots is hidden for documents that are neither purchases nor avulsa entries; for
        // example a sale gives z true, a purchase gives false.
        boolean z = !salesDocument.isPurchase() && !this.docto.isAvulsaEntry();
        this.itemsAdapter = new OrderItemExpandableAdapter(this, doctoActions, doctoActions2, list);
        OrderItemExpandableAdapter orderItemExpandableAdapter = this.itemsAdapter;
        orderItemExpandableAdapter.hideAddLot = z;
        orderItemExpandableAdapter.salesFilter = salesDocument;
        this.itemsList.setAdapter(orderItemExpandableAdapter);
        // Documents with lots open every group so their lot rows are visible at once.
        if (this.docto.hasBatches()) {
            expandAllGroups(true);
        }
    }

    public final void refreshHeader() {
        findViewById(R.id.toolbar_extra).setBackgroundColor(PdfShareUtils.getColor2(R.color.activity_back_color));
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        TextView textView2 = (TextView) findViewById(R.id.toolbar_subtitle);
        textView.setText(this.docto.getConfig().displayName());
        textView2.setText(this.docto.getTitle());
        // The total is read before calculateTotals so a change can be seen; for example 100.00
        // before and 95.00 after sets hasChanges, and a value already true is never reset here.
        double d = this.docto.totalValue;
        this.docto.calculateTotals();
        this.hasChanges = this.hasChanges || d != this.docto.totalValue;
        // 0 is View.VISIBLE and 8 is View.GONE; the same pair is used for the NF-e label below,
        // which also needs type to be non-null.
        this.readOnlyWithSettlementsView.setVisibility(this.hasPayments ? 0 : 8);
        this.nfeLabel.setVisibility(this.docto.type.equals("NFE") ? 0 : 8);
        this.txt_nro_nota.setText(this.docto.number);
        this.txt_dt_nota.setText(this.docto.date.formatDate());
        this.txt_vlr_total.setText(PdfShareUtils.formatCurrency(this.docto.totalValue));
        this.txt_es_estoque_qtde_itens.setText(String.valueOf(this.docto.items.size()));
        // Volumes are the sum of item quantities; items of 2 and 1.5 give 3.5, shown with at most
        // two decimals by the pattern.
        double volumes = 0.0d;
        for (DocumentItem documentItem : this.docto.items) {
            volumes += documentItem.quantity;
        }
        this.txt_es_estoque_volumes.setText(PdfShareUtils.formatWithPattern("#,##0.##", volumes));
        this.productsValueView.setText(PdfShareUtils.formatWithPattern("#,##0.00", this.docto.grossValue));
        // Last, so the list redraws with the values recalculated above.
        this.itemsAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_docto, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each branch returns true except the refused save and the lot simulation without data,
        // which return false; unknown ids fall through to true.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_docto_editar: {
                AlertDialogBuilder builder = new AlertDialogBuilder(this, this.docto, new DoctoActions(this, 1));
                // The dialog title depends on whether the document is a supplier order.
                int titleRes = this.docto.isSupplierOrder() ? R.string.dados_do_fornecedor : R.string.dados_do_emitente;
                AlertDialog dialog = (AlertDialog) builder.dialog;
                dialog.setTitle(VMApp.currentApp.getString(titleRes));
                dialog.show();
                return true;
            }
            case R.id.action_excluir:
                HomeLstDoctosFragment.showDeleteDialog(DoctoActivity.this, DoctoActivity.this.docto, new DoctoActions(DoctoActivity.this, 0));
                return true;
            case R.id.action_exibir_custos:
                DoctoActivity.this.itemsAdapter.showCosts = !DoctoActivity.this.itemsAdapter.showCosts;
                DoctoActivity.this.itemsAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_exibir_lotes:
                DoctoActivity.this.itemsAdapter.showMessages = !DoctoActivity.this.itemsAdapter.showMessages;
                DoctoActivity.this.itemsAdapter.notifyDataSetChanged();
                // Groups are expanded or collapsed to match the new showMessages value, reached
                // through the adapter's lot service activity, so lots open with their messages and
                // close without them.
                DoctoActivity.this.itemsAdapter.lotService.activity.expandAllGroups(DoctoActivity.this.itemsAdapter.showMessages);
                return true;
            case R.id.action_salvar_lista_prod:
                // Saving the list is refused when payments exist or the document is an NF-e;
                // otherwise it waits for a yes in the confirmation dialog.
                if (DoctoActivity.this.hasPayments) {
                    PdfShareUtils.showMessage(DoctoActivity.this, VMApp.currentApp.getString(R.string.existem_pagamentos_para_este_documento_nao_e_possivel_altera_lo));
                    return false;
                } else if (DoctoActivity.this.docto.type.equals("NFE")) {
                    PdfShareUtils.showMessage(DoctoActivity.this, VMApp.currentApp.getString(R.string.nf_e_disponivel_somente_para_consulta_nao_e_possivel_altera_la));
                    return false;
                } else {
                    new AlertDialog.Builder(DoctoActivity.this).setMessage(VMApp.currentApp.getString(R.string.deseja_salvar_as_mudancas)).setCancelable(false).setPositiveButton(VMApp.currentApp.getString(R.string.sim), new DoctoDialogClickListener(this, 3)).setNegativeButton(android.R.string.cancel, null).show();
                    return true;
                }
            case R.id.action_simular_lotes: {
                // Both checks guard the get(0) calls below against an empty group list or an empty
                // first lot list.
                if (this.itemsAdapter.groups.size() == 0) {
                    return false;
                }
                if (((DocumentItem) this.itemsAdapter.groups.get(0)).batches.size() == 0) {
                    return false;
                }
                // Test helper: adds ten copies of the first lot to every item
                LotItem lotItem = ((DocumentItem) this.itemsAdapter.groups.get(0)).batches.get(0);
                for (DocumentItem documentItem : (List<DocumentItem>) this.itemsAdapter.groups) {
                    for (int i = 0; i < 10; i++) {
                        LotItem lotItem2 = new LotItem();
                        lotItem2.copyFrom(lotItem);
                        // Each copy has lotId reset to 0 so none carries the source lot's id.
                        lotItem2.lotId = 0L;
                        documentItem.batches.add(lotItem2);
                    }
                }
                this.itemsAdapter.notifyDataSetChanged();
                return true;
            }
            default:
                break;
        }
        return true;
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        // With unsaved changes the user chooses yes, no or cancel; cancel has no listener, so the
        // dialog closes and the screen stays open.
        if (this.hasChanges) {
            new AlertDialog.Builder(this).setMessage(VMApp.currentApp.getString(R.string.deseja_salvar_as_mudancas)).setCancelable(false).setPositiveButton(VMApp.currentApp.getString(R.string.sim), new DoctoDialogClickListener(this, 2)).setNegativeButton(VMApp.currentApp.getString(R.string.nao), new DoctoDialogClickListener(this, 1)).setNeutralButton(android.R.string.cancel, null).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds one message to the item's extras for each lot whose quantity is exactly zero; lots of
     * 5, 0 and 0 add two messages. Callers clear extras first and count them afterwards.
     */
    public final void validateLots(DocumentItem documentItem) {
        Iterator<LotItem> it = documentItem.batches.iterator();
        while (it.hasNext()) {
            if (it.next().quantity == 0.0d) {
                documentItem.extras.add(getString(R.string.a_quantidade_informada_no_lote_deve_ser_maior_a_zero));
            }
        }
        documentItem.extras.size();
    }

    public final void validateLotTotal(DocumentItem documentItem) {
        // Items without lots skip the total check entirely.
        if (documentItem.batches.size() == 0) {
            return;
        }
        double d = documentItem.quantity;
        ArrayList arrayList = documentItem.extras;
        // Only positive item quantities are compared, and the comparison is exact on doubles;
        // quantity 10 with lots of 4 and 5 adds a message showing 9, 10 and the difference from
        // DateValue.subtract2.
        if (d > 0.0d && d != documentItem.sumBatchQuantities()) {
            arrayList.add(String.format(getString(R.string.a_soma_das_quantidades_dos_lotes_diferente_da_qtde_do_produto_total_do_lote_f_total_do_produto_f_diferenca_f), Double.valueOf(documentItem.sumBatchQuantities()), Double.valueOf(documentItem.quantity), Double.valueOf(DateValue.subtract2(documentItem.sumBatchQuantities(), documentItem.quantity))));
        }
        arrayList.size();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the lot simulation item stays disabled.
        menu.findItem(R.id.action_simular_lotes).setEnabled(false);
        return true;
    }

    /**
     * Walks every group index of the adapter, so itemsAdapter must already be set.
     */
    public final void expandAllGroups(boolean z) {
        for (int i = 0; i < this.itemsAdapter.groups.size(); i++) {
            if (z) {
                this.itemsList.expandGroup(i);
            } else {
                this.itemsList.collapseGroup(i);
            }
        }
    }

    /**
     * The map holds the titles and settlements from the installment dialog; it is read only for
     * installment operations, which is why saveOrAskInstallments can pass null when there are
     * none.
     */
    public final void saveDocto(Map<PaymentTitle, List<Settlement>> map) {
        // Read before saving so listeners are notified with the value from the start of this save.
        int sessionEventId = ReportConfig.sessionEventId;
        // Installment operations need both a payment term and a charge type; a missing one stops
        // with a message before the transaction opens.
        if (this.docto.operation.hasInstallments()) {
            if (this.docto.paymentTermId == 0) {
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.condicao_de_pagamento_nao_informada));
                return;
            }
            if (this.docto.chargeId == 0) {
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.forma_de_pago_nao_informada));
                return;
            }
        }
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        boolean hasAttachments = CompanyProfile.current().hasAttachments();
        try {
            writableDatabase.beginTransaction();
            // Taken before saveDocument so the transmission job below is tagged CAD when the id
            // was 0 and UPD otherwise.
            boolean isNew = this.docto.docId == 0;
            databaseHelper.saveDocument(this.docto);
            boolean z = true;
            OrderCalculator orderCalculator = new OrderCalculator(1);
            // The calculator direction follows the operation sign: sign 1 sets port to 1, any
            // other sign sets it to -1.
            if (this.docto.operation.getSign() != 1) {
                z = false;
            }
            if (z) {
                orderCalculator.port = 1;
            } else {
                orderCalculator.port = -1;
            }
            List<DocumentItem> list = this.docto.items;
            ArrayList<DocumentItem> listDoctoItens = databaseHelper.listDoctoItens(this.docto.docId);
            // Both the edited items and those stored before this save are given to the calculator,
            // so movements come from the old and new lists together.
            orderCalculator.loadFromRecord(databaseHelper, list, listDoctoItens, this.docto);
            orderCalculator.computeMovements();
            if (this.docto.operation.hasDiscount()) {
                orderCalculator.publish();
            }
            // Remove stored items that are no longer in the document
            HashMap hashMap = new HashMap();
            for (DocumentItem documentItem : list) {
                hashMap.put(documentItem.itemId, documentItem);
            }
            Iterator<DocumentItem> it = listDoctoItens.iterator();
            while (it.hasNext()) {
                DocumentItem next = it.next();
                if (!hashMap.containsKey(next.itemId)) {
                    databaseHelper.deleteDocumentItem(next.itemId);
                }
            }
            // Each current item gets the document id before it is saved; items with pricingEnabled
            // also update product prices.
            Iterator<DocumentItem> it2 = this.docto.items.iterator();
            while (it2.hasNext()) {
                DocumentItem next2 = it2.next();
                next2.documentId = this.docto.docId;
                databaseHelper.saveDocItem(next2);
                if (next2.pricingEnabled) {
                    databaseHelper.updateProductPrices(next2);
                }
            }
            u2_2.q(this.docto);
            if (this.docto.operation.hasInstallments()) {
                // All stored titles of this document are deleted and rewritten from the map, so
                // the map must hold the full set of titles, not only changed ones.
                databaseHelper.getWritableDatabase().delete("titulos", "iddocto = ?", new String[]{String.valueOf(this.docto.docId)});
                for (Map.Entry<PaymentTitle, List<Settlement>> entry : map.entrySet()) {
                    PaymentTitle key = entry.getKey();
                    key.docId = this.docto.docId;
                    key.companyId = this.docto.companyId;
                    databaseHelper.saveTitulo(key);
                    for (Settlement settlement : entry.getValue()) {
                        // Each settlement takes the saved title's id and company, is saved after
                        // its title and then posted to the ledger through LedgerUtils.
                        settlement.chargeId = key.titleId;
                        settlement.clientId = key.docId;
                        settlement.companyId = key.companyId;
                        databaseHelper.saveBaixa(key, settlement, writableDatabase, true);
                        LedgerUtils.criarLancamento(databaseHelper, key, settlement);
                    }
                }
            }
            TransmissionJob.createDocumentJob(writableDatabase, this.docto, isNew ? "CAD" : "UPD");
            // Reached only if every step above succeeded; any exception shows a message and
            // returns, so endTransaction rolls back and the activity stays open.
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            PdfShareUtils.showMessage(this, getString(R.string.erro_ao_salvar) + e.getMessage());
            return;
        } finally {
            writableDatabase.endTransaction();
            // In finally, so listeners hear of the attempt whether it committed or not, but only
            // when the company profile has attachments.
            if (hasAttachments) {
                ReportConfig.getInstance().notifyListeners(sessionEventId);
            }
        }
        finishWithResult();
    }

    /**
     * Sets RESULT_OK with an empty intent, reloads the default account group, then closes the
     * screen.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        AccountGroups.reloadDefaultGroup();
        finish();
    }

    public final void checkSupplier() {
        // With no company set, the issuer data dialog opens with a DoctoActions callback;
        // otherwise the chain goes straight to checkIssuer.
        if (this.docto.companyId == 0) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, this.docto, new DoctoActions(this, 3));
            AlertDialog dialog = (AlertDialog) builder.dialog;
            dialog.setTitle(VMApp.currentApp.getString(R.string.dados_do_emitente));
            dialog.show();
        } else {
            checkIssuer();
        }
    }

    public final void saveOrAskInstallments() {
        // Installment operations show the document's current titles in the installment dialog,
        // whose callback delegates back to this activity; other operations save at once with a
        // null map.
        if (this.docto.operation.hasInstallments()) {
            List<PaymentTitle> list = this.docto.titles;
            DelegatingMenuCallback callback = new DelegatingMenuCallback();
            callback.delegate = this;
            callback.failed = true;
            InstallmentDialog2 installmentDialog = new InstallmentDialog2(this, this.docto, list.toArray(new PaymentTitle[list.size()]), callback);
            Dialog dialog = installmentDialog.dialog;
            dialog.setTitle(VMApp.currentApp.getString(R.string.parcelas));
            dialog.show();
        } else {
            saveDocto(null);
        }
    }

    /**
     * Checks stop at the first failure, in this order: company, invoice number, operation, lots,
     * then the duplicate check. number must not be null because trim is called on it.
     */
    public final void validateBeforeSave() {
        if (this.docto.companyId == 0) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.documento_sem_fornecedor_definido_processo_cancelado));
            return;
        }
        if (TextUtils.isEmpty(this.docto.number.trim())) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.numero_da_nota_nao_definido));
            return;
        }
        if (this.docto.operationId == 0) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.documento_sem_operacao_definida_processo_cancelado));
            return;
        }
        if (this.docto.hasBatches()) {
            int i = 0;
            for (DocumentItem documentItem : this.docto.items) {
                // extras is cleared so messages from an earlier attempt are not counted; the total
                // check runs before the zero-lot check, and two items with one message each give i
                // = 2, which stops the save.
                documentItem.extras.clear();
                validateLotTotal(documentItem);
                validateLots(documentItem);
                i += documentItem.extras.size();
            }
            if (i > 0) {
                new AlertDialog.Builder(this).setMessage(R.string.existem_erro_de_valida_o_nos_lotes_nos_produtos_verifique_a_mensagem_em_cada_produto_processo_cancelado).setPositiveButton(android.R.string.ok, null).setTitle(getString(R.string.lote_entrada)).setIcon(android.R.drawable.ic_dialog_alert).create().show();
                this.itemsAdapter.notifyDataSetChanged();
                // Messages are switched on and every group expanded so each item's lot errors are
                // visible under it.
                this.itemsAdapter.showMessages = true;
                this.itemsAdapter.notifyDataSetChanged();
                this.itemsAdapter.lotService.activity.expandAllGroups(true);
                this.itemsAdapter.notifyDataSetChanged();
                return;
            }
        }
        // The duplicate lookup runs only for installment operations with a config and a non-empty
        // number; a match asks the user, and Continue goes on through DoctoDialogClickListener,
        // while every other case goes to saveOrAskInstallments.
        if (this.docto.operation.hasInstallments()) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
            if (this.docto.config != null && !this.docto.number.equals("")) {
                if (databaseHelper.findDuplicateDoctos(this.docto.userId, this.docto.config.idEmpresa, this.docto.docId, this.docto.number).size() == 0) {
                    saveOrAskInstallments();
                    return;
                } else {
                    new AlertDialog.Builder(this).setTitle(VMApp.currentApp.getString(R.string.documento_duplicado)).setMessage(VMApp.currentApp.getString(R.string.ja_existe_um_documento_igual_para_o_emitente_informado_deseja_continuar)).setPositiveButton(VMApp.currentApp.getString(R.string.continuar), new DoctoDialogClickListener(this, 0)).setNegativeButton(android.R.string.cancel, new DismissDialogListener(1)).show();
                    return;
                }
            }
            saveOrAskInstallments();
            return;
        }
        saveOrAskInstallments();
    }

    /**
     * Returns true when License reports a block, after showing the BoletoGenerator screen; false
     * means nothing was shown.
     */
    public static boolean openIfAllowed(Activity activity) {
        boolean isBlocked = License.isBlocked();
        if (isBlocked) {
            new BoletoGenerator(activity).show();
        }
        return isBlocked;
    }

    /**
     * Saves in one transaction the document, removes stored items missing from it and saves the
     * rest, then queues the transmission job; it computes no stock movements, updates no prices,
     * writes no titles and notifies no listeners.
     */
    public final void saveDocumentWithAutohide() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            // Taken before saveDocument so the job is tagged CAD when the id was 0 and UPD
            // otherwise.
            boolean isNew = this.docto.docId == 0;
            databaseHelper.saveDocument(this.docto);
            List<DocumentItem> list = this.docto.items;
            ArrayList<DocumentItem> listDoctoItens = databaseHelper.listDoctoItens(this.docto.docId);
            // Remove stored items that are no longer in the document
            HashMap hashMap = new HashMap();
            for (DocumentItem documentItem : list) {
                hashMap.put(documentItem.itemId, documentItem);
            }
            for (DocumentItem documentItem : listDoctoItens) {
                if (!hashMap.containsKey(documentItem.itemId)) {
                    databaseHelper.deleteDocumentItem(documentItem.itemId);
                }
            }
            for (DocumentItem documentItem : list) {
                documentItem.documentId = this.docto.docId;
                databaseHelper.saveDocItem(documentItem);
            }
            TransmissionJob.createDocumentJob(writableDatabase, this.docto, isNew ? "CAD" : "UPD");
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            // The transaction was not marked successful, so endTransaction rolls it back and
            // finishWithResult is skipped.
            PdfShareUtils.showMessage(this, getString(R.string.erro_ao_salvar) + e.getMessage());
            return;
        } finally {
            writableDatabase.endTransaction();
        }
        finishWithResult();
    }

    /**
     * This asks for issuer data when number is null or empty, and otherwise moves on to
     * validateBeforeSave.
     */
    public final void checkIssuer() {
        if (TextUtils.isEmpty(this.docto.number)) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, this.docto, new DoctoActions(this, 4));
            AlertDialog dialog = (AlertDialog) builder.dialog;
            dialog.setTitle(VMApp.currentApp.getString(R.string.dados_do_emitente));
            dialog.show();
        } else {
            validateBeforeSave();
        }
    }
}
