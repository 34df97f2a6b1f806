package app.logging;

import android.util.Log;

/**
 * Log of the animation loader: each loading step and each warning goes to the Android log.
 */
public final class Access {
    private static final String TAG = "AnimationLoader";

    private Access() {
    }

    public static void beginSection() {
        Log.d(TAG, "loading step");
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }
}
