// Stand-in for WorkManager's network state tracker under its shortened name. It keeps what it
// tracks with.
package c2;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class g_2 {
    public final Context context;
    public final TaskExecutor taskExecutor;

    public g_2(Context context, TaskExecutor taskExecutor) {
        this.context = context;
        this.taskExecutor = taskExecutor;
    }
}
