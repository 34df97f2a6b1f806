package app.concurrent;

import android.os.Handler;
import android.os.Looper;

public abstract class ThreadUtils {
    public static final int defaultValue = 0;

    // A main-thread handler is created on class load but not kept.
    static {
        // The handler is dropped at once; only its construction runs at class load.
        new Handler(Looper.getMainLooper());
    }
}
