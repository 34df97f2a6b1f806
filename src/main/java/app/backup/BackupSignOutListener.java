package app.backup;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lannotro.backup.google.GDriveConfigurarActivity;

/**
 * After signing out of Drive on the backup settings screen, the screen is reset and the backup
 * button shows the sign-in label again.
 */
public final class BackupSignOutListener implements OnCompleteListener {
    public final GDriveConfigurarActivity activity;

    public BackupSignOutListener(GDriveConfigurarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        this.activity.resetViews();
        this.activity.updateBackupButton();
    }
}
