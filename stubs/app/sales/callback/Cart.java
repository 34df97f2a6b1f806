// Stand-in for AndroidX WorkManager's shared statements of the work progress table under one
// name: kind 2 deletes the progress of one work, kind 3 that of every work.
package app.sales.callback;

import androidx.work.impl.WorkDatabase;

import room.SharedStatement;

public final class Cart extends SharedStatement {
    public final int kind;

    public Cart(WorkDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        return kind == 2 ? "DELETE from WorkProgress where work_spec_id=?" : "DELETE FROM WorkProgress";
    }
}
