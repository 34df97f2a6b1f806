/*
 * Runs a database restore from a backup as a started foreground service, driven by an intent whose
 * action must be the restore action. onStartCommand builds an ongoing progress notification under
 * id 7007 and starts one worker thread running RestoreDatabaseTask. The service is passed to the
 * task, and stopRestore and showResultNotification use the notificationManager that onStartCommand
 * sets, so onStartCommand must run first.
 */
package com.lannotro.backup.google;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.backup.RestoreDatabaseTask;

import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import androidx.core.app.NotificationCompat;

public class GDriveRestoreService extends Service {
    public static final int NO_RESULT = 0;
    public Thread workerThread;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public boolean running = true;

    /**
     * Cancels progress notification 7007, leaves the foreground state and stops the service.
     */
    public final void stopRestore() {
        notificationManager.cancel(7007);
        stopForeground(true);
        stopSelf();
    }

    public final void showResultNotification(String message, boolean success) {
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(VMApp.instance.getApplicationContext(),
                "com.lannotro.CHANNEL_DEFAULT");
        notiBuilder.setContentTitle(message);
        notiBuilder.mNotification.icon = success ? R.drawable.notif_icon_backup_drive_ok : R.drawable.notif_icon_backup_drive_error;
        // Uses id 7008, not 7007, so the result stays visible after stopRestore cancels the
        // progress notification.
        notificationManager.notify(7008, notiBuilder.build());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            Thread thread = workerThread;
            // The field is cleared before interrupting, so a later start command can create a new
            // worker; the interrupt only requests that the task stop.
            workerThread = null;
            thread.interrupt();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, "com.lannotro.CHANNEL_LOW");
        notificationBuilder.setContentTitle(getString(R.string.restauracao_em_andamento));
        notificationBuilder.setContentText(getString(R.string.favor_aguarde));
        int colorBlueLight = AppUtils.colorBlueLight;
        notificationBuilder.mNotification.icon = R.drawable.notif_icon_transp;
        // Flag 8 is Notification.FLAG_ONLY_ALERT_ONCE, so reposting id 7007 does not alert again.
        notificationBuilder.setFlag(8, true);
        notificationBuilder.setProgress(0, 100, true);

        // A null intent, a missing action or a different action all stop the service without
        // starting a restore.
        if (intent == null) {
            stopRestore();
        } else if (intent.getAction() == null) {
            stopRestore();
        } else if (!"com.lannotro.services.action.restaurar".equals(intent.getAction())) {
            stopRestore();
        } else {
            startForeground(7007, notificationBuilder.build());
            notificationBuilder.mNotification.icon = R.drawable.gdrive_drive_working;
            notificationManager.notify(7007, notificationBuilder.build());

            // Repeated restore intents while a worker exists do not start a second restore.
            if (workerThread == null) {
                workerThread = new Thread(new RestoreDatabaseTask(this, intent, this));
                workerThread.setPriority(10);
                workerThread.start();
            }
        }

        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }
}
