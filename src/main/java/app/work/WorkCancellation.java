package app.work;

import androidx.work.WorkManager;

import java.util.UUID;

import w1.r_2;

/** Cancels one piece of work by its id string (TaskDispatcher kinds 16 and 17). */
public final class WorkCancellation {
    private WorkCancellation() {
    }

    public static void cancelById(r_2 runtime, String id) {
        WorkManager.getInstance(runtime.context).cancelWorkById(UUID.fromString(id));
    }
}
