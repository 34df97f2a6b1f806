/*
 * Forwards only activity creation to an ActivityLocaleAction and leaves the other six lifecycle
 * callbacks empty, so resuming or recreating state does not reapply the locale here.
 */
package locale;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import handlers.ActivityLocaleAction;

/** Hands each activity that is created to its ActivityLocaleAction, which gives it the app's locale. */
public final class ActivityLocaleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Receives every activity this callback object is told of; the callbacks keep no state of
     * their own.
     */
    private final ActivityLocaleAction action;

    public ActivityLocaleCallbacks(ActivityLocaleAction action) {
        this.action = action;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is dropped, so the locale is applied the same way to a new activity
        // and to a recreated one.
        action.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
