/*
 * Synchronizes the items of one price table, parentTable, between the local tabprecos_itens table
 * and the server, using the loop in SyncTask.sync. That loop calls fetchRemote for the server
 * revision list of this table and loadLocalRecords for the local rows keyed by cod_sinc. It then
 * calls applyRemote for inserts and updates, and deleteLocal for keys the server no longer has.
 * context, parentTable and tableCache must all be set before sync runs; PriceTableRevSync does
 * this for each table.
 */
package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.SyncAction;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class PriceTableItemSync extends SyncTask {
	/**
	 * PriceTable objects keyed by the Integer idtabpreco from the server node, filled lazily in
	 * applyRemote so each id is looked up at most once per run while found; it must be non-null
	 * before inserts arrive.
	 */
	public HashMap tableCache;
	/**
	 * Table whose items are synced: its tableId limits local reads and deletes, its webId picks
	 * the remote URL.
	 */
	public PriceTable parentTable;
	/**
	 * Maps cod_sinc to SyncItem(cod_sinc, idtabprecoitem_web, _rev_web) for the current user's
	 * rows of parentTable whose cod_sinc is not empty; a null _rev_web becomes "".
	 */
	@Override
	public final Map loadLocalRecords() {
		final String[] arguments = new String[2];
		final DatabaseHelper helper = (DatabaseHelper) context.database;
		final CompanyProfile profile = ((SyncContext) context.syncContext).session
				.getCurrentUser();
		final String parent = String.valueOf(parentTable.tableId);
		final SQLiteDatabase database = helper.getReadableDatabase();
		final HashMap records = new HashMap();
		final String[] columns = { "cod_sinc", "idtabprecoitem_web",
				"_rev_web" };
		arguments[0] = String.valueOf(profile.userId);
		arguments[1] = parent;
		final Cursor cursor = database.query("tabprecos_itens", columns,
				"idusuario=?  and ifnull(cod_sinc, '') <> '' and idtabpreco=?",
				arguments, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String key = cursor.getString(0);
					if (key == null) {
						key = "";
					}
					final int id = cursor.getInt(1);
					final String record = cursor.getString(2);
					records.put(
							key,
							new SyncItem(key, id, record == null ? ""
									: record));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// With forceUpdate every local revision becomes "CHANGED", so sync marks a shared key as
		// update unless the server _rev is that same text.
		if (context.forceUpdate) {
			final Iterator records_iter = records.values().iterator();
			while (records_iter.hasNext()) {
				((SyncItem) records_iter.next()).label = "CHANGED";
			}
		}
		return records;
	}

	/**
	 * Returns the full server node that parseRemoteRecords stored under this cod_sinc, or null if
	 * none was fetched.
	 */
	@Override
	public final JsonNode findRemoteNode(final SyncItem item) {
		return (JsonNode) remoteNodes.get(item.key);
	}

	@Override
	public final JsonNode fetchRemote() throws Exception {
		// Requests tabprecos_itens/revs/{parentTable.webId}/full; each record's idtabprecoitem
		// becomes its idweb.
		final ArrayNode records = fetchRemoteRecords(
				((SyncContext) context.syncContext)
						.buildApiUri("tabprecos_itens")
						.appendPath("revs")
						.appendPath(String.valueOf(parentTable.webId))
						.appendPath("full").build().toString(),
				"idtabprecoitem");
		return records;
	}

	@Override
	public final String getTitle() {
		return VMApp.currentApp
				.getString(R.string.title_activity_tabpreco_itens);
	}

	@Override
	public final void applyRemote(final JsonNode node, final SyncItem item) {
		final DatabaseHelper helper = (DatabaseHelper) context.database;
		final CompanyProfile profile = ((SyncContext) context.syncContext).session
				.getCurrentUser();
		final String key = item.key;
		// The lookup below matches user and cod_sinc only, not parentTable, so it can find an item
		// of any table.
		PriceTableItem existing = null;
		final SQLiteDatabase database = helper.getReadableDatabase();
		final String[] columns = { "idtabprecoitem" };
		final String[] arguments = { String.valueOf(profile.userId), key };
		final Cursor cursor = database.query("tabprecos_itens", columns,
				"idusuario=? and cod_sinc=?", arguments, null, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				existing = helper.findPriceTableItem(cursor.getInt(cursor
						.getColumnIndex("idtabprecoitem")));
			}
			cursor.close();
		}
		// For an insert the node's idtabpreco must resolve to a local PriceTable; a new item is
		// then created for the current user and that table.
		if (item.status == SyncAction.insert) {
			final int idtabpreco = node.get("idtabpreco").asInt();
			final Integer id = idtabpreco;
			if (!tableCache.containsKey(id)) {
				final PriceTable tabPreco = helper.findPriceTable(
						((SyncContext) context.syncContext).session.getCurrentUser(),
						idtabpreco);
				if (tabPreco != null) {
					tableCache.put(id, tabPreco);
				}
			}
			final PriceTable cached = (PriceTable) tableCache.get(id);
			// No local table for that id: the node is skipped and nothing is written.
			if (cached == null) {
				node.get("idtabpreco").asText();
				final int unused = PdfShareUtils.blueColor;
				return;
			}
			if (existing == null) {
				existing = new PriceTableItem();
				existing.userId = ((SyncContext) context.syncContext).session
						.getCurrentUser().userId;
				existing.priceTableId = cached.tableId;
			}
		}
		// Only an update with no local row by this cod_sinc reaches here with null; it is skipped.
		if (existing == null) {
			return;
		}
		// idmaterial is then used as the product's web id; the item is skipped when no local
		// product matches.
		existing.lineNo = SalesUtils.getIntField("idtabpreco", node);
		existing.pricesCount = SalesUtils.getIntField("idmaterial", node);
		final Product tableItem = helper.findProdutoByWebId(
				((SyncContext) context.syncContext).session.getCurrentUser().userId,
				existing.pricesCount);
		if (tableItem == null) {
			return;
		}
		existing.changedAt = tableItem.productId;
		// asDouble(0.0) stores 0.0 when vlr_unit cannot be read as a number; itemId takes the
		// server idweb, syncCode the _rev, syncToken the cod_sinc.
		existing.price = node.get("vlr_unit").asDouble(0.0);
		existing.itemId = item.localId;
		existing.syncCode = item.label;
		existing.syncToken = item.key;
		((DatabaseHelper) context.database).mergePriceTableItem(existing);
	}

	@Override
	public final void deleteLocal(final SyncItem item) {
		final DatabaseHelper helper = (DatabaseHelper) context.database;
		final SQLiteDatabase database = helper.getWritableDatabase();
		final String[] arguments = {
				String.valueOf(((SyncContext) context.syncContext).session
						.getCurrentUser().userId), item.key,
				String.valueOf(parentTable.tableId) };
		// Matches on cod_sinc within this user's items of the parent table.
		database.delete("tabprecos_itens",
				"idusuario=? and cod_sinc = ? and idtabpreco=?", arguments);
	}
}
