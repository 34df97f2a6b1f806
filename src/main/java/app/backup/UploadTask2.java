/*
 * Runs the backup zip step for GDriveBackupWorker and, when it succeeds, uploads the zip to Drive.
 * onPreExecute shows the processing notification under id 9000. onPostExecute reports an error
 * through the worker if zipping failed or produced an empty file. Otherwise it retitles the
 * notification for sending, names the file from the license creation time and chains a
 * DriveStepCallable step with an upload continuation on the worker's DriveHolder executor. The
 * outcome goes to the DriveStep success and failure listeners, which receive this task, and the
 * worker's backupCallback must be set before this step runs.
 */
package app.backup;

import notification.NotificationBuilder;

import android.app.NotificationManager;
import android.content.Context;

import app.db.License;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import backup.BackupTask;

import com.google.android.gms.tasks.Tasks;
import com.lannotro.backup.google.GDriveBackupWorker;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;

public final class UploadTask2 extends BackupTask {

    public final GDriveBackupWorker worker;

    public UploadTask2(GDriveBackupWorker worker) {
        super();
        this.worker = worker;
    }

    @Override
    public final void onPostExecute(Object targetObj) {
        boolean success = (Boolean) targetObj;
        super.onPostExecute(success);
        GDriveBackupWorker worker = this.worker;
        if (success) {
            GDriveBackupWorker.logDebug("uploadFile(): onPostExecute");
            File zip = (File) this.target;
            GDriveBackupWorker.logDebug("file ziped size: " + zip.length());
            // An empty zip counts as an error even when the task reported success, and the message
            // points at damaged internal storage.
            if (zip.length() == 0L) {
                GDriveBackupWorker.logDebug("file ziped zero. SD CARD ERROR. " + zip.length());
                final String errMessage = VMApp.currentApp.getString(R.string.erro_ao_processar_o_backup_possivel_armazenamento_interno_danificado);
                GDriveBackupWorker.showBackupError(worker, errMessage);
            } else {
                final NotificationManager notifManager = worker.notificationManager;
                final NotificationBuilder builder = worker.notificationBuilder;
                // The progress listener reuses the worker's manager and builder with id 9000, the
                // id already used for the processing notice in onPreExecute.
                final UploadProgressListener fileProgress = new UploadProgressListener();
                fileProgress.notificationManager = notifManager;
                fileProgress.builder = builder;
                fileProgress.notificationId = 9000;
                Context ctx = VMApp.currentApp.getApplicationContext();
                final String msg = ctx.getString(R.string.sending_backup);
                builder.contentTitle = NotificationBuilder.limitLength(msg);
                builder.notification.icon = android.R.drawable.stat_sys_upload;
                // Posting under 9000 again replaces the processing notice with the sending notice.
                notifManager.notify(9000, builder.build());
                DriveHolder holder = worker.backupCallback;
                int i = PdfShareUtils.blueColor;

                // The file name depends only on the license creation time and the backup suffix,
                // so every backup for one license gets the same name, and step 6 receives that
                // name first.
                final long lic = License.getInstance().createdAt;
                final String fileName = String.format(VMApp.currentApp.getString(R.string.backup_vendas_mobile_s_s),
                        lic,
                        Constants.backupFileSuffix);
                // Both stages run on the holder's executor. Step 6 runs first with the file name,
                // and after it completes the continuation uploads the zip under that name,
                // reporting progress through fileProgress.
                Tasks.call(
                                holder.executor,
                                new com.airbnb.lottie.DriveStepCallable(6, holder, fileName))
                        .continueWithTask(
                                holder.executor,
                                new com.google.firebase.firestore.core.DriveUploadContinuation(holder,
                                        zip,
                                        fileName,
                                        fileProgress))
                        .addOnSuccessListener(new com.google.firebase.firestore.core.DriveStepSuccessListener(this, 2))
                        .addOnFailureListener(new com.google.firebase.firestore.core.DriveStepFailureListener(this, 1));
            }
        } else {
            // A false result means zipping failed, so the generic error is shown and no upload
            // starts.
            GDriveBackupWorker.logDebug("uploadFile(): zip error");
            String txt = VMApp.currentApp.getString(R.string.erro_ao_processar_o_backup);
            GDriveBackupWorker.showBackupError(worker, txt);
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        GDriveBackupWorker worker2 = worker;
        NotificationBuilder builder = worker2.notificationBuilder;
        String notifTitle = VMApp.currentApp.getString(R.string.processando_o_backup);
        builder.contentTitle = NotificationBuilder.limitLength(notifTitle);
        builder.notification.icon = R.drawable.gdrive_drive_working;
        builder.contentText = NotificationBuilder.limitLength(VMApp.currentApp.getString(R.string.aguarde));
        // Id 9000 is the shared backup notification that onPostExecute later retitles for sending.
        worker2.notificationManager.notify(9000, worker2.notificationBuilder.build());
    }
}
