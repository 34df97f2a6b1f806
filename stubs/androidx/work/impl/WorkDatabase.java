// Stand-in for AndroidX WorkManager's WorkDatabase: the work database's SQLite connection and its
// transactions, under their names and the shortened ones the code uses (b the thread check, c/p/k
// begin, mark successful and end a transaction, u and l its work spec and preference access).
package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.sales.callback.PreferenceEntry;

public class WorkDatabase {
    private final SQLiteDatabase db;

    public WorkDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /** Runs a query of the work database with its bound arguments (Room's query). */
    public Cursor query(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    /** Room forbids queries on the main thread. */
    public void b() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /** No coroutine transactions run here, so any thread may run a blocking query. */
    public void assertNotSuspendingTransaction() {
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void c() {
        beginTransaction();
    }

    public void p() {
        setTransactionSuccessful();
    }

    public void k() {
        endTransaction();
    }

    /** The work spec access (u) and the preference access (l), each over this database. */
    public Dao u() {
        return new Dao(this);
    }

    public Dao l() {
        return new Dao(this);
    }

    public static final class Dao {
        public final WorkDatabase database;

        Dao(WorkDatabase database) {
            this.database = database;
        }

        /** Stores one preference, replacing the value under the same key. */
        public void insertPreference(PreferenceEntry entry) {
            database.db.execSQL("CREATE TABLE IF NOT EXISTS Preference (`key` TEXT NOT NULL PRIMARY KEY, long_value INTEGER)");
            database.db.execSQL("INSERT OR REPLACE INTO Preference (`key`, long_value) VALUES (?, ?)",
                    new Object[]{entry.key, entry.value});
        }
    }
}
