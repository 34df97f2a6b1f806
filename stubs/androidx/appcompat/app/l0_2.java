// Stand-in for AndroidX ToolbarActionBar under its shortened name: an action bar drawn by a
// Toolbar. a wraps the toolbar, c is the window callback its menu reports to, x() its menu.
package androidx.appcompat.app;

import android.view.Menu;
import android.view.Window;
import android.widget.Toolbar;

public class l0_2 {
    /** The toolbar the bar is drawn by, in a. */
    public static final class ToolbarWrapper {
        public final Toolbar a;

        ToolbarWrapper(Toolbar toolbar) {
            this.a = toolbar;
        }
    }

    public final ToolbarWrapper a;
    public final k0_2 c;

    public l0_2(Toolbar toolbar, Window.Callback windowCallback) {
        this.a = new ToolbarWrapper(toolbar);
        this.c = new k0_2(windowCallback);
    }

    public Menu x() {
        return a.a.getMenu();
    }
}
