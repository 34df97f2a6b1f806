package app.sales.callback;

import androidx.work.impl.WorkDatabase;

/**
 * A statement of the work database's SystemIdInfo table: kind 0 removes one generation of a work,
 * kind 1 every generation.
 */
public final class ActionClickListenerC {
    public final WorkDatabase database;
    public final int kind;

    public ActionClickListenerC(WorkDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
