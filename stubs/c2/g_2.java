// Stand-in for WorkManager's network state tracker under its shortened name. It keeps what it
// tracks with.
package c2;

import android.content.Context;

public class g_2 {
    public final Context context;
    public final g2.a_2 taskExecutor;

    public g_2(Context context, g2.a_2 taskExecutor) {
        this.context = context;
        this.taskExecutor = taskExecutor;
    }
}
