/*
 * Finishes a step on Google Drive once its task succeeds, and acts on either a backup worker or a
 * restore screen. For the backup upload it records the success in the log table and updates the
 * worker's notification. It also sends a local broadcast and then releases the worker, which is
 * waiting on a latch. For any other kind, the result is read as a Drive FileList and copied into
 * the restore screen's list. The field a must agree with the type of b, because each branch casts
 * b without a check.
 */
package com.google.firebase.firestore.core;

import android.content.Intent;
import android.view.View;

import androidx.work.ListenableWorker;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.lannotro.backup.google.GDriveBackupWorker;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Date;

import app.backup.DriveFileInfo;
import app.backup.UploadTask2;
import app.broadcast.LocalBroadcast;
import app.db.DatabaseHelper;
import notification.NotificationBuilder;

/* Success of a Drive step; the kind in a selects the screen or worker in b.
   2: the backup was sent: the worker's notice and listeners say so and its run ends;
   3: the restore screen lists the backups found. */
public final class DriveStepSuccessListener implements OnSuccessListener<Object> {
    /**
     * An UploadTask2 when a is 2, otherwise a GDriveRestoreActivity.
     */
    public final Object b;
    public final int a;

    public DriveStepSuccessListener(Object b, int kind) {
        this.a = kind;
        this.b = b;
    }

    @Override
    public final void onSuccess(Object result) {
        // The return at the end of this branch keeps the restore code from casting an UploadTask2
        // to the activity.
        if (this.a == 2) {
            GDriveBackupWorker worker = ((UploadTask2) this.b).worker;
            GDriveBackupWorker.logDebug("uploadFile(): sucesso");
            String message = VMApp.currentApp.getString(R.string.sucesso);
            DatabaseHelper.getDefaultInstance().insertLog("I", message);
            NotificationBuilder builder = worker.notificationBuilder;
            builder.notification.icon = R.drawable.notif_icon_backup_drive_ok;
            builder.contentTitle = NotificationBuilder.limitLength(VMApp.currentApp.getString(R.string.fazer_backup));
            builder.contentText = NotificationBuilder.limitLength(message);
            builder.setProgress(0, 0, false);
            builder.notification.when = System.currentTimeMillis();
            // Posting under id 9000 replaces any notice this app already shows under that id.
            worker.notificationManager.notify(9000, builder.build());
            Intent intent = new Intent("com.lannotro.vendas.UPDATE_BACKUP");
            intent.putExtra("ISSUCCESS", 1);
            intent.putExtra("MSG", message);
            // Listeners of UPDATE_BACKUP get ISSUCCESS 1 and the same localized message that was
            // logged.
            LocalBroadcast.getInstance(worker.getApplicationContext()).sendBroadcast(intent);
            // The result is stored before the countdown, so whatever waits on the latch reads
            // success once it is released.
            worker.result = ListenableWorker.Result.success();
            worker.latch.countDown();
            return;
        }
        GDriveRestoreActivity activity = (GDriveRestoreActivity) this.b;
        activity.progress_backup2.setVisibility(View.GONE);
        // The adapter is cleared first, so listing the backups again does not duplicate rows.
        activity.backupAdapter.clear();
        for (File file : ((FileList) result).getFiles()) {
            DriveFileInfo info = new DriveFileInfo();
            info.id = file.getId();
            info.name = file.getName();
            // A file with no reported size shows 0 bytes instead of failing on a null unboxing.
            info.size = file.getSize() == null ? 0L : file.getSize();
            // DateTime.getValue is milliseconds since the epoch; a missing time stays null.
            info.modified = file.getModifiedTime() == null ? null : new Date(file.getModifiedTime().getValue());
            activity.backupAdapter.add(info);
        }
        activity.backupAdapter.notifyDataSetChanged();
        // INVISIBLE hides the empty text but keeps its space in the layout.
        activity.txt_msg_vazio.setVisibility(activity.backupAdapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
