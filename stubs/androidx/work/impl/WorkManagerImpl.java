// Stand-in for AndroidX WorkManager's implementation class: getInstance gives the one instance,
// which enqueues through androidx.work.WorkManager. It extends the program's own AppHelpers
// (WorkManager's merged base).
package androidx.work.impl;

import android.content.Context;

import app.helpers.AppHelpers;

public class WorkManagerImpl extends AppHelpers {
    private static WorkManagerImpl instance;

    public final Context context;

    private WorkManagerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManagerImpl(context);
        }
        return instance;
    }
}
