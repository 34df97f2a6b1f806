/*
 * Imports an incoming electronic invoice held by the fragment. It finds or creates the supplier by
 * CNPJ/CPF, saves the document and its items, and registers unknown products. It also records
 * supplier-product links and stock movements, then replaces the document's payment titles and
 * their settlements. Every write after the supplier lookup runs inside one SQLite transaction, so
 * a thrown exception rolls them all back and skips the result and finish calls. On success the
 * fragment gets RESULT_OK, the default account group is reloaded and the fragment is finished.
 */
package app.report;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.adapter.ListMapCallback;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.Product2;
import app.db.SalesDocument;
import app.db.Settlement;
import app.finan.handlers.AccountGroups;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NfeEntryHandler
implements ListMapCallback {
    public final HomeEntradaNFeFragment fragment;

    public NfeEntryHandler(HomeEntradaNFeFragment homeEntradaNFeFragment) {
        this.fragment = homeEntradaNFeFragment;
    }

    @Override
    public final void onListsReady(ArrayList arrayList, LinkedHashMap linkedHashMap) {
        HomeEntradaNFeFragment fragment = this.fragment;
        int blueColor = PdfShareUtils.blueColor;
        // An empty item list saves nothing. The customer number and the title text are checked
        // next; a failed check shows a message and cancels before any write.
        if (fragment.adapter.getCount() == 0) return;
        if (TextUtils.isEmpty(fragment.nfeInfo.customer)) {
            PdfShareUtils.showMessage(fragment, VMApp.currentApp.getString(R.string.cnpj_cpf_invalido_r_nprocesso_cancelado));
            return;
        }
        if (TextUtils.isEmpty(fragment.nfeInfo.docTitle)) {
            PdfShareUtils.showMessage(fragment, VMApp.currentApp.getString(R.string.razao_social_invalida_r_nprocesso_cancelado));
            return;
        }
        DatabaseHelper database = DatabaseHelper.getInstance(fragment.getApplicationContext());
        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        try {
            long profileId = CompanyProfile.current().profileId;
            // The supplier lookup happens before the transaction begins and is scoped by the
            // current profile id.
            Company company = database.findEmpresaByCnpj(fragment.nfeInfo.customer, profileId, 0L);
            writableDatabase.beginTransaction();
            SalesDocument salesDocument = fragment.invoiceData;
            // A new supplier is created only when none matches. Either way the document takes the
            // supplier's id as its companyId.
            if (company == null) {
                company = new Company();
                company.name = fragment.nfeInfo.docTitle;
                company.tradeName = "";
                company.cnpjCpf = fragment.nfeInfo.customer;
                company.companyTypeSupplier = "S";
                database.saveEmpresa(company);
            }
            salesDocument.companyId = company.idEmpresa;
            database.saveDocument(salesDocument);
            // Positions where the adapter returns null are skipped.
            for (int i = 0; i < fragment.adapter.getCount(); i++) {
                DocumentItem item = (DocumentItem) fragment.adapter.getItem(i);
                if (item != null) {
                    // Unknown products are registered before the item is linked to them.
                    if (fragment.missingProducts && item.materialId == 0L) {
                        Product product = database.getProdutoByReferencia(item.description);
                        if (product == null) {
                            product = new Product();
                            product.reference = item.description;
                            product.description = item.label;
                            product.costPrice = item.unitPrice;
                            product.localId = salesDocument.userId;
                            database.saveItem(product);
                        }
                        item.materialId = product.productId;
                    }
                    item.documentId = salesDocument.docId;
                    database.saveDocItem(item);
                    // Every saved item, matched or newly created, updates this supplier's product
                    // link with the item's description and unit price.
                    database.saveSupplierProduct(salesDocument.userId, salesDocument.companyId, item.materialId, item.description, item.unitPrice, true);
                    // Filled as stock-movement input: stockQuantity carries the material id,
                    // lastUpdate the supplier id and costValue the received quantity. salePrice
                    // holds the stock read before the insert; for example, 5 units of material 12
                    // with 30 already in stock give costValue 5 and salePrice 30.
                    Product2 product = new Product2();
                    product.unitType = 1;
                    product.name = "ENEI";
                    product.barcode = VMApp.currentApp.getString(R.string.entrada_por_nfe);
                    product.stockQuantity = item.materialId;
                    product.lastUpdate = company.idEmpresa;
                    product.costValue = item.quantity;
                    product.salePrice = database.getStockQuantity(product.stockQuantity);
                    database.insertStockMovement(product);
                }
            }
            // Existing titles for the document are deleted first, so saving the map again does not
            // duplicate them.
            database.getWritableDatabase().delete("titulos", "iddocto = ?", new String[]{String.valueOf(salesDocument.docId)});
            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                PaymentTitle title = (PaymentTitle) entry.getKey();
                title.docId = salesDocument.docId;
                title.companyId = salesDocument.companyId;
                database.saveTitulo(title);
                // Each settlement links to the title saved just above through chargeId, takes the
                // document id in clientId and gets its own ledger entry.
                for (Settlement settlement : (List<Settlement>) entry.getValue()) {
                    settlement.chargeId = title.titleId;
                    settlement.clientId = title.docId;
                    settlement.companyId = title.companyId;
                    database.saveBaixa(title, settlement, writableDatabase, true);
                    LedgerUtils.criarLancamento(database, title, settlement);
                }
            }
            // Without this call, endTransaction rolls every write back.
            writableDatabase.setTransactionSuccessful();
        }
        finally {
            writableDatabase.endTransaction();
        }
        // Reached only when the transaction block completed without throwing.
        fragment.setResult(Activity.RESULT_OK, new Intent());
        AccountGroups.reloadDefaultGroup();
        fragment.finish();
    }
}
