// Stand-in for AndroidX AppCompat's action-mode fade listener under its shortened name. Kind 2: the
// action-mode bar of delegate a has faded out, so it is hidden, its popup closed and the fade dropped.
package androidx.appcompat.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class v_2 extends AnimatorListenerAdapter {
    public final AppCompatDelegateImpl a;
    public final int b;

    public v_2(AppCompatDelegateImpl a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (b == 2) {
            a.u.setVisibility(View.GONE);
            if (a.v != null) {
                a.v.dismiss();
            }
            a.x_3.d(null);
            a.x_3 = null;
            androidx.core.view.ViewCompat.requestApplyInsets(a.z);
        }
    }
}
