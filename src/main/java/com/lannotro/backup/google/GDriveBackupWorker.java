/*
 * Runs a Google Drive backup as WorkManager work. enqueueOneTimeBackup queues a delayed, tagged
 * request under a fixed unique name. On the worker thread, doWork gives up after too many attempts
 * and stops early when offline. Otherwise it starts a silent Google sign-in and blocks on a
 * one-count latch. The sign-in listeners receive this worker, and they or the steps they start
 * must set result and count the latch down; showBackupError does both. Errors are shown as
 * notifications 9000 or 9001, and the backup error paths also send a local UPDATE_BACKUP broadcast
 * with ISSUCCESS 0.
 */
package com.lannotro.backup.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.broadcast.LocalBroadcast;

import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.backup.DriveHolder;
import app.backup.SignInFailureListener;
import app.backup.SignInSuccessListener;
import app.backup.UploadTask2;

import app.sql.SqlUtils;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.helpers.AppHelpers;
import app.helpers.OneTimeWorkRequestBuilder;
import app.helpers.WorkRequestBuilder;
import androidx.work.ListenableWorker;
import app.helpers.WorkRequest;

import notification.NotificationBuilder;

import app.db.DatabaseHelper;

public class GDriveBackupWorker extends Worker {
    /**
     * Read by doWork only after the latch is released, so a callback must assign it before
     * counting down.
     */
    public ListenableWorker.Result result;
    /**
     * Created in doWork before sign-in starts; showBackupError reuses it, so it only works once
     * doWork has set this field.
     */
    public NotificationBuilder notificationBuilder;
    /**
     * Assigned first in doWork. The notification helpers below depend on it, so they must not run
     * before doWork.
     */
    public NotificationManager notificationManager;
    public GoogleSignInClient signInClient;
    /**
     * A new count-one latch for each doWork run; releasing it lets doWork return result.
     */
    public CountDownLatch latch;
    public DriveHolder backupCallback;

    public GDriveBackupWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Uses the same fixed name for the tag and the unique work name, so every request made here
     * shares that unique-work name.
     */
    public static void enqueueOneTimeBackup(boolean scheduled) {
        Context applicationContext = VMApp.currentApp.getApplicationContext();
        logDebug("enqueueOneTime()");
        WorkRequestBuilder workBuilder = new OneTimeWorkRequestBuilder(GDriveBackupWorker.class);
        ((LinkedHashSet) workBuilder.tags).add("GDriveBackupWorker");
        // The run starts no sooner than three seconds after it is enqueued.
        workBuilder.setInitialDelay(3L, TimeUnit.SECONDS);
        if (scheduled) {
            workBuilder.withTimeUnit(TimeUnit.HOURS);
        }
        WorkRequest workRequest = (WorkRequest) workBuilder.build();
        AppHelpers.getWorkManager(applicationContext).enqueueUniqueWork("GDriveBackupWorker", workRequest);
    }

    /**
     * A null message is replaced by fixed placeholder text. If the insert throws, a second insert
     * tries to log the message with the exception text appended after "-->".
     */
    public static void logDebug(String str) {
        try {
            if (str == null) {
                str = "sem detail";
            }
            int blueColor = PdfShareUtils.blueColor;
            DatabaseHelper.getDefaultInstance().insertLog("D", str);
        } catch (Exception e) {
            DatabaseHelper.getDefaultInstance().insertLog("D", SqlUtils.builder(str, "-->").append(e.getMessage()).toString());
        }
    }

    public static void logException(String str, Exception exc) {
        try {
            int blueColor = PdfShareUtils.blueColor;
            // Picks the logged text in order: fixed text for a null exception, other fixed text
            // for a null message, otherwise the message itself.
            String message = exc == null ? "e null" : exc.getMessage() == null ? "sem mensagem de erro" : exc.getMessage();
            DatabaseHelper.getDefaultInstance().insertLog("D", str + "->" + message);
        } catch (Exception e) {
            DatabaseHelper.getDefaultInstance().insertLog("D", SqlUtils.builder(str, "-->").append(e.getMessage()).toString());
        }
    }

    /**
     * Static helper that the sign-in and upload path can call with the worker. It updates the
     * worker's shared notification, broadcasts the error and then finishes the run.
     */
    public static void showBackupError(GDriveBackupWorker gDriveBackupWorker, String str) {
        // Throws NullPointerException at once if no worker was passed.
        gDriveBackupWorker.getClass();
        logDebug("setCompatNotificationError()");
        DatabaseHelper.getDefaultInstance().insertLog("E", str);
        NotificationBuilder notificationBuilder = gDriveBackupWorker.notificationBuilder;
        notificationBuilder.notification.icon = R.drawable.notif_icon_backup_drive_error;
        notificationBuilder.contentTitle = NotificationBuilder.limitLength(VMApp.currentApp.getString(R.string.erro_ao_processar_o_backup));
        notificationBuilder.contentText = NotificationBuilder.limitLength(str);
        notificationBuilder.setProgress(0, 0, false);
        long currentTimeMillis = System.currentTimeMillis();
        notificationBuilder.notification.when = currentTimeMillis;
        // Id 9000 replaces any earlier notification posted under that id.
        gDriveBackupWorker.notificationManager.notify(9000, gDriveBackupWorker.notificationBuilder.build());
        Intent intent = new Intent("com.lannotro.vendas.UPDATE_BACKUP");
        intent.putExtra("ISSUCCESS", 0);
        intent.putExtra("MSG", VMApp.currentApp.getString(R.string.erro_ao_processar_o_backup));
        intent.putExtra("API_ERROR", str);
        LocalBroadcast.getInstance(gDriveBackupWorker.getApplicationContext()).sendBroadcast(intent);
        // Reports success even on error, so WorkManager does not retry this request. It is set
        // before countDown because doWork returns result as soon as the latch opens.
        gDriveBackupWorker.result = ListenableWorker.Result.success();
        gDriveBackupWorker.latch.countDown();
    }

