// Stand-in for Firestore's App Check token provider: c gives the token that a token task got,
// or null when it failed (requests then go without one).
package com.google.firebase.firestore.auth;

import com.google.android.gms.tasks.Task;

public final class FirebaseAppCheckTokenProvider {
    private FirebaseAppCheckTokenProvider() {
    }

    public static Object c(Task task) {
        return task.isSuccessful() ? task.getResult() : null;
    }
}
