/*
 * Synchronizes the local product table with the site's paginated product list. fetchRemote()
 * gathers the remote records of every page, optionally narrowed to one material web id.
 * loadLocalRecords() returns the local sync records of the produtos table keyed on idmaterial_web,
 * and findRemoteNode() pairs a record with the base class's remote nodes by key. applyRemote()
 * copies one remote node into a product, settling reference clashes, brand and category ids, then
 * saves it in its own transaction. deleteLocal() deactivates a product by sync code.
 */
package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.db.Brand;
import app.db.Category2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product;
import app.db.SyncAction;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class ProductSync extends SyncTask {

    /**
     * When positive, fetchRemote() asks only for this material and deleteLocal() does nothing.
     */
    public long materialWebId;
    /**
     * Either this flag or the context's forceUpdate rewrites every local revision label; see
     * loadLocalRecords().
     */
    public boolean forceUpdate;

    /**
     * Per-run lookups from web id to the local Brand or Category2. They are never created in this
     * class, so they must be assigned before applyRemote() meets a positive idmarca or
     * idcategoria.
     */
    public HashMap brandCache;
    public HashMap categoryCache;

    @Override
    public final Map loadLocalRecords() {
        Map map = ((DatabaseHelper) this.context.database).getPositiveSyncRecords(
                ((SyncContext) this.context.syncContext).session.getCurrentUser(), "produtos", "idmaterial_web");
        // Forcing an update overwrites each label with the current time in milliseconds, so labels
        // no longer hold the stored revisions; applyRemote() later saves item.label as the
        // product's revision.
        if (this.context.forceUpdate || this.forceUpdate) {
            for (Object syncItem : map.values()) {
                ((SyncItem) syncItem).label = String.valueOf(System.currentTimeMillis());
            }
        }

        return map;
    }

    @Override
    public final JsonNode findRemoteNode(SyncItem localRecord) {
        // remoteNodes is the inherited map, looked up by sync key; the result is null when it has
        // no such key.
        return (JsonNode) remoteNodes.get(localRecord.key);
    }

    @Override
    public final JsonNode fetchRemote() throws Exception {
        ObjectMapper mapper = new ObjectMapper();

        ArrayNode tree = mapper.createArrayNode();

        // pagesCount begins at 1 and is replaced by each page's pagination.pages; with pages = 4
        // the loop fetches pages 1 to 4, and with 0 it stops after page 1.
        int pagesCount = 1;
        for (int pageno = 1; pageno <= pagesCount; pageno++) {
            Uri.Builder uri = ((SyncContext) this.context.syncContext).buildApiUri("produtos")
                    .appendPath("revs").appendPath("pages")
                    .appendQueryParameter("idat", String.valueOf(((SyncContext) this.context.syncContext).session.getCurrentUser().attachmentCount))
                    .appendQueryParameter("pagno", String.valueOf(pageno));
            if (this.materialWebId > 0) {
                uri.appendQueryParameter("idmaterial_web", String.valueOf(materialWebId));
            }

            JsonNode pageRoot = this.parseJsonFile(uri.build().toString());

            JsonNode currentPage = pageRoot.get("pagination");
            pagesCount = currentPage.get("pages").asInt();

            // Records parsed from each page under the idmaterial key are appended to the single
            // array returned at the end.
            tree.addAll(super.parseRemoteRecords("idmaterial", pageRoot));
        }

        return tree;
    }

    @Override
    public final String getTitle() {
        return VMApp.currentApp.getString(R.string.produtos);
    }

    @Override
    public final void applyRemote(JsonNode node, SyncItem item) {
        // Starts from the product already bound to this sync code for the current user.
        Product product = ((DatabaseHelper) this.context.database).loadProduto("cod_sinc", item.key,
                ((SyncContext) this.context.syncContext).session.getCurrentUser().userId);
        // For an insert the sync-code match is dropped and the product is matched by reference or
        // created new, so an existing product with the same reference is reused rather than
        // duplicated.
        if (item.status == SyncAction.insert) {
            product = ((DatabaseHelper) this.context.database).findProdutoByReferencia(((SyncContext) this.context.syncContext).session.getCurrentUser().userId,
                    SalesUtils.getTextField("sidmaterial", node));
            if (product == null) {
                product = new Product();
                product.localId = ((SyncContext) this.context.syncContext).session.getCurrentUser().userId;
            }
        }

        // An update or other action with no local product is ignored.
        if (product == null) {
            return;
        }

        Product siteProduct = ((DatabaseHelper) this.context.database).findProdutoByReferencia(((SyncContext) this.context.syncContext).session.getCurrentUser().userId,
                SalesUtils.getTextField("sidmaterial", node));
        int webId = item.localId;
        // Another product already holding this reference is renamed: reference A10 with web id 57
        // becomes A10, then the excluido_site text, then 57, which leaves A10 to this product.
        if (siteProduct != null && siteProduct.productId != product.productId) {
            ((DatabaseHelper) this.context.database).updateRecord(siteProduct.productId, "produtos", "idmaterial", "referencia",
                    siteProduct.reference + VMApp.currentApp.getString(R.string.excluido_site) + webId);
        }

        product.reference = SalesUtils.getTextField("sidmaterial", node);
        product.description = SalesUtils.getTextField("ds_mat", node);
        product.supplierReference = SalesUtils.getTextField("referencia_forn", node);
        // asDouble(0.0) gives 0.0 when the value cannot be read as a number.
        product.salePrice = node.get("preco_venda").asDouble(0.0);
        product.unitId = SalesUtils.getTextField("idum", node);
        product.technicalData = SalesUtils.getTextField("dados_tec", node);
        product.realStock = node.get("estoque_real").asDouble(0.0);
        product.costValue = node.get("vlr_custo").asDouble(0.0);
        product.profitPercent = node.get("perc_lucro").asDouble(0.0);
        product.barcode = SalesUtils.getTextField("cod_barras", node);
        product.commissionPercent = node.get("perc_comissao").asDouble(0.0);
        product.type = SalesUtils.getTextField("tipo", node);
        product.minStock = node.get("estoque_min").asDouble(0.0);
        product.maxStock = node.get("estoque_max").asDouble(0.0);
        product.unitQuantity = node.get("qtde_unid").asDouble(0.0);
        product.unitPrice = node.get("preco_unid").asDouble(0.0);
        product.netWeight = node.get("peso_liq").asDouble(0.0);
        product.grossWeight = node.get("peso_bruto").asDouble(0.0);
        product.active = SalesUtils.getTextField("ativo", node);

        // Web id, revision label and sync code come from the sync item, not from the node.
        product.webId = webId;
        product.syncRevision = item.label;
        product.syncCode = item.key;

        int brandWebId = SalesUtils.getIntField("idmarca", node);
        if (brandWebId > 0) {
            // Only found brands are cached, so a web id with no local brand is queried again for
            // each product.
            if (!brandCache.containsKey(brandWebId)) {
                DatabaseHelper helper = (DatabaseHelper) this.context.database;
                CompanyProfile profile = ((SyncContext) this.context.syncContext).session.getCurrentUser();
                SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                Cursor cursor = readableDatabase.query("marcas", new String[]{"idmarca"},
                        "idusuario=? and idmarca_web=?",
                        new String[]{String.valueOf(profile.userId), String.valueOf(brandWebId)},
                        null, null, null, null);
                Brand brand = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        brand = helper.getMarca(cursor.getInt(cursor.getColumnIndex("idmarca")));
                    }
                    cursor.close();
                }

                if (brand != null) {
                    brandCache.put(brandWebId, brand);
                }
            }
            // With no local brand for the web id, brandId keeps whatever the product already held.
            if (brandCache.containsKey(brandWebId)) {
                product.brandId = ((Brand) brandCache.get(brandWebId)).idBrand;

            } else {
                Locale locale = Locale.US;
                int level = PdfShareUtils.logLevel;
            }

        } else {
            // A missing or non-positive idmarca clears the brand.
            product.brandId = 0L;
        }

        int categoryWebId = SalesUtils.getIntField("idcategoria", node);
        if (categoryWebId > 0) {
            if (!categoryCache.containsKey(categoryWebId)) {
                CompanyProfile profile = ((SyncContext) this.context.syncContext).session.getCurrentUser();
                // Categories are read through the default helper instance, unlike brands.
                SQLiteDatabase readableDatabase = DatabaseHelper.getDefaultInstance().getReadableDatabase();
                Cursor cursor = readableDatabase.query("categorias", new String[]{"*"},
                        "idusuario=? and idcategoria_web=?",
                        new String[]{String.valueOf(profile.userId), String.valueOf(categoryWebId)},
                        null, null, null, null);
                Category2 category = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        category = Category2.fromCursor(cursor);
                    }
                    cursor.close();
                }

                if (category != null) {
                    categoryCache.put(categoryWebId, category);
                }
            }

            // Same rule as brands: an unresolved category keeps the current categoryId, and only
            // found categories are cached.
            if (categoryCache.containsKey(categoryWebId)) {
                product.categoryId = ((Category2) categoryCache.get(categoryWebId)).categoryId;

            } else {
                Locale locale = Locale.US;
                int level = PdfShareUtils.logLevel;
            }

        } else {
            product.categoryId = 0L;
        }

        int level = PdfShareUtils.logLevel;
        // A product with an empty reference is logged and not saved.
        if (product.reference.isEmpty()) {
            Log.e("sinc",
                    getTitle() + ": action " + item.status.toString() + " ---> REF '" + product.reference + "' " + product.description + " [id:" + product.productId + ", idweb:" + product.webId + "]");
            return;
        }

        // produto ok
        {
            SQLiteDatabase database = ((DatabaseHelper) this.context.database).getWritableDatabase();
            try {
                // saveProduto and updateProduct run in one transaction, so both writes commit or
                // neither does.
                database.beginTransaction();

                ((DatabaseHelper) this.context.database).saveProduto(product, Boolean.TRUE);

                DatabaseHelper.updateProduct(database, product);

                database.setTransactionSuccessful();

            } finally {
                database.endTransaction();

                // Runs after the transaction ends on every path, even when saving threw.
                SalesUris.syncProdutos(product.productId);
            }

            // Progress is reported only when the save finished without an exception.
            notifyProgress(VMApp.currentApp.getString(R.string.produto), product.description.toUpperCase());
        }
    }

    @Override
    public final void deleteLocal(SyncItem item) {
        // A single-material fetch returns only that material, so records missing from it must not
        // deactivate the rest; otherwise the product is deactivated by sync code, not deleted.
        if (materialWebId > 0) {
            return;
        }

        ((DatabaseHelper) this.context.database).deactivateBySyncCode("produtos", item.key);
    }
}
