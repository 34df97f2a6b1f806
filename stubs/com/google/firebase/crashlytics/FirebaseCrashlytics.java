// Stand-in for Firebase Crashlytics. No crash backend is reachable: while collection is enabled,
// log lines are recorded in the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }

    public void log(String message) {
        if (this.collectionEnabled) {
            Log.i("FirebaseCrashlytics", message);
        }
    }
}
