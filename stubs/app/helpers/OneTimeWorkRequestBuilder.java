// Stand-in for AndroidX WorkManager's OneTimeWorkRequest.Builder.
package app.helpers;

import androidx.work.ListenableWorker;

public class OneTimeWorkRequestBuilder extends WorkRequestBuilder {
    public OneTimeWorkRequestBuilder(Class<? extends ListenableWorker> workerClass) {
        super(workerClass);
    }
}
