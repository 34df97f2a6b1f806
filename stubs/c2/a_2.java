// Stand-in for WorkManager's broadcast-receiver constraint trackers under their shortened name:
// kind 0 tracks charging, 1 battery not low, 2 storage not low. It keeps what it tracks with.
package c2;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class a_2 {
    public final Context context;
    public final TaskExecutor taskExecutor;
    public final int kind;

    public a_2(Context context, TaskExecutor taskExecutor, int kind) {
        this.context = context;
        this.taskExecutor = taskExecutor;
        this.kind = kind;
    }
}
