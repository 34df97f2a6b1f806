/*
 * Drives two steps of the Drive backup chain. Kind 0 receives the file listing, logs the first
 * file's size, and then runs DriveStepCallable step 5 on the holder's executor with the whole
 * list. The step's success returns here under kind 1, and its failure goes to DriveFailureListener
 * kind 1. Every kind other than 0 logs success and moves on to uploadFile2.
 */
package app.backup;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.lannotro.backup.google.GDriveBackupWorker;

import java.util.List;

public final class DriveFilesListener implements OnSuccessListener {

    public final int kind;
    public final GDriveBackupWorker worker;

    public DriveFilesListener(GDriveBackupWorker worker, int kind) {
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0:
                FileList fileList = (FileList) result;
                GDriveBackupWorker worker = this.worker;
                worker.getClass();
                List<File> files = fileList.getFiles();
                // An empty list skips only this log, and the next step still runs with the empty
                // list.
                if (files.size() > 0) {
                    File last = files.get(0);
                    GDriveBackupWorker.logDebug("last uploaded file size:" + last.getSize());
                }
                // The holder comes from the worker, so backupCallback must already be set when the
                // listing succeeds.
                DriveHolder backupCallback = worker.backupCallback;
                final List<File> filesList = fileList.getFiles();
                Tasks.call(backupCallback.executor,
                                new com.airbnb.lottie.DriveStepCallable(5,
                                        backupCallback,
                                        filesList))
                        .addOnSuccessListener(new DriveFilesListener(worker, 1))
                        .addOnFailureListener(new DriveFailureListener(worker, 1));
                break;
            default:
                // Whatever Boolean the step returns, the flow goes on to the upload.
                Boolean deleted = (Boolean) result;
                worker = this.worker;
                worker.getClass();
                GDriveBackupWorker.logDebug("deleteOldFiles(): sucesso");
                worker.uploadFile2();
                break;
        }
    }
}
