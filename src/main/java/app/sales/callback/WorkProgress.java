package app.sales.callback;

import androidx.work.impl.WorkDatabase;

/** A statement of the work database's WorkProgress table, made beside the tag writer (kind 20). */
public final class WorkProgress {
    public final WorkDatabase database;
    public final int kind;

    public WorkProgress(WorkDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
