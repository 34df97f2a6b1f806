// Stand-in for AndroidX AppCompatDelegateImpl: what an activity's AppCompat delegate holds: i the
// context, j the window, u the action-mode bar and v its popup, w the task that shows that popup, z
// the content root, x_3 the bar's fade animation, m the host told when an action mode ends and t
// that running mode.
package androidx.appcompat.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.appcompat.view.ActionMode;

public class AppCompatDelegateImpl {
    public final Context i;
    public final Window j;
    public View u;
    public PopupWindow v;
    public Runnable w;
    public ViewGroup z;
    public m0.a1_2 x_3;
    public AppCompatCallback m;
    public ActionMode t;

    public AppCompatDelegateImpl(Context context, Window window) {
        this.i = context;
        this.j = window;
    }
}
