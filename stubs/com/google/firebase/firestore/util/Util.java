// Stand-in for Firestore's Util: a compares two values in their natural order; e gives a task's
// result, rethrowing its failure.
package com.google.firebase.firestore.util;

import com.google.android.gms.tasks.Task;

public final class Util {
    private Util() {
    }

    public static int a(Comparable first, Comparable second) {
        return first.compareTo(second);
    }

    public static Object e(Task task) throws Exception {
        if (!task.isSuccessful()) {
            throw task.getException();
        }
        return task.getResult();
    }
}
