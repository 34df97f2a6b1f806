/*
 * Runs the item sync for every price table of the current user, overriding sync so that the base
 * loop in SyncTask does not run here. listPriceTables supplies the tables; each one with a nonzero
 * webId and type "P" gets a new PriceTableItemSync that shares parentContext as its context. The
 * other SyncTask hooks return null or do nothing.
 */
package app.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.dialog.ConfirmDialogBuilder;
import app.ui2.PdfShareUtils;

public final class PriceTableRevSync extends SyncTask {
	/**
	 * Must be set before sync; it supplies the database and session and becomes each item task's
	 * context.
	 */
	public ConfirmDialogBuilder parentContext;

	@Override
	public final void sync()
			throws Exception {
		final ConfirmDialogBuilder parent = this.parentContext;
		final ArrayList<PriceTable> tables = ((DatabaseHelper) parent.database)
				.listPriceTables(
						((SyncContext) parent.syncContext).session.getCurrentUser().userId, false,"");
		final int size = tables.size();
		for (int i = 0; i < size; ++i) {
			final PriceTable tabPreco = tables.get(i);
			if (tabPreco.webId != 0 && tabPreco.tableType.equals("P")) {
				final PriceTableItemSync tableSync = new PriceTableItemSync();
				// A fresh cache per table, so table lookups are not shared between item tasks.
				tableSync.tableCache = new HashMap();
				PdfShareUtils.startTask("SiteComparaRev",
						PriceTableItemSync.class.getCanonicalName());
				tableSync.context = parent;
				tableSync.parentTable = tabPreco;
				// Runs synchronously; an exception from one table ends the loop and later tables
				// are not synced.
				tableSync.sync();
			}
		}
	}

	@Override
	public final Map loadLocalRecords() {
		return null;
	}

	@Override
	public final JsonNode findRemoteNode(final SyncItem item) {
		return null;
	}

	@Override
	public final JsonNode fetchRemote() {
		return null;
	}

	@Override
	public final void applyRemote(final JsonNode node, final SyncItem item) {
	}

	@Override
	public final String getTitle() {
		return VMApp.currentApp.getString(R.string.title_activity_tabpreco_itens);
	}

	@Override
	public final void deleteLocal(final SyncItem item) {
	}
}
