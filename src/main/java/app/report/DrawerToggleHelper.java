/*
 * Keeps a DrawerArrowDrawable in the action bar as the up indicator, and keeps it in step with a
 * DrawerLayout. The constructor picks a toggle delegate from the host activity and themes the
 * arrow with the delegate's context. syncState reads the layout, moves the arrow fully to 0 or 1
 * with setProgress, and installs it with a matching description. toggleDrawer opens or closes the
 * drawer depending on its visibility and lock mode.
 */
package app.report;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.MainActivity;

public final class DrawerToggleHelper implements DrawerLayout.DrawerListener {

    /**
     * Both description fields are set to the app_name string, so the description given to the
     * delegate is the same in either state.
     */
    public final int closeDescRes;
    public final DrawerArrowDrawable arrowDrawable;
    public final ActionBarDrawerToggle.Delegate toggleDelegate;

    /**
     * Whether the warning about a hidden navigation icon has already been logged.
     */
    public boolean warned;

    public final DrawerLayout drawerLayout;

    public final MainActivity activity;
    public final int openDescRes;

    public DrawerToggleHelper(final MainActivity activity, Activity hostActivity, final DrawerLayout drawerLayout) {
        this.activity = activity;

        // Uses the host's own toggle delegate when it provides one; any other host gets an ActivityCallbacks
        // built around it.
        if (hostActivity instanceof ActionBarDrawerToggle.DelegateProvider)
            toggleDelegate = ((ActionBarDrawerToggle.DelegateProvider) hostActivity).getDrawerToggleDelegate();
        else
            toggleDelegate = new androidx.appcompat.app.ActivityCallbacks(hostActivity, 0);

        this.drawerLayout = drawerLayout;

        openDescRes = R.string.app_name;
        closeDescRes = R.string.app_name;

        arrowDrawable = new DrawerArrowDrawable(toggleDelegate.getActionBarThemedContext());

        toggleDelegate.getThemeUpIndicator();
    }

    /**
     * The arrow is mirrored vertically only at exactly 1 and unmirrored only at exactly 0; values
     * in between keep the current mirror state. Each field is written, and invalidateSelf called,
     * only when its value changes, so repeated calls with the same value trigger no redraw.
     */
    public final void setProgress(float d) {
        DrawerArrowDrawable drawable = arrowDrawable;

        if (d == 1f) {
            if (!drawable.mVerticalMirror) {
                drawable.mVerticalMirror = true;
                drawable.invalidateSelf();
            }
        } else if (d == 0f && drawable.mVerticalMirror) {
            drawable.mVerticalMirror = false;
            drawable.invalidateSelf();
        }

        if (drawable.mProgress != d) {
            drawable.mProgress = d;
            drawable.invalidateSelf();
        }
    }

    /**
     * The same layout check drives both the arrow progress and the description, so the arrow at 1
     * is always paired with closeDescRes and at 0 with openDescRes.
     */
    public final void syncState() {
        if (drawerLayout.d(8388611) != null && DrawerLayout.m(drawerLayout.d(8388611)))
            setProgress(1f);
        else
            setProgress(0f);

        int res = (drawerLayout.d(8388611) != null && DrawerLayout.m(drawerLayout.d(8388611))) ? closeDescRes : openDescRes;

        // The warning about an invisible navigation icon is logged at most once per helper,
        // because warned is never reset.
        if (!warned && !toggleDelegate.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            warned = true;
        }

        toggleDelegate.setActionBarUpIndicator(arrowDrawable, res);
    }

    // Closes the start drawer when it is visible and not locked open, otherwise opens it unless locked closed.
    public final void toggleDrawer() {
        // res reuses the lock mode constants as outcome markers: when the drawer is visible and
        // not locked open it becomes LOCKED_OPEN, which runs the second block; when locked closed
        // and not visible, nothing is called.
        int res;
        int gravity = 8388611;

        int lockMode = drawerLayout.g(gravity);
        boolean visible = drawerLayout.d(gravity) != null && DrawerLayout.o(drawerLayout.d(gravity));

        if (!visible || lockMode == DrawerLayout.LOCK_MODE_LOCKED_OPEN)
            if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                res = DrawerLayout.LOCK_MODE_UNLOCKED;
                View drawerView = drawerLayout.d(8388611);

                // Both branches throw when the layout yields no view, naming the gravity in the
                // message instead of silently doing nothing.
                if (drawerView == null)
                    throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.j(gravity));
                else
                    drawerLayout.p(drawerView);

            }
            else
                res = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        else
            res = DrawerLayout.LOCK_MODE_LOCKED_OPEN;

        // Reached only for a drawer that is visible and not locked open.
        if (res == DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            View drawerView = drawerLayout.d(8388611);

            if (drawerView == null)
                throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.j(gravity));
            else
                drawerLayout.b(drawerView);
        }
    }
}
