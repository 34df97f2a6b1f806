// Stand-in for Lottie's Logger: warning writes a warning to the log.
package com.airbnb.lottie.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void warning(String message) {
        Log.w("LOTTIE", message);
    }
}
