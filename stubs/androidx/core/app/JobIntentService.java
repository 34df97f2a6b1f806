// Stand-in for AndroidX's JobIntentService: a service that queues the intents it is started with
// (i), or takes them from the job engine (c) when one is attached, and hands each to b(Intent) on
// a processor task; c() is called when that processor has finished.
package androidx.core.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import app.work.JobEngine;
import app.work.WorkItem;
import java.util.ArrayList;

public abstract class JobIntentService extends Service {

    /** A queued start: completing it stops the service for that start id. */
    final class CompatWorkItem implements WorkItem {
        final Intent intent;
        final int startId;

        CompatWorkItem(Intent intent, int startId) {
            this.intent = intent;
            this.startId = startId;
        }

        @Override
        public Intent getIntent() {
            return intent;
        }

        @Override
        public void complete() {
            stopSelf(startId);
        }
    }

    public JobEngine c;
    public final ArrayList i = new ArrayList();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (i) {
            i.add(new CompatWorkItem(intent != null ? intent : new Intent(), startId));
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Handles the intent of the work item being processed. */
    public abstract void b(Intent intent);

    /** The processor has finished: the service stops once no work is left. */
    public void c() {
        synchronized (i) {
            if (i.isEmpty() && c == null) {
                stopSelf();
            }
        }
    }
}
