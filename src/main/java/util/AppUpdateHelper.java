package util;

import android.app.Activity;

import app.backup.TaskSuccessListener;
import app.ui2.UpdateInstallListener;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/**
 * Checks the store for a newer version when the main screen starts: an update that Play reports
 * as available and immediate is started, and a downloaded one is installed.
 */
public final class AppUpdateHelper {
    private AppUpdateHelper() {
    }

    public static void init(Activity activity) {
        AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.registerListener(new UpdateInstallListener(manager));
        manager.getAppUpdateInfo().addOnSuccessListener(new TaskSuccessListener(1, manager, activity));
    }
}
