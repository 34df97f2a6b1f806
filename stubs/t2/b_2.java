// Stand-in for Lottie's logger under its shortened name: b writes a warning to the log.
package t2;

import android.util.Log;

public final class b_2 {
    private b_2() {
    }

    public static void b(String message) {
        Log.w("LOTTIE", message);
    }
}
