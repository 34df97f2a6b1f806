/*
 * Maps the remote categories onto the local categorias table through SyncTask's hooks. The remote
 * list is downloaded in full with the idcategoria key field and the local records are read for the
 * current user, both for SyncTask to work with. applyRemote writes a remote node into a Category2,
 * matching inserts by reference so an existing local category is reused, and deleteLocal
 * deactivates by sync code instead of removing the row.
 */
package app.sync;

import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Map;

import app.db.Category2;
import app.db.DatabaseHelper;
import app.db.SyncAction;
import app.ui2.SalesUtils;

public class CategorySync extends SyncTask {

    @Override
    public Map loadLocalRecords() {
        // When context.forceUpdate is set, every local record returned carries the label "CHANGED".
        Map records = ((DatabaseHelper) this.context.database).getSyncRecordsByUser(((SyncContext) context.syncContext).session.getCurrentUser(), "categorias", "idcategoria_web");
        if (context.forceUpdate) {
            for (Object item : records.values()) {
                ((SyncItem) item).label = "CHANGED";
            }
        }
        return records;
    }

    @Override
    public JsonNode findRemoteNode(SyncItem syncItem) {
        // A key that has no remote node gives null.
        return (JsonNode) this.remoteNodes.get(syncItem.key);
    }

    @Override
    public JsonNode fetchRemote() throws Exception {
        // The idat parameter carries the current user's attachmentCount.
        Uri.Builder builder = ((SyncContext) context.syncContext)
                .buildApiUri("categorias")
                .appendPath("revs")
                .appendPath("full")
                .appendQueryParameter("idat", String.valueOf(((SyncContext) context.syncContext).session.getCurrentUser().attachmentCount));
        String uri = builder.build().toString();
        return fetchRemoteRecords(uri, "idcategoria");
    }

    @Override
    public String getTitle() {
        return VMApp.currentApp.getString(R.string.categorias);
    }

    @Override
    public void applyRemote(JsonNode node, SyncItem item) {
        // Updates find the category by cod_sinc; inserts instead match on referencia (the remote
        // sidcategoria), so a category already present locally under that reference is reused, and
        // only an unknown one is created with flags set to the user id.
        Category2 c = Category2.findByField(((SyncContext) context.syncContext).session.getCurrentUser(), "cod_sinc", item.key);
        if (item.status == SyncAction.insert) {
            c = Category2.findByField(((SyncContext) context.syncContext).session.getCurrentUser(), "referencia", node.get("sidcategoria").asText());
            if (c == null) {
                c = new Category2();
                c.flags = ((SyncContext) context.syncContext).session.getCurrentUser().userId;
            }
        }
        // An update whose category is not found locally is skipped.
        if (c == null) {
            return;
        }
        // If another local category already holds this reference, its referencia gets the
        // excluido_site text and the remote id appended, so only the category being saved keeps
        // it; e.g. reference A1 on category 5 while saving category 8 renames category 5's
        // reference.
        Category2 c2 = Category2.findByField(((SyncContext) context.syncContext).session.getCurrentUser(), "referencia", node.get("sidcategoria").asText());
        int idFromNode = item.localId;
        long idc;
        if (c2 != null && (idc = c2.categoryId) != c.categoryId) {
            ((DatabaseHelper) context.database).updateRecord(idc, "categorias", "idcategoria", "referencia", c2.reference + VMApp.currentApp.getString(R.string.excluido_site) + idFromNode);
        }
        c.reference = node.get("sidcategoria").asText();
        c.description = SalesUtils.getTextField("ds_cat", node);
        c.active = SalesUtils.getTextField("ativo", node);
        c.webId = idFromNode;
        c.revision = item.label;
        c.syncCode = item.key;

        Category2.save(c);
    }

    @Override
    public void deleteLocal(SyncItem item) {
        ((DatabaseHelper) context.database).deactivateBySyncCode("categorias", item.key);
    }
}
