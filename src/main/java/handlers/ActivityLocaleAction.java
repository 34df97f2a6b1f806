package handlers;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import locale.LocaleManager;

/**
 * Puts the app's chosen locale into a newly created activity and reloads the activity's title,
 * which was read from its label before the locale was applied.
 */
public final class ActivityLocaleAction {

    /** The job number that VMApp hands in; this class has the one job. */
    public final int kind;
    private final LocaleManager manager;

    public ActivityLocaleAction(LocaleManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    public void onActivityCreated(Activity activity) {
        manager.update(activity);
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            if (info.labelRes != 0) {
                activity.setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
