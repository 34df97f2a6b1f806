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
            a.mActionModeView.setVisibility(View.GONE);
            if (a.mActionModePopup != null) {
                a.mActionModePopup.dismiss();
            }
            a.mFadeAnim.d(null);
            a.mFadeAnim = null;
            androidx.core.view.ViewCompat.requestApplyInsets(a.mSubDecor);
        }
    }
}
