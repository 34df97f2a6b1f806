// Stand-in for AndroidX WorkManager's OneTimeWorkRequest.Builder under its short name.
package v1;

import androidx.work.ListenableWorker;

public final class y_2 extends l0_2 {
    public y_2(Class<? extends ListenableWorker> workerClass) {
        super(workerClass);
    }
}
