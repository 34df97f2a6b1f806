// Stand-in for AndroidX WorkManager's implementation class under its shortened name: e0 gives the
// one instance, which enqueues through androidx.work.WorkManager. It lives beside the sources
// because it extends the program's own AppHelpers (WorkManager's merged base).
package w1;

import android.content.Context;

import app.helpers.AppHelpers;

public class r_2 extends AppHelpers {
    private static r_2 instance;

    public final Context context;

    private r_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized r_2 e0(Context context) {
        if (instance == null) {
            instance = new r_2(context);
        }
        return instance;
    }
}
