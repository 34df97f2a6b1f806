// Stand-in for AndroidX WorkManager's OneTimeWorkRequest under one of the program's names: a work
// request run once.
package app.helpers;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import java.util.LinkedHashSet;

public class ColorRecord extends WorkRequest {
    public ColorRecord(Class<? extends ListenableWorker> workerClass, LinkedHashSet<String> tags,
                       long initialDelayMillis, Data input) {
        super(workerClass, tags, initialDelayMillis, input);
    }
}
