/*
 * Downloads the site accesses from the server and mirrors them into the local database, together
 * with each access's seller links and permission items. Records missing a sync code are patched in
 * the JSON first. Both the server list and the local access rows are handed to a job object. The
 * items it lists under SyncAction insert and update are then saved or overwritten, and those under
 * delete are removed. All of this runs inside one transaction on the default helper's writable
 * database. The salesperson state is reset and reloaded at the end, on success and on failure
 * alike.
 */
package app.sync;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import app.dialog.ConfirmDialogBuilder;
import app.db.DatabaseHelper;
import app.db.PendingRecord;
import app.db.Salesperson;
import app.db.SiteAccess;
import app.db.SyncAction;
import app.db.SyncCounters;
import app.ui2.SalesUtils;
import app.sync2.ApiClient;
import app.util.AppUtils;

import com.android.billingclient.api.i0_2;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AccessSyncTask extends SyncTask {


	@Override
	public final void sync() throws Exception {
	    // The progress text is shown before the network call, so it stays visible while the
	    // request blocks.
	    notifyProgress(VMApp.currentApp.getString(R.string.verificando_acessos));
	    ConfirmDialogBuilder ultimo = context;
	    // Builds "acessos/revs/full" on top of the base URI, which already carries the token and
	    // idag parameters.
	    Uri.Builder builder = ((SyncContext) ultimo.syncContext).buildApiUri("acessos").appendPath("revs").appendPath("full");
	    // A seller session narrows the request to its own access id; other sessions receive every
	    // access.
	    if (((SyncContext) ultimo.syncContext).session.getSession().isSeller())
	    	builder.appendQueryParameter("idacesso", String.valueOf(((SyncContext) ultimo.syncContext).session.getSession().webAccessId));
	    // The verified response wraps its payload in "object", and the list itself sits under
	    // "acessos".
	    JsonNode jsonnode = AppUtils.parseVerifiedJson((ApiClient) ultimo.apiClient, builder.build().toString()).get("object");
	    JsonNode acessos = jsonnode.get("acessos");
	    // records without a sync code take their web id as sync code
	    for (Iterator accessIterator = acessos.iterator(); accessIterator.hasNext();) {
	       JsonNode ultimo1 = (JsonNode)accessIterator.next();
	      // Jackson's asText turns a JSON null into the text "null", so both that and "" count as
	      // missing. For example, idacesso 42 with cod_sinc null ends with cod_sinc "42".
	      if (!ultimo1.get("cod_sinc").asText().equals("null") && !ultimo1.get("cod_sinc").asText().equals("")) {
	    	  
	      } else {
	    	  // JsonNode is read-only, so the node is cast to ObjectNode. The put changes the node
	    	  // inside the acessos array itself, and every later read sees the filled code.
	    	  ObjectNode objectnode = (ObjectNode)ultimo1;
	        objectnode.put("cod_sinc", ultimo1.get("idacesso").asText());
	      }
	    }
	    i0_2 syncjob = new i0_2();
	    syncjob.a = true;
	    syncjob.d("idacesso", acessos);
	    ultimo = context;
	    // Local access rows for the current user are read with "acessos_site" and "idacesso_web"
	    // as arguments, giving the local side of the comparison.
	    syncjob.c = ((DatabaseHelper) ultimo.database).getSyncRecordsByProfile(((SyncContext) ultimo.syncContext).session.getCurrentUser(), "acessos_site", "idacesso_web");
	    syncjob.c();
	    // Inserts and updates are merged into one list because both take the same path:
	    // load-or-create, overwrite the fields, then rebuild the children.
	    ArrayList pending = new ArrayList();
	    pending.addAll(((Collection) ((HashMap) syncjob.f).get(SyncAction.insert)));
	    pending.addAll(((Collection) ((HashMap) syncjob.f).get(SyncAction.update)));
	    DatabaseHelper apphelper = DatabaseHelper.getDefaultInstance();
	    SQLiteDatabase sqlitedb = apphelper.getWritableDatabase();
	    try{
	    	// If anything below throws, setTransactionSuccessful is never reached, so
	    	// endTransaction in the finally block rolls the whole batch back.
	    	sqlitedb.beginTransaction();
	    	for(Iterator itfor = pending.iterator(); itfor.hasNext();){
		        SyncItem demo = (SyncItem)itfor.next();
		        jsonnode = (JsonNode)((HashMap) syncjob.b).get(demo.key);
		        // An access that is already stored is matched by its server id. Otherwise a new
		        // one is built, and its timestamp takes the user's profileId, which every
		        // permission item later copies into sentAt.
		        SiteAccess siteaccess = apphelper.loadAccessByWebId(jsonnode.get("idacesso").asInt());
		        if (siteaccess == null) {
		        	siteaccess = new SiteAccess();
		          siteaccess.timestamp = ((SyncContext) ultimo.syncContext).session.getCurrentUser().profileId;
		        }
		        siteaccess.description = jsonnode.get("ds_acesso").asText();
		        siteaccess.type = jsonnode.get("tipo").asText();
		        siteaccess.webId = jsonnode.get("idacesso").asInt();
		        siteaccess.syncCode = jsonnode.get("cod_sinc").asText();
		        // The server revision "_rev" is kept in the name field.
		        siteaccess.name = jsonnode.get("_rev").asText();
		        // The access is saved before its children are rebuilt, because both child tables
		        // are keyed by siteaccess.idAccess.
		        apphelper.saveAcessoSite(siteaccess);
		        notifyProgress(siteaccess.description);
		        ArrayNode demoa = (ArrayNode)jsonnode.get("vendedores");
		        Log.i("vendedores", String.valueOf(demoa.size()));
		        // The seller links of this access are deleted and then re-inserted from the server
		        // list. Repeated syncs therefore replace the links instead of piling up
		        // duplicates.
		        sqlitedb.delete("acessos_site_vend", "idacesso=?", new String[] {
		            String.valueOf(siteaccess.idAccess)
		          });
		        Salesperson salesperson1 = ((SyncContext) ultimo.syncContext).session.getSession();
		       
		        for (Iterator iterator2 = demoa.iterator(); iterator2.hasNext();) {
		          JsonNode jsonnode1 = (JsonNode)iterator2.next();
		          // A SyncCounters row serves as the link record: endTime holds the access id,
		          // retries holds the seller's server "id", elapsed holds the local seller id and
		          // lastTime holds the seller's groupId.
		          SyncCounters acessositevend = new SyncCounters();
		          acessositevend.startTime = 0;
		          acessositevend.lastTime = 0;
		          acessositevend.elapsed = 0;
		          acessositevend.endTime = siteaccess.idAccess;
		          Salesperson salesperson = Salesperson.currentSalesperson;
		          acessositevend.retries = SalesUtils.getIntField("id", jsonnode1);
		          // a seller only keeps the links of its own access and team
		          if (salesperson1.isSeller() && siteaccess.webId != salesperson1.webAccessId || salesperson1.isSeller() && acessositevend.retries != salesperson1.teamId) {
		            // For example, a seller with webAccessId 5 and teamId 9 keeps only link id 9
		            // under access 5 and skips all others. Non-seller sessions keep every link.
		            continue;
		          }else{
		          Salesperson salesperson2 = apphelper.getVendedor(acessositevend.retries);
		          // A seller unknown locally is built from the link's JSON, stamped with the
		          // user's profileId as groupId, and saved before the link points to it.
		          if (salesperson2 == null) {
		            Log.i("vendedores", "vendedor nao cadastrado");
		            salesperson2 = SalesUtils.parseSeller(new JSONObject(jsonnode1.toString()));
		            salesperson2.groupId = ((SyncContext) ultimo.syncContext).session.getCurrentUser().profileId;
		            apphelper.saveVendedor(salesperson2);
		          }
		          acessositevend.elapsed = salesperson2.salespersonId;
		          acessositevend.lastTime = salesperson2.groupId;
		          // The link is written through the open transaction handle, and then the seller's
		          // access data is updated from the same link.
		          apphelper.saveAcessoSiteVend(sqlitedb, acessositevend);
		          DatabaseHelper.updateVendedorAccess(sqlitedb, salesperson2, acessositevend);
		          }
		        }

		        ArrayNode demob = (ArrayNode)jsonnode.get("permissoes");
		        Log.i("permissoes", String.valueOf(demob.size()));
		        // Permission items follow the same delete-then-reinsert rule as seller links,
		        // keyed by the access id.
		        sqlitedb.delete("acessos_site_itens", "idacesso=?", new String[] {
		            String.valueOf(siteaccess.idAccess)
		          });
		        for (Iterator iterator3 = demob.iterator(); iterator3.hasNext();) {
		          JsonNode jsonnodedemo = (JsonNode)iterator3.next();
		          PendingRecord accessitem = new PendingRecord();
		          accessitem.createdAt = siteaccess.idAccess;
		          accessitem.sentAt = siteaccess.timestamp;
		          accessitem.title = jsonnodedemo.get("ds_acesso_item").asText();
		          accessitem.attempts = jsonnodedemo.get("idacessoitem").asInt();
		          accessitem.recipient = jsonnodedemo.get("chave").asText();
		          accessitem.flag = jsonnodedemo.get("valor").asText();
		          apphelper.saveAccessItem(accessitem);
		        }

		      }
		        
		      // Each delete item's localId is looked up as a server access id, and that access is
		      // removed through AppUtils.
		      for (Iterator itwhile = ((List) ((HashMap) syncjob.f).get(SyncAction.delete)).iterator(); itwhile.hasNext();) {
		        SyncItem demo1 = (SyncItem)itwhile.next();
		        SiteAccess siteaccess1 = DatabaseHelper.getDefaultInstance().loadAccessByWebId(demo1.localId);
		        AppUtils.deleteAccess(siteaccess1, DatabaseHelper.getDefaultInstance().getWritableDatabase());
		      }
	      sqlitedb.setTransactionSuccessful(); 
	    }
	    finally{
	    	sqlitedb.endTransaction();
	    	// Runs whether or not the sync succeeded, so the salesperson is reloaded from whatever
	    	// the database now holds.
	    	Salesperson.reset();
	    	Salesperson.load();
	    }
	}


	@Override
	public final String getTitle() {
		return VMApp.currentApp.getString(R.string.controle_de_acesso);
	}


	@Override
	public final Map loadLocalRecords() {
		return null;
	}


	@Override
	public final JsonNode fetchRemote() {
		return null;
	}


	@Override
	public final JsonNode findRemoteNode(SyncItem item) {
		return null;
	}


	@Override
	public final void applyRemote(JsonNode item, SyncItem syncitem) {
		
	}


	@Override
	public final void deleteLocal(SyncItem item) {
		
	}
	
	
}
