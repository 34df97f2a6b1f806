package app.publish;

import android.os.SystemClock;
import android.util.Log;

/**
 * Times the steps of a fetch: each tick logs the time since the one before it.
 */
public final class RequestTimer {
    private static long last = SystemClock.elapsedRealtime();

    private RequestTimer() {
    }

    public static synchronized void tick() {
        long now = SystemClock.elapsedRealtime();
        Log.d("RequestTimer", (now - last) + " ms");
        last = now;
    }
}
