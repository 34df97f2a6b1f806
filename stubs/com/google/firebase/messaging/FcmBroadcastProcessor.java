// Stand-in for Firebase Cloud Messaging's broadcast processing: the result code that a handled
// message broadcast ends with (c when delivered in the app, d when a service was started).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FcmBroadcastProcessor {
    /** Result code of a broadcast that could not be handled. */
    private static final int RESULT_FAILED = 500;

    private FcmBroadcastProcessor() {
    }

    public static Object c(Task task) {
        return task.isSuccessful() ? task.getResult() : Integer.valueOf(RESULT_FAILED);
    }

    public static Object d(Task task) {
        return c(task);
    }
}
