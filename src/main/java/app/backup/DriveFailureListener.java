package app.backup;

import com.google.android.gms.tasks.OnFailureListener;
import com.lannotro.backup.google.GDriveBackupWorker;

/**
 * A failed list or delete only gets logged. Both kinds still go on to upload, so cleanup errors
 * never stop the backup. Kind 2 (no worker) is the storage quota query of the settings screen,
 * only logged.
 */
public final class DriveFailureListener implements OnFailureListener {

    public final int kind;
    public final GDriveBackupWorker worker;

    public DriveFailureListener() {
        this(null, 2);
    }

    public DriveFailureListener(GDriveBackupWorker worker, int kind) {
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public final void onFailure(Exception e) {
        GDriveBackupWorker worker;

        switch (kind) {
            case 0:
                worker = this.worker;
                worker.getClass();
                GDriveBackupWorker.logException("deleteOldFiles(): addOnFailureListener", e);
                worker.uploadFile2();
                break;
            case 2:
                GDriveBackupWorker.logException("storageQuota", e);
                break;
            default:
                worker = this.worker;
                worker.getClass();
                GDriveBackupWorker.logDebug("deleteOldFiles(): erro");
                worker.uploadFile2();
                break;
        }
    }
}
