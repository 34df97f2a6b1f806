// Stand-in for AndroidX ToolbarActionBar: an action bar drawn by a Toolbar. a wraps the toolbar, c
// is the window callback its menu reports to (ToolbarCallbackWrapper, which passes every window call
// on to the activity's callback c), getMenu() its menu.
package androidx.appcompat.app;

import android.view.Menu;
import android.view.Window;
import android.view.WindowCallbackWrapper;
import android.widget.Toolbar;

public class ToolbarActionBar {
    /** The toolbar the bar is drawn by, in a. */
    public static final class ToolbarWrapper {
        public final Toolbar a;

        ToolbarWrapper(Toolbar toolbar) {
            this.a = toolbar;
        }
    }

    /** Passes every window call on to the activity's callback c. */
    public static class ToolbarCallbackWrapper extends WindowCallbackWrapper {
        public final Window.Callback c;

        public ToolbarCallbackWrapper(Window.Callback callback) {
            super(callback);
            this.c = callback;
        }
    }

    public final ToolbarWrapper a;
    public final ToolbarCallbackWrapper c;

    public ToolbarActionBar(Toolbar toolbar, Window.Callback windowCallback) {
        this.a = new ToolbarWrapper(toolbar);
        this.c = new ToolbarCallbackWrapper(windowCallback);
    }

    public Menu getMenu() {
        return a.a.getMenu();
    }
}
