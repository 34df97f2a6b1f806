// Stand-in for AndroidX ToolbarActionBar's window callback under its shortened name: passes every
// window call on to the activity's callback c.
package androidx.appcompat.app;

import android.view.Window;
import android.view.WindowCallbackWrapper;

public class k0_2 extends WindowCallbackWrapper {
    public final Window.Callback c;

    public k0_2(Window.Callback callback) {
        super(callback);
        this.c = callback;
    }
}
