// Stand-in for AndroidX WorkManager's Result.Failure under its short name: the work failed.
package app.helpers;

import androidx.work.ListenableWorker;

public final class r_2 extends ListenableWorker.Result {
}
