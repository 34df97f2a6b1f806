// Stand-in for AndroidX HandlerCompat under its own name: createAsync gives a handler whose
// messages are not held back by the looper's sync barriers.
package app.startup;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlers {
    private MainHandlers() {
    }

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
