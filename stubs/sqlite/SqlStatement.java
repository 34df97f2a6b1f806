// Stand-in for AndroidX SQLite's SupportSQLiteStatement: one SQL statement of the work database
// with its bound arguments, run by execute.
package sqlite;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

public final class SqlStatement {
    private final WorkDatabase database;
    private final String sql;
    private final ArrayList<String> args = new ArrayList<>();

    public SqlStatement(WorkDatabase database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    public void bindString(int index, String value) {
        while (args.size() < index) {
            args.add(null);
        }
        args.set(index - 1, value);
    }

    public void execute() {
        Cursor cursor = database.query(sql, args.toArray(new String[0]));
        try {
            cursor.moveToFirst();
        } finally {
            cursor.close();
            args.clear();
        }
    }
}
