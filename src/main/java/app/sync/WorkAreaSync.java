/*
 * Sync step for the current user's work areas. Local "usuarios" records keyed by "idat" are set
 * against remote revisions from "ats/revs/all", and single records are fetched from "ats/<id>".
 * applyRemote merges a remote record into the stored profile, saves it, and then refreshes its
 * logo and thumbnail files. Local deletion does nothing.
 */
package app.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SyncAction;
import app.dialog.ConfirmDialogBuilder;
import app.sales.callback.ApiRequestFactory;
import app.sync2.ApiClient;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

public final class WorkAreaSync
extends SyncTask {
    /**
     * When remotePath equals FOLDER_PREFIX, the user's local image file is deleted and nothing is
     * fetched. Otherwise the image URL is built from the version code, the "Inst411" parameter and
     * the path, and passed on with the same local file. thumb selects the "_m" file name.
     */
    public static void refreshPhoto(final CompanyProfile company, final String remotePath, final boolean thumb) {
        final boolean localClear = remotePath.equals(Constants.FOLDER_PREFIX);
        final String template = "%s/%d.jpg";
        if (localClear) {
            long userId = company.userId;
            if (!new File(CompanyProfile.buildLogoPath(userId, thumb ? "%s/%d_m.jpg" : template)).delete()) {
                System.out.print("");
            }
            return;
        }
        final String downloadUrl = ApiClient.imageUriBuilder().appendQueryParameter("cod_versao", String.valueOf(PdfShareUtils.getVersionCode()))
                .appendQueryParameter("Inst411", ApiRequestFactory.getParam("Inst411")).appendPath(remotePath).build().toString();
        long userId = company.userId;
        android.support.v4.media.session.SharedHelpers.o(new File(CompanyProfile.buildLogoPath(userId, thumb ? "%s/%d_m.jpg" : template)), downloadUrl);
    }

    @Override
    public final Map loadLocalRecords() {
        ConfirmDialogBuilder task = this.context;
        // Records come from "usuarios" for the current user, keyed by "idat". A forced update
        // relabels every one CHANGED, whatever its stored revision.
        HashMap map = ((DatabaseHelper) context.database).getPositiveSyncRecords(((SyncContext) context.syncContext).session.getCurrentUser(), "usuarios", "idat");
        if (this.context.forceUpdate) {
            Iterator iterator = map.values().iterator();
            while (iterator.hasNext()) {
                ((SyncItem) iterator.next()).label = "CHANGED";
            }
        }
        return map;
    }

    @Override
    public final JsonNode findRemoteNode(SyncItem syncItem) throws Exception {
        // Both fetches throw on a null response or a false OK flag, so the step fails instead of
        // working on missing data. They return the node's "object" field.
        String url = ((SyncContext) context.syncContext).buildApiUri("ats").appendPath(String.valueOf(syncItem.localId)).build().toString();
        JsonNode jsonNode = ApiClient.fetchJsonNode(url);
        if (jsonNode == null) {
            throw new Exception("N\u00e3o foi possivel verificar os dados.");
        }
        if (!jsonNode.get(ApiClient.OK_VALUE).asBoolean()) {
            throw new Exception("N\u00e3o foi possivel verificar informa\u00e7\u00f5es do objeto.");
        }
        return jsonNode.get("object");
    }

    @Override
    public final JsonNode fetchRemote() throws Exception {
        String url = ((SyncContext) context.syncContext).buildApiUri("ats").appendPath("revs").appendPath("all").build().toString();
        JsonNode jsonNode = ApiClient.fetchJsonNode(url);
        if (jsonNode == null) {
            throw new Exception("N\u00e3o foi possivel verificar os dados.");
        }
        if (!jsonNode.get(ApiClient.OK_VALUE).asBoolean()) {
            throw new Exception("N\u00e3o foi possivel verificar informa\u00e7\u00f5es do objeto.");
        }
        return jsonNode.get("object");
    }

    @Override
    public final String getTitle() {
        return VMApp.currentApp.getString(R.string.areas_de_trabalho);
    }

    @Override
    public final void applyRemote(JsonNode jsonNode, SyncItem obj) {
        SyncAction syncAction = obj.status;
        int localId = obj.localId;
        CompanyProfile companyProfile;
        // An insert builds a new profile from the current agentId, with localId as
        // attachmentCount. Any other action loads the existing profile, and a missing one is
        // skipped.
        if (syncAction == SyncAction.insert) {
            companyProfile = new CompanyProfile();
            companyProfile.agentId = ((SyncContext) context.syncContext).session.getCurrentUser().agentId;
            companyProfile.attachmentCount = localId;
        } else {
            ConfirmDialogBuilder task = this.context;
            companyProfile = ((DatabaseHelper) context.database).getUserByAgAt(((SyncContext) context.syncContext).session.getCurrentUser().agentId, localId);
        }
        if (companyProfile == null) {
            return;
        }
        // The item's label becomes the stored revision.
        companyProfile.revision = obj.label;
        try {
            JSONObject jSONObject = new JSONObject(jsonNode.toString());
            // Even an insert needs a stored row for this agent and area pair. Without one nothing
            // is saved, because profileId and userId are copied from it.
            CompanyProfile stored = ((DatabaseHelper) context.database).getUserByAgAt(companyProfile.agentId, companyProfile.attachmentCount);
            if (stored == null) {
                String.format(VMApp.currentApp.getString(R.string.a_area_de_trabalho_nao_existe_deve_refazer_a_publicacao),
                        Integer.valueOf(companyProfile.agentId), Integer.valueOf(companyProfile.attachmentCount));
                return;
            }
            companyProfile.profileId = stored.profileId;
            companyProfile.userId = stored.userId;
            companyProfile.loadFromJson(jSONObject, true);
            CompanyProfile.clearCache();
        }
        catch (JSONException jSONException) {
            // If the record can't be parsed as JSON, nothing is saved and the images are left
            // unchanged.
            return;
        }
        ((DatabaseHelper) context.database).saveUsuario(companyProfile);
        // Images are refreshed after the save, using the logo paths just loaded from JSON. The
        // full-size file comes first, then the thumbnail.
        WorkAreaSync.refreshPhoto(companyProfile, companyProfile.logoPath, false);
        WorkAreaSync.refreshPhoto(companyProfile, companyProfile.miniLogoPath, true);
    }

    /**
     * Left empty, so work areas removed on the server stay in local storage.
     */
    @Override
    public final void deleteLocal(SyncItem syncItem) {
    }
}
