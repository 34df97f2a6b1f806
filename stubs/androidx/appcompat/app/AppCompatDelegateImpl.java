// Stand-in for AndroidX AppCompatDelegateImpl: what an activity's AppCompat delegate holds:
// mContext, mWindow, the action-mode bar mActionModeView and its popup mActionModePopup, the task
// mShowActionModePopup that shows that popup, the content root mSubDecor, the bar's fade animation
// mFadeAnim, the host mAppCompatCallback told when an action mode ends and that running mode
// mActionMode.
package androidx.appcompat.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.appcompat.view.ActionMode;

public class AppCompatDelegateImpl {
    public final Context mContext;
    public final Window mWindow;
    public View mActionModeView;
    public PopupWindow mActionModePopup;
    public Runnable mShowActionModePopup;
    public ViewGroup mSubDecor;
    public m0.a1_2 mFadeAnim;
    public AppCompatCallback mAppCompatCallback;
    public ActionMode mActionMode;

    public AppCompatDelegateImpl(Context context, Window window) {
        this.mContext = context;
        this.mWindow = window;
    }
}
