/*
 * Synchronises the current user's product images between the local imagens table and the remote
 * produtos_imagens endpoint. For each written image it requests its files and refreshes the owning
 * product. When materialId is above zero, the fetch is narrowed to one material and local deletion
 * is turned off. The enabled flag decides whether image files are requested at all. Inserts attach
 * to a locally stored product found by the record's idmaterial, and updates locate the image by
 * sync code.
 */
package app.sync;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.v4.media.session.SharedHelpers;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.Map;

import app.db.DatabaseHelper;
import app.db.Product;
import app.db.Product3;
import app.db.SyncAction;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.ConditionList;

public final class ProdutoImagensSync extends SyncTask {
    /**
     * When false, saveImageFile returns before building a URL, so records are still written but no
     * files are requested.
     */
    public boolean enabled;
    /**
     * A value of zero or less means all materials.
     */
    public long materialId;

    public final void saveImageFile(Product3 image, int variant, boolean thumbnail) {
        if (!this.enabled) {
            return;
        }
        // Example: columnIndex 12, rowIndex 34, variant 350 and file a.jpg give
        // midia/produtos/12/imagens/34/350/a.jpg under the ApiClient base.
        String url = ApiClient.appBuilder().appendPath("midia").appendPath("produtos").appendPath(String.valueOf(image.columnIndex)).appendPath("imagens").appendPath(String.valueOf(image.rowIndex)).appendPath(String.valueOf(variant)).appendPath(image.fileName).build().toString();
        // The thumbnail flag picks productMediaPath instead of productPath for the target file;
        // both are keyed by the image's productId.
        SharedHelpers.o(thumbnail ? new File(Product3.productMediaPath(image.productId)) : new File(Product3.productPath(image.productId)), url);
    }

    @Override // app.sync.SyncTask
    public final Map loadLocalRecords() {
        return ((DatabaseHelper) this.context.database).getSyncRecordsByUser(((SyncContext) this.context.syncContext).session.getCurrentUser(), "imagens", "idimg_web");
    }

    @Override // app.sync.SyncTask
    public final JsonNode findRemoteNode(SyncItem remote) {
        return (JsonNode) this.remoteNodes.get(remote.key);
    }

    @Override // app.sync.SyncTask
    public final JsonNode fetchRemote() throws Exception {
        Uri.Builder queryParameter = ((SyncContext) this.context.syncContext).buildApiUri("produtos_imagens").appendPath("revs").appendPath("full").appendQueryParameter("idat", String.valueOf(((SyncContext) this.context.syncContext).session.getCurrentUser().attachmentCount));
        long j = this.materialId;
        if (j > 0) {
            queryParameter.appendQueryParameter("idmaterial_web", String.valueOf(j));
        }
        return fetchRemoteRecords(queryParameter.build().toString(), "idimg");
    }

    @Override // app.sync.SyncTask
    public final String getTitle() {
        return VMApp.currentApp.getString(R.string.title_activity_produto_imagens);
    }

    @Override // app.sync.SyncTask
    public final void applyRemote(JsonNode record, SyncItem remote) {
        Product3 image;
        if (remote.status == SyncAction.insert) {
            image = new Product3();
            image.webMaterialId = SalesUtils.getIntField("idmaterial", record);
            // Inserts need the product to exist locally for the current user. Its productId is
            // kept in timestamp and is used later to reload the product.
            Product product = ((DatabaseHelper) this.context.database).findProdutoByWebId(((SyncContext) this.context.syncContext).session.getCurrentUser().userId, image.webMaterialId);
            if (product == null) {
                // the image belongs to a product that is not stored locally
                int level = PdfShareUtils.logLevel;
                return;
            } else {
                image.createdAt = ((SyncContext) this.context.syncContext).session.getConfig().id;
                image.updatedAt = ((SyncContext) this.context.syncContext).session.getCurrentUser().userId;
                image.timestamp = product.productId;
            }
        } else {
            image = ((DatabaseHelper) this.context.database).findImagemByCodSinc(((SyncContext) this.context.syncContext).session.getCurrentUser(), remote.key);
        }
        if (image == null) {
            return;
        }
        image.rowIndex = remote.localId;
        image.revision = remote.label;
        image.title = SalesUtils.getTextField("titulo", record);
        image.summary = SalesUtils.getTextField("resumo", record);
        image.details = SalesUtils.getTextField("detalhe", record);
        image.fileName = SalesUtils.getTextField("nome", record);
        // Only a padrao value of exactly S marks the image as the default, type P; any other value
        // clears the type.
        image.type = SalesUtils.getTextField("padrao", record).equals("S") ? "P" : "";
        image.order = SalesUtils.getIntField("ordem", record);
        image.syncCode = SalesUtils.getTextField("cod_sinc", record);
        ((DatabaseHelper) this.context.database).saveImage(image);
        if (image.type.equals("P")) {
            ((DatabaseHelper) this.context.database).updateProductDefaultImage(image);
        }
        // Two files are requested per image: variant 1000 into the product path, and variant 350
        // as the thumbnail.
        saveImageFile(image, 1000, false);
        saveImageFile(image, 350, true);
        Product produto = ((DatabaseHelper) this.context.database).loadProduto(image.timestamp);
        // The image URI change is notified, the product resynced and progress shown with its
        // uppercased note only when the product reloads.
        if (produto != null) {
            long imageId = image.productId;
            Uri baseUri = SalesUris.imagensUri;
            ContentResolver contentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            ConditionList.notifyChange(imageId, SalesUris.imagensUri.buildUpon(), contentResolver, null);
            SalesUris.syncProdutos(image.timestamp);
            notifyProgress(VMApp.currentApp.getString(R.string.imagem_do_produto), produto.note.toUpperCase());
        }
    }

    @Override // app.sync.SyncTask
    public final void deleteLocal(SyncItem local) {
        // With materialId above zero, fetchRemote asks for one material's images while
        // loadLocalRecords still returns all of them, so deletions are skipped in that case.
        if (this.materialId > 0) {
            return;
        }
        Product3 img = ((DatabaseHelper) this.context.database).findImagemByCodSinc(((SyncContext) this.context.syncContext).session.getCurrentUser(), local.key);
        if (img != null) {
            ((DatabaseHelper) this.context.database).deleteImagem(img);
        }
    }
}
