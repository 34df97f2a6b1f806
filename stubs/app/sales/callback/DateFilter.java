// Stand-in for WorkManager's WorkSpecDao as its WorkInfo query uses it: the work database, and
// the batched loads that fill each work id's list with its tags and its progress.
package app.sales.callback;

import android.database.Cursor;
import androidx.work.Data;
import androidx.work.impl.WorkDatabase;
import java.util.ArrayList;
import java.util.HashMap;

public final class DateFilter {
    public final WorkDatabase database;

    public DateFilter(WorkDatabase database) {
        this.database = database;
    }

    private void load(HashMap map, String sql, boolean blob) {
        if (map.isEmpty()) {
            return;
        }
        String[] ids = (String[]) map.keySet().toArray(new String[0]);
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        Cursor cursor = database.query(sql + " (" + in + ")", ids);
        try {
            while (cursor.moveToNext()) {
                ArrayList list = (ArrayList) map.get(cursor.getString(1));
                if (list != null) {
                    list.add(blob ? Data.fromBytes(cursor.getBlob(0)) : cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /** Each work id's tags. */
    public void loadMaterialLots(HashMap tagsById) {
        load(tagsById, "SELECT tag, work_spec_id FROM WorkTag WHERE work_spec_id IN", false);
    }

    /** Each work id's progress data. */
    public void loadTransactionItems(HashMap progressById) {
        load(progressById, "SELECT progress, work_spec_id FROM WorkProgress WHERE work_spec_id IN", true);
    }
}
