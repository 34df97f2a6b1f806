// Stand-in for AndroidX WindowInsetsCompat under its short name: wraps the framework's
// WindowInsets, which its backend reads and consumes.
package viewcompat;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsWrapper {
    public final Backend backend;

    public WindowInsetsWrapper(WindowInsets insets) {
        this.backend = new Backend(insets);
    }

    public static final class Backend {
        public final WindowInsets insets;

        Backend(WindowInsets insets) {
            this.insets = insets;
        }

        public Insets systemWindowInsets() {
            return insets.getInsets(WindowInsets.Type.systemBars());
        }

        public WindowInsetsWrapper consumeSystemWindowInsets() {
            return new WindowInsetsWrapper(WindowInsets.CONSUMED);
        }
    }
}
