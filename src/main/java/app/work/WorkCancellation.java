package app.work;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.UUID;

/** Cancels one piece of work by its id string (TaskDispatcher kinds 16 and 17). */
public final class WorkCancellation {
    private WorkCancellation() {
    }

    public static void cancelById(WorkManagerImpl runtime, String id) {
        WorkManager.getInstance(runtime.context).cancelWorkById(UUID.fromString(id));
    }
}
