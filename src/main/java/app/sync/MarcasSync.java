/*
 * Synchronises the current user's brand records between the local marcas table and the remote
 * marcas endpoint by supplying the SyncTask steps. Local records are loaded keyed by idmarca_web
 * and remote records are fetched keyed by idmarca. Remote items are matched to fetched JSON by
 * key, a remote record is written into a Brand, and local records are deactivated by sync code.
 * Every step goes through the shared context's DatabaseHelper and the session's current user.
 */
package app.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.db.Brand;
import app.db.DatabaseHelper;
import app.db.SyncAction;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class MarcasSync extends SyncTask {
    @Override // app.sync.SyncTask
    public final Map loadLocalRecords() {
        HashMap syncRecordsByUser = ((DatabaseHelper) this.context.database).getSyncRecordsByUser(((SyncContext) this.context.syncContext).session.getCurrentUser(), "marcas", "idmarca_web");
        if (this.context.forceUpdate) {
            // mark every local record as changed so it gets rewritten
            Iterator it = syncRecordsByUser.values().iterator();
            while (it.hasNext()) {
                ((SyncItem) it.next()).label = "CHANGED";
            }
        }
        return syncRecordsByUser;
    }

    @Override // app.sync.SyncTask
    public final JsonNode findRemoteNode(SyncItem remote) {
        return (JsonNode) this.remoteNodes.get(remote.key);
    }

    @Override // app.sync.SyncTask
    public final JsonNode fetchRemote() throws Exception {
        // The URL is marcas/revs/full, with the user's attachmentCount sent as the idat query
        // value.
        return fetchRemoteRecords(((SyncContext) this.context.syncContext).buildApiUri("marcas").appendPath("revs").appendPath("full").appendQueryParameter("idat", String.valueOf(((SyncContext) this.context.syncContext).session.getCurrentUser().attachmentCount)).build().toString(), "idmarca");
    }

    @Override // app.sync.SyncTask
    public final String getTitle() {
        return VMApp.currentApp.getString(R.string.marcas);
    }

    @Override // app.sync.SyncTask
    public final void applyRemote(JsonNode record, SyncItem remote) {
        // Updates are matched by sync code. An insert instead reuses a brand that already has the
        // same sidmarca reference and creates a new Brand only when none exists, so a repeated
        // insert does not add a duplicate.
        Brand marca = ((DatabaseHelper) this.context.database).findBrand(((SyncContext) this.context.syncContext).session.getCurrentUser(), "cod_sinc", remote.key);
        if (remote.status == SyncAction.insert) {
            marca = ((DatabaseHelper) this.context.database).findBrand(((SyncContext) this.context.syncContext).session.getCurrentUser(), "referencia", record.get("sidmarca").asText());
            if (marca == null) {
                marca = new Brand();
                marca.lastSyncBrand = ((SyncContext) this.context.syncContext).session.getCurrentUser().userId;
                marca.idBrandLocal = ((SyncContext) this.context.syncContext).session.getConfig().id;
            }
        }
        // An update whose sync code is not found locally is skipped.
        if (marca == null) {
            return;
        }
        Brand brand = ((DatabaseHelper) this.context.database).findBrand(((SyncContext) this.context.syncContext).session.getCurrentUser(), "referencia", record.get("sidmarca").asText());
        // Example: brand 7 holds reference X10 and the incoming record, with localId 5, targets
        // brand 9. Brand 7's reference then becomes X10 plus the excluido_site text plus 5, which
        // leaves X10 free for brand 9.
        int localId = remote.localId;
        // another brand already holds this reference: rename its reference first
        if (brand != null && brand.idBrand != marca.idBrand) {
            ((DatabaseHelper) this.context.database).updateRecord(brand.idBrand, "marcas", "idmarca", "referencia", brand.reference + VMApp.currentApp.getString(R.string.excluido_site) + localId);
        }
        marca.reference = record.get("sidmarca").asText();
        marca.brandName = SalesUtils.getTextField("ds_marca", record);
        marca.brandActive = SalesUtils.getTextField("ativo", record);
        marca.idBrandWeb = String.valueOf(SalesUtils.getIntField("ordem", record));
        // The remote item's localId is stored as brandOrder, while the record's ordem field goes
        // into idBrandWeb.
        marca.brandOrder = localId;
        marca.brandRevision = remote.label;
        marca.brandSyncCode = remote.key;
        int level = PdfShareUtils.logLevel;
        ((DatabaseHelper) this.context.database).saveBrand(marca);
    }

    @Override // app.sync.SyncTask
    public final void deleteLocal(SyncItem local) {
        ((DatabaseHelper) this.context.database).deactivateBySyncCode("marcas", local.key);
    }
}
