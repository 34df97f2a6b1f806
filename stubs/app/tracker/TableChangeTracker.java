// Stand-in for Room's InvalidationTracker: the modification log of a database and the observers of its tables.
package app.tracker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class TableChangeTracker {
    public interface Observer { void notifyTables(Set<Integer> tableIds); }

    /** The database that the tracker watches, as Room's RoomDatabase hands it. */
    public static final class Database {
        public final ReentrantReadWriteLock closeLock = new ReentrantReadWriteLock();
        public final SQLiteDatabase sqlite;
        public Database(SQLiteDatabase sqlite) { this.sqlite = sqlite; }
        public Database openHelper() { return this; }
        public SQLiteDatabase writableDatabase() { return sqlite; }
        public Cursor query(String sql, String[] args) { return sqlite.rawQuery(sql, args); }
    }

    public final Database database;
    public final AtomicBoolean refreshPending = new AtomicBoolean();
    public final Map<Object, Observer> observerMap = new LinkedHashMap<>();
    public SQLiteStatement cleanupStatement;
    public boolean initialized;

    public TableChangeTracker(Database database) { this.database = database; }

    /** Creates the modification log on first use; false while the database is closed. */
    public boolean ensureInitialized() {
        if (!database.sqlite.isOpen()) return false;
        if (!initialized) {
            database.sqlite.execSQL("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log"
                    + " (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
            cleanupStatement = database.sqlite.compileStatement(
                    "UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
            initialized = true;
        }
        return true;
    }
}
