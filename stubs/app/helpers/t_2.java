// Stand-in for AndroidX WorkManager's Result.Success under its short name: the work is done.
package app.helpers;

import androidx.work.ListenableWorker;

public final class t_2 extends ListenableWorker.Result {
}
