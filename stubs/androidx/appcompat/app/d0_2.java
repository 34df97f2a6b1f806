// Stand-in for AndroidX AppCompatDelegateImpl under its shortened name: what an activity's
// AppCompat delegate holds: i the context, j the window, u the action-mode bar and v its popup, w the
// task that shows that popup, z the content root, x_3 the bar's fade animation, m the host told
// when an action mode ends and t that running mode.
package androidx.appcompat.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import j.b_2;

public class d0_2 {
    public final Context i;
    public final Window j;
    public View u;
    public PopupWindow v;
    public Runnable w;
    public ViewGroup z;
    public m0.a1_2 x_3;
    public AppCompatCallback m;
    public b_2 t;

    public d0_2(Context context, Window window) {
        this.i = context;
        this.j = window;
    }
}
