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

import z.k_2;

/**
 * Foreground service that runs one RestoreDatabaseTask on a worker thread. It is started with
 * action restaurar and extra FILE_PATH.
 */
public class GDriveRestoreService extends Service {
    public static final int NO_RESULT = 0;
    public Thread workerThread;
    public NotificationManager notificationManager;
    public k_2 notificationBuilder;
    public boolean running = true;

    public final void stopRestore() {
        notificationManager.cancel(7007);
        stopForeground(true);
        stopSelf();
    }

    /**
     * Uses id 7008, not 7007, so the result outlives the cancel in stopRestore.
     */
    public final void showResultNotification(String message, boolean success) {
        k_2 notiBuilder = new k_2(VMApp.instance.getApplicationContext(), "com.lannotro.CHANNEL_DEFAULT");
        notiBuilder.d(message);
        notiBuilder.B.icon = success ? R.drawable.notif_icon_backup_drive_ok : R.drawable.notif_icon_backup_drive_error;
        notificationManager.notify(7008, notiBuilder.a());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The field is cleared before the interrupt, so a restart creates a new worker. The
        // running task must react to the interrupt to stop.
        if (workerThread != null) {
            Thread thread = workerThread;
            workerThread = null;
            thread.interrupt();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new k_2(this, "com.lannotro.CHANNEL_LOW");
        notificationBuilder.d(getString(R.string.restauracao_em_andamento));
        notificationBuilder.c(getString(R.string.favor_aguarde));
        int colorBlueLight = AppUtils.colorBlueLight;
        notificationBuilder.B.icon = R.drawable.notif_icon_transp;
        notificationBuilder.f(8, true);
        notificationBuilder.h(0, 100, true);

        // A sticky restart brings a null intent, and a wrong or missing action falls here too. All
        // of these stop the service without a worker.
        if (intent == null) {
            stopRestore();
        } else if (intent.getAction() == null) {
            stopRestore();
        } else if (!"com.lannotro.services.action.restaurar".equals(intent.getAction())) {
            stopRestore();
        } else {
            startForeground(7007, notificationBuilder.a());
            notificationBuilder.B.icon = R.drawable.gdrive_drive_working;
            notificationManager.notify(7007, notificationBuilder.a());

            // Only one worker per service instance. A second start while it runs only reposts the
            // notification, and its intent is ignored.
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
        return null;
    }
}
