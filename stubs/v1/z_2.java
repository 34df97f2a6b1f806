// Stand-in for AndroidX WorkManager's OneTimeWorkRequest under its short name: a worker class
// run once, after its initial delay, with its tags and input.
package v1;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import java.util.LinkedHashSet;

import app.helpers.ColorRecord;

public final class z_2 extends ColorRecord {
    public z_2(Class<? extends ListenableWorker> workerClass, LinkedHashSet<String> tags, long initialDelayMillis,
               Data input) {
        super(workerClass, tags, initialDelayMillis, input);
    }
}
