/*
 * Runnable that calls StockSync.updateProductProgress with the owner's materialId and the given
 * database, then SalesUris.syncProdutos with the same id; mode only chooses the boolean flag
 * passed to the first call.
 */
package app.sync;

import android.database.sqlite.SQLiteDatabase;

import app.sync2.SalesUris;

public final class DbRunnable implements Runnable {
	public final int mode;
	public final StockSync owner;
	public final SQLiteDatabase database;

	public DbRunnable(final StockSync owner, SQLiteDatabase database, final int mode) {
		this.mode = mode;
		this.owner = owner;
		this.database = database;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0: {
			StockSync.updateProductProgress(owner.materialId, database, true);
			SalesUris.syncProdutos(owner.materialId);
			break;
		}
		// Any mode other than 0 lands here and passes false; the two branches differ only in that
		// flag.
		default: {
			StockSync.updateProductProgress(owner.materialId, database, false);
			SalesUris.syncProdutos(owner.materialId);
			break;
		}
		}
	}
}
