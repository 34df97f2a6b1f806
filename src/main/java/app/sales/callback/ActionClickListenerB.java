package app.sales.callback;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase;

/** Writes rows of the work database's SystemIdInfo table; kind 2 keeps the last row per work. */
public final class ActionClickListenerB {
    public final WorkDatabase database;
    public final int kind;

    public ActionClickListenerB(WorkDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    public void insert(SystemIdInfo info) {
        // The statement runs when its cursor is first read.
        Cursor cursor = database.query(
                "INSERT OR REPLACE INTO SystemIdInfo (work_spec_id, generation, system_id) VALUES (?, ?, ?)",
                new String[]{info.workSpecId, String.valueOf(info.generation), String.valueOf(info.systemId)});
        try {
            cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
