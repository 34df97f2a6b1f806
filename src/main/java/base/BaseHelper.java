package base;

import android.database.Cursor;

/** Helpers for reading query results. */
public final class BaseHelper {
    private BaseHelper() {
    }

    /** The index of the named column; a name the query lacks throws IllegalArgumentException. */
    public static int columnIndex(String name, Cursor cursor) {
        return cursor.getColumnIndexOrThrow(name);
    }
}