    @Override // androidx.work.Worker
    public final ListenableWorker.Result doWork() {
        logDebug("doWork() : Init");
        try {
            this.notificationManager = (NotificationManager) getApplicationContext().getSystemService("notification");
            NotificationBuilder notificationBuilder = new NotificationBuilder(getApplicationContext(), "com.lannotro.CHANNEL_DEFAULT");
            this.notificationBuilder = notificationBuilder;
            notificationBuilder.silent = true;
            // The attempt count starts at 0 for the first run, so a count of 6 or more ends the
            // work for good with a failure and a prompt to back up by hand.
            if (getRunAttemptCount() > 5) {
                VMApp.currentApp.getString(R.string.erro_ao_processar_o_backup);
                int blueColor = PdfShareUtils.blueColor;
                showManualBackupError(VMApp.currentApp.getString(R.string.realize_um_backup_manual_para_o_gmail));
                return ListenableWorker.Result.failure();
            } else if (!PdfShareUtils.isNetworkConnected()) {
                // Without a network the run still reports success, so WorkManager does not retry
                // this request.
                showNoInternetError();
                return ListenableWorker.Result.success();
            } else {
                // Created before sign-in starts, so a listener that runs at once never finds a
                // null latch.
                this.latch = new CountDownLatch(1);
                // signInClient must exist before silentSignIn is called on it.
                setupAccount2();
                logDebug("signInSilently()");
                this.signInClient.silentSignIn().addOnSuccessListener(new SignInSuccessListener(this, 0)).addOnFailureListener(new SignInFailureListener(this, 0));
                logDebug("doWork() : wait");
                // Blocks until one of the sign-in listeners releases the latch and sets the result
                this.latch.await();
                logDebug("doWork() : done");
                // Whatever the releasing callback stored, returned unchanged.
                return this.result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including an interrupted wait, ends the run with a failure.
            return ListenableWorker.Result.failure();
        }
    }

    /**
     * Asks for the account email and the drive.appdata scope, which limits Drive access to the
     * app's own hidden data folder.
     */
    public final void setupAccount2() {
        logDebug("setupAccount()");
        this.signInClient = GoogleSignIn.getClient(getApplicationContext(), new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata")).build());
    }

    /**
     * Starts UploadTask2 with this worker and no arguments; the latch is not counted down here.
     */
    public final void uploadFile2() {
        logDebug("uploadFile()");
        getApplicationContext();
        new UploadTask2(this).execute(new String[0]);
    }

    /**
     * Builds its own notification instead of reusing the shared builder. It posts under id 9001
     * and then broadcasts the error, but it leaves result and the latch alone; doWork returns
     * directly after it.
     */
    public final void showNoInternetError() {
        int blueColor = PdfShareUtils.blueColor;
        DatabaseHelper.getDefaultInstance().insertLog("E", getApplicationContext().getString(R.string.problemas_na_conexao_de_internet));
        NotificationBuilder notificationBuilder = new NotificationBuilder(getApplicationContext(), "com.lannotro.CHANNEL_DEFAULT");
        Notification notification = notificationBuilder.notification;
        notification.icon = R.drawable.notif_icon_backup_drive_error;
        notificationBuilder.contentTitle = NotificationBuilder.limitLength(getApplicationContext().getString(R.string.problemas_na_conexao_de_internet));
        notification.when = System.currentTimeMillis();
        notificationBuilder.setFlag(16, false);
        notificationBuilder.timeout = 5000L;
        this.notificationManager.notify(9001, notificationBuilder.build());
        Intent intent = new Intent("com.lannotro.vendas.UPDATE_BACKUP");
        intent.putExtra("ISSUCCESS", 0);
        intent.putExtra("MSG", VMApp.currentApp.getString(R.string.erro_ao_processar_o_backup));
        intent.putExtra("API_ERROR", getApplicationContext().getString(R.string.problemas_na_conexao_de_internet));
        LocalBroadcast.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Posts under id 9001, the same id as the no-internet notice, so one replaces the other.
     * Tapping it opens GDriveConfigurarActivity through the content intent. Unlike the other error
     * paths it sends no broadcast.
     */
    public final void showManualBackupError(String str) {
        DatabaseHelper.getDefaultInstance().insertLog("E", str);
        Intent intent = new Intent(VMApp.currentApp.getApplicationContext(), GDriveConfigurarActivity.class);
        PendingIntent activityPendingIntent = SalesUtils.activityPendingIntent(getApplicationContext(), 0, intent);
        NotificationBuilder notificationBuilder = new NotificationBuilder(getApplicationContext(), "com.lannotro.CHANNEL_DEFAULT");
        notificationBuilder.setFlag(16, true);
        long currentTimeMillis = System.currentTimeMillis();
        Notification notification = notificationBuilder.notification;
        notification.when = currentTimeMillis;
        notification.icon = R.drawable.notif_icon_backup_drive_error;
        notificationBuilder.contentTitle = NotificationBuilder.limitLength(VMApp.currentApp.getString(R.string.erro_ao_processar_o_backup));
        notificationBuilder.contentText = NotificationBuilder.limitLength(str);
        notificationBuilder.contentIntent = activityPendingIntent;
        notificationBuilder.contentInfo = NotificationBuilder.limitLength(VMApp.currentApp.getString(R.string.info));
        this.notificationManager.notify(9001, notificationBuilder.build());
    }
}
