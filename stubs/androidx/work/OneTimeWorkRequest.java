// Stand-in for AndroidX WorkManager's OneTimeWorkRequest: a worker class run once, after its
// initial delay, with its tags and input.
package androidx.work;

import java.util.LinkedHashSet;

import app.helpers.ColorRecord;

public final class OneTimeWorkRequest extends ColorRecord {
    public OneTimeWorkRequest(Class<? extends ListenableWorker> workerClass, LinkedHashSet<String> tags,
                              long initialDelayMillis, Data input) {
        super(workerClass, tags, initialDelayMillis, input);
    }
}
