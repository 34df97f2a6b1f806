// Stand-in for AndroidX ToolbarActionBar: an action bar drawn by a Toolbar. mDecorToolbar wraps the
// toolbar, mWindowCallback is the window callback its menu reports to (ToolbarCallbackWrapper,
// which passes every window call on to the activity's callback mWrapped), getMenu() its menu.
package androidx.appcompat.app;

import android.view.Menu;
import android.view.Window;
import android.view.WindowCallbackWrapper;
import android.widget.Toolbar;

public class ToolbarActionBar {
    /** The toolbar the bar is drawn by, in mToolbar. */
    public static final class ToolbarWrapper {
        public final Toolbar mToolbar;

        ToolbarWrapper(Toolbar toolbar) {
            this.mToolbar = toolbar;
        }
    }

    /** Passes every window call on to the activity's callback mWrapped. */
    public static class ToolbarCallbackWrapper extends WindowCallbackWrapper {
        public final Window.Callback mWrapped;

        public ToolbarCallbackWrapper(Window.Callback callback) {
            super(callback);
            this.mWrapped = callback;
        }
    }

    public final ToolbarWrapper mDecorToolbar;
    public final ToolbarCallbackWrapper mWindowCallback;

    public ToolbarActionBar(Toolbar toolbar, Window.Callback windowCallback) {
        this.mDecorToolbar = new ToolbarWrapper(toolbar);
        this.mWindowCallback = new ToolbarCallbackWrapper(windowCallback);
    }

    public Menu getMenu() {
        return mDecorToolbar.mToolbar.getMenu();
    }
}
