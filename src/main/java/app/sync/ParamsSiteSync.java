/*
 * Synchronises site parameters of the current company profile between the local params_site table
 * and the remote params endpoint. Each written parameter is also mirrored into SettingsCache under
 * its lowercased name. Local records are keyed by idpar_web and remote ones by idpar. Inserts
 * create a Param2 tied to the profile id, and updates look one up by the remote item's localId.
 * onSyncDone clears Param2.cache, so cached Param2 values from before the sync are dropped.
 */
package app.sync;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.db.CompanyProfile;
import app.db.Company2;
import app.db.DatabaseHelper;
import app.db.Param2;
import app.db.SettingsCache;
import app.db.SyncAction;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class ParamsSiteSync extends SyncTask {
    @Override // app.sync.SyncTask
    public final void onSyncDone() {
        Param2.cache.clear();
    }

    @Override // app.sync.SyncTask
    public final Map loadLocalRecords() {
        DatabaseHelper database = (DatabaseHelper) this.context.database;
        CompanyProfile config = ((SyncContext) this.context.syncContext).session.getCurrentUser();
        HashMap lookup = Param2.defaults;
        HashMap hashMap = database.getSyncRecordsByProfile(config, "params_site", "idpar_web");
        if (this.context.forceUpdate) {
            // mark every local record as changed so it gets rewritten
            Iterator it = hashMap.values().iterator();
            while (it.hasNext()) {
                ((SyncItem) it.next()).label = "CHANGED";
            }
        }
        return hashMap;
    }

    @Override // app.sync.SyncTask
    public final JsonNode findRemoteNode(SyncItem remote) {
        return (JsonNode) this.remoteNodes.get(remote.key);
    }

    @Override // app.sync.SyncTask
    public final JsonNode fetchRemote() throws Exception {
        // The path uses the profile's id, and no idat filter is sent.
        String strUri = ((SyncContext) this.context.syncContext).buildApiUri("params").appendPath("revs").appendPath(String.valueOf(((SyncContext) this.context.syncContext).session.getConfig().id)).appendPath("full").build().toString();
        HashMap lookup = Param2.defaults;
        return fetchRemoteRecords(strUri, "idpar");
    }

    @Override // app.sync.SyncTask
    public final String getTitle() {
        return VMApp.currentApp.getString(R.string.parametros);
    }

    @Override // app.sync.SyncTask
    public final void applyRemote(JsonNode record, SyncItem remote) {
        Param2 parametro;
        if (remote.status == SyncAction.insert) {
            parametro = new Param2();
            parametro.empresaId = ((SyncContext) this.context.syncContext).session.getConfig().id;
        } else {
            // Updates find the row by the remote item's localId, the same value deleteLocal
            // matches against idpar_web. A missing row skips the record.
            parametro = ((DatabaseHelper) this.context.database).findSiteParamByRemoteId(remote.localId);
        }
        if (parametro == null) {
            return;
        }
        HashMap lookup = Param2.defaults;
        parametro.name = SalesUtils.getTextField("nome", record);
        parametro.value = SalesUtils.getTextField("valor", record);
        // The sync item's localId, label and key are stored in flags, description and group
        // respectively.
        parametro.flags = remote.localId;
        parametro.description = remote.label;
        parametro.group = remote.key;
        ((DatabaseHelper) this.context.database).saveSiteParam(parametro);
        try {
            // The name is lowercased before mirroring, so a parameter named PrecoMinimo is set
            // under precominimo whatever case the remote uses.
            SettingsCache.setSetting(parametro.name.toLowerCase(), parametro.value);
            Log.i("ParamSite", "espelharNoApp: " + parametro.name.toLowerCase() + " " + parametro.value);
        } catch (IllegalArgumentException e) {
            // parameters the app does not know are ignored
            int level = PdfShareUtils.logLevel;
        }
    }

    @Override // app.sync.SyncTask
    public final void deleteLocal(SyncItem local) {
        SQLiteDatabase writableDatabase = ((DatabaseHelper) this.context.database).getWritableDatabase();
        HashMap lookup = Param2.defaults;
        // Deletion removes the row outright, matching idpar_web against the item's localId; for
        // example, localId 42 binds "42" to the placeholder.
        writableDatabase.delete("params_site", "idpar_web = ?", new String[]{String.valueOf(local.localId)});
    }
}
