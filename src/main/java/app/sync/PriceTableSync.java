/*
 * Synchronizes price table headers in the local tabprecos table with the server through the loop
 * in SyncTask.sync. Local records come from getSyncRecordsByUser keyed by cod_sinc, with
 * idtabpreco_web as the id. Remote revisions come from tabprecos/revs/full, with the user's
 * attachmentCount sent as idat. applyRemote writes each inserted or updated table and, when the
 * node carries vendedores, replaces that table's seller links in tabprecos_vend. deleteLocal
 * deactivates the table rather than deleting it.
 */
package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.db.Salesperson;
import app.db.Settings;
import app.db.SyncAction;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class PriceTableSync extends SyncTask {
	@Override
	public final Map loadLocalRecords() {
		final DatabaseHelper helper = (DatabaseHelper) context.database;
		final CompanyProfile profile = ((SyncContext) context.syncContext).session
				.getCurrentUser();
		final HashMap records = helper.getSyncRecordsByUser(
				profile, "tabprecos", "idtabpreco_web");
		// With forceUpdate every local revision becomes "CHANGED", so shared keys are reapplied
		// unless the server _rev is that same text.
		if (context.forceUpdate) {
			final Iterator records_iter = records.values().iterator();
			while (records_iter.hasNext()) {
				((SyncItem) records_iter.next()).label = "CHANGED";
			}
		}
		return records;
	}

	@Override
	public final JsonNode findRemoteNode(final SyncItem item) {
		return (JsonNode) remoteNodes.get(item.key);
	}

	@Override
	public final JsonNode fetchRemote() throws Exception {
		// Each summary record's idtabpreco becomes its idweb; build().buildUpon().toString() gives
		// the same URI text as build().
		return fetchRemoteRecords(
				((SyncContext) context.syncContext)
						.buildApiUri("tabprecos")
						.appendPath("revs").appendPath("full")
						.appendQueryParameter("idat",
								String.valueOf(((SyncContext) context.syncContext)
										.session.getCurrentUser()
										.attachmentCount)).build().buildUpon()
						.toString(),
				"idtabpreco");
	}

	@Override
	public final String getTitle() {
		return VMApp.currentApp.getString(R.string.tabelas_de_precos);
	}

	@Override
	public final void applyRemote(final JsonNode node, final SyncItem item)
			throws JSONException {
		// The target table is found by cod_sinc first; an insert instead looks it up by the node's
		// sidtabpreco in referencia and creates a new PriceTable when that fails.
		PriceTable table = ((DatabaseHelper) context.database).getTabPreco(
				((SyncContext) context.syncContext).session.getCurrentUser(), "cod_sinc",
				item.key);
		if (item.status == SyncAction.insert) {
			table = ((DatabaseHelper) context.database).getTabPreco(
					((SyncContext) context.syncContext).session.getCurrentUser(),
					"referencia", SalesUtils.getTextField("sidtabpreco", node));
			if (table == null) {
				table = new PriceTable();
				table.serverId = ((SyncContext) context.syncContext).session
						.getCurrentUser().userId;
			}
		}
		// Only an update with no local row by this cod_sinc is null here; it is skipped.
		if (table == null) {
			return;
		}
		// Another local table already holding this reference gets the excluido_site string plus
		// the web id appended to its sidtabpreco, so two tables never share a reference after the
		// save.
		final PriceTable existing = ((DatabaseHelper) context.database).getTabPreco(
				((SyncContext) context.syncContext).session.getCurrentUser(),
				"referencia", SalesUtils.getTextField("sidtabpreco", node));
		final int productId = item.localId;
		if (existing != null && existing.tableId != table.tableId) {
			((DatabaseHelper) context.database).updateRecord(existing.tableId,
					"tabprecos", "idtabpreco", "sidtabpreco", existing.reference
							+ VMApp.currentApp.getString(R.string.excluido_site)
							+ productId);
		}
		table.reference = SalesUtils.getTextField("sidtabpreco", node);
		table.tableName = SalesUtils.getTextField("ds_tab", node);
		table.tableType = SalesUtils.getTextField("tipo_tab", node);
		final double value = SalesUtils.getDoubleField("perc_acres_desc_prod",
				node);
		// The adjustment is passed to multiply2 with factor -1 for type "D" and 1 for any other
		// type.
		table.percentAdjust = DateValue.multiply2(value, table.tableType
				.equals("D") ? -1 : 1);
		table.enabled = SalesUtils.getTextField("ativo", node);
		// webId takes the server idweb, revisionTag the _rev and remoteCode the cod_sinc.
		table.webId = productId;
		table.revisionTag = item.label;
		table.remoteCode = item.key;
		// Saved first, so that a new table has its id before its seller links are written.
		((DatabaseHelper) context.database).savePriceTable(table);
		// Seller links are replaced as a whole: this table's current tabprecos_vend rows are
		// collected, then deleted, then one row is written per vendedores entry; a node without
		// vendedores leaves the old links.
		if (node.has("vendedores")) {
			final DatabaseHelper db = DatabaseHelper.getDefaultInstance();
			final SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
			final JSONArray values = new JSONArray(node.get("vendedores")
					.toString());
			final long idtabpreco = table.tableId;
			final SQLiteDatabase readableDatabase = db.getReadableDatabase();
			final Cursor rawQuery = readableDatabase.rawQuery(
					"SELECT idtabprecovend FROM tabprecos_vend where idtabpreco = "
							+ idtabpreco, null);
			// The rows are gathered in full and the cursor is closed before any delete runs.
			final ArrayList<Settings> array = new ArrayList<>();

			if (rawQuery != null) {
				try {
					if (rawQuery.moveToFirst()) {
						do {
							final Settings tabPrecoVend = db
									.findSellerPriceTable(rawQuery.getLong(0));
							if (tabPrecoVend != null) {
								array.add(tabPrecoVend);
							}
						} while (rawQuery.moveToNext());
					}
				} finally {
					rawQuery.close();
				}
			}
			for (Settings obj : array) {
				DatabaseHelper.deletePriceTable(obj, sqLiteDatabase);
			}
			// optInt gives 0 when a field is missing; installId is set only when idusuario matches
			// a local Salesperson.
			for (int i = 0; i < values.length(); i++) {
				final JSONObject jsonObject = values.getJSONObject(i);
				final Settings obj2 = new Settings();
				obj2.priceTableId = table.tableId;
				obj2.columnOne = jsonObject.optInt("idtabprecovend");
				final Salesperson salesperson = db
						.getVendedor(jsonObject.optInt("idusuario"));
				if (salesperson != null) {
					obj2.installId = salesperson.salespersonId;
				}
				db.saveTabPrecoVend(obj2, db.getWritableDatabase());
			}
		}
		final int appendObject = PdfShareUtils.blueColor;
	}

	@Override
	public final void deleteLocal(final SyncItem item) {
		final DatabaseHelper helper = (DatabaseHelper) context.database;
		helper.deactivateBySyncCode("tabprecos", item.key);
	}
}
