// Stand-in for Crashlytics' SessionReportingCoordinator: b tells whether a report was sent.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class SessionReportingCoordinator {
    public static Object b(SessionReportingCoordinator coordinator, Task task) {
        // Unlike Crashlytics, a sent report's file is not deleted here.
        if (!task.isSuccessful()) {
            FirebaseCrashlytics.getInstance().log("Crashlytics report could not be enqueued: " + task.getException());
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
