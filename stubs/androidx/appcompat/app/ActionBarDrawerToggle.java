// Stand-in for AndroidX ActionBarDrawerToggle: ties a DrawerLayout to the action bar's home button.
// mActivityImpl the delegate, mDrawerLayout the drawer layout, mDrawerIndicatorEnabled whether the
// drawer indicator is on, mOpenDrawerContentDescRes and mCloseDrawerContentDescRes the open and
// close descriptions; a()/d() run when the drawer opens/closes, setPosition() sets the indicator's
// position, syncState() syncs it with the drawer, toggle() toggles the drawer. Delegate is how it
// reaches the action bar, DelegateProvider an activity that gives it its own delegate.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    /**
     * How a drawer toggle reaches the action bar: whether the up button shows, the bar's themed
     * context, the up indicator with its description, the theme's up indicator, the description
     * alone.
     */
    public interface Delegate {
        boolean isNavigationVisible();

        Context getActionBarThemedContext();

        void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes);

        Drawable getThemeUpIndicator();

        void setActionBarDescription(int contentDescRes);
    }

    /** An activity that gives a drawer toggle its own delegate. */
    public interface DelegateProvider {
        Delegate getDrawerToggleDelegate();
    }

    public final Delegate mActivityImpl;
    public final DrawerLayout mDrawerLayout;
    public boolean mDrawerIndicatorEnabled = true;
    public final int mOpenDrawerContentDescRes;
    public final int mCloseDrawerContentDescRes;
    private float position;

    /** Built without descriptions (0), so the home button keeps none. */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        this.mActivityImpl = activity instanceof DelegateProvider ? ((DelegateProvider) activity).getDrawerToggleDelegate() : new FrameworkDelegate(activity);
        this.mDrawerLayout = drawerLayout;
        this.mOpenDrawerContentDescRes = 0;
        this.mCloseDrawerContentDescRes = 0;
    }

    /** The framework action bar as delegate. */
    private static final class FrameworkDelegate implements Delegate {
        private final Activity activity;

        FrameworkDelegate(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isNavigationVisible() {
            android.app.ActionBar bar = activity.getActionBar();
            return bar != null && (bar.getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0;
        }

        @Override
        public Context getActionBarThemedContext() {
            android.app.ActionBar bar = activity.getActionBar();
            return bar != null ? bar.getThemedContext() : activity;
        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            android.app.ActionBar bar = activity.getActionBar();
            if (bar != null) {
                bar.setHomeAsUpIndicator(upDrawable);
                bar.setHomeActionContentDescription(contentDescRes);
            }
        }

        @Override
        public Drawable getThemeUpIndicator() {
            return null;
        }

        @Override
        public void setActionBarDescription(int contentDescRes) {
            android.app.ActionBar bar = activity.getActionBar();
            if (bar != null) {
                bar.setHomeActionContentDescription(contentDescRes);
            }
        }
    }

    @Override
    public void a() {
        setPosition(1f);
        if (mDrawerIndicatorEnabled) {
            mActivityImpl.setActionBarDescription(mCloseDrawerContentDescRes);
        }
    }

    @Override
    public void d() {
        setPosition(0f);
        if (mDrawerIndicatorEnabled) {
            mActivityImpl.setActionBarDescription(mOpenDrawerContentDescRes);
        }
    }

    /** Sets the indicator between hamburger (0) and arrow (1). */
    public void setPosition(float position) {
        this.position = position;
    }

    /** Syncs the indicator with the drawer's state. */
    public void syncState() {
        View drawer = mDrawerLayout.d(Gravity.START);
        setPosition(drawer != null && DrawerLayout.m(drawer) ? 1f : 0f);
        if (mDrawerIndicatorEnabled) {
            mActivityImpl.setActionBarDescription(
                    position == 1f ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
        }
    }

    /** Opens the start drawer, or closes it when it shows and is not locked open. */
    public void toggle() {
        int lockMode = mDrawerLayout.g(Gravity.START);
        View drawer = mDrawerLayout.d(Gravity.START);
        if (drawer != null && DrawerLayout.o(drawer) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            mDrawerLayout.b(drawer);
        } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED && drawer != null) {
            mDrawerLayout.p(drawer);
        }
    }
}
