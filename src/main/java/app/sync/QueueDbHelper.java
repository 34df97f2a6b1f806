/*
 * SQLiteOpenHelper whose onCreate makes the upload_queue table, with an autoincrement id and uri,
 * status, progress, url and collection columns; onUpgrade does nothing, so a version change keeps
 * the old schema.
 */
package app.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class QueueDbHelper extends SQLiteOpenHelper {
	@Override
	public final void onCreate(final SQLiteDatabase database) {
		database.execSQL(
				"CREATE TABLE upload_queue (id INTEGER PRIMARY KEY AUTOINCREMENT,uri TEXT,status TEXT,progress INTEGER,url TEXT,collection TEXT)");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase database,
			final int oldVersion, final int newVersion) {
	}

	public QueueDbHelper(final Context context, final String name,
			final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, name, factory, version);
	}
}
