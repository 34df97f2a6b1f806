package app.sales.callback;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase;

/** Writes rows of the work database's WorkTag table; kind 6 leaves a tag already given alone. */
public final class AddWorkRunnable {
    public final WorkDatabase database;
    public final int kind;

    public AddWorkRunnable(WorkDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    public void insert(WorkTagEntity workTag) {
        // The statement runs when its cursor is first read.
        Cursor cursor = database.query("INSERT OR IGNORE INTO WorkTag (tag, work_spec_id) VALUES (?, ?)",
                new String[]{workTag.tag, workTag.workSpecId});
        try {
            cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
