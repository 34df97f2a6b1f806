/*
 * Listener for Play in-app update progress that finishes an update once it has been downloaded.
 */
package app.ui2;

import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class UpdateInstallListener implements InstallStateUpdatedListener {
    public final AppUpdateManager updateManager;

    public UpdateInstallListener(AppUpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void onStateUpdate(InstallState installState) {
        // Status 11, logged as a finished download, triggers completeUpdate, which installs the
        // update and restarts the app; other states are ignored.
        if (installState.installStatus() == 11) {
            Log.d("update", "An update has been downloaded");
            this.updateManager.completeUpdate();
        }
    }
}
