// Stand-in for Crashlytics' Utils: b lets a waiting thread go on once a task is done.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public final class Utils {
    private Utils() {
    }

    public static Object b(CountDownLatch latch, Task task) {
        latch.countDown();
        return null;
    }
}
