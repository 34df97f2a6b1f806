package com.lannotro.vendas.widget;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lannotro.backup.google.GDriveBackupScheduleReceiver;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.reminder.AlarmTitulosReceiver;
import com.lannotro.vendas.reminder.AvisoFimLicencaReceiver;

import app.helpers.AppHelpers;
import app.helpers.OneTimeWorkRequestBuilder;
import app.helpers.WorkRequestBuilder;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

import androidx.work.WorkManager;

public class CheckLicenceOneTimeInitWorker extends Worker {
    public CheckLicenceOneTimeInitWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Enqueues the setup once, as unique work under this class's name, when the main screen opens.
     */
    public static void enqueue() {
        Context context = VMApp.currentApp.getApplicationContext();
        WorkRequestBuilder builder = new OneTimeWorkRequestBuilder(CheckLicenceOneTimeInitWorker.class);
        builder.tags.add("CheckLicenceOneTimeInitWorker");
        AppHelpers.getWorkManager(context).enqueueUniqueWork("CheckLicenceOneTimeInitWorker", builder.build());
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            performOneTimeSetup();
            return new ListenableWorker.Result.Success();
        } catch (Exception e) {
            e.printStackTrace();
            return new ListenableWorker.Result.Failure();
        }
    }

    /**
     * Steps run in the order shown. An exception in one stops all later steps; it is printed and
     * swallowed, so the caller cannot tell which were scheduled.
     */
    public final void performOneTimeSetup() {
        try {
            PdfShareUtils.log("CheckLicenceOneTimeInitWorker", "setup");
            // The licence notice repeats daily.
            AvisoFimLicencaReceiver.scheduleLicenseAlarm(System.currentTimeMillis(), 86400000L);
            GDriveBackupScheduleReceiver.scheduleDailyBackup();
            AppUtils.rescheduleAlarms(getApplicationContext());

            // cancelar os workers de notificações não lidas
            WorkManager ws = WorkManager.getInstance(getApplicationContext());
            // Runs after AppUtils.rescheduleAlarms, so that call's failure also leaves this tag's
            // workers uncancelled.
            ws.cancelAllWorkByTag("NotifNaoLidasWorker");
            VMApp app = VMApp.instance;

            // agendar checagem de licença
            CheckLicenceWorker.enqueueLicenceCheck(getApplicationContext());

            // agendar checagem de versão do app
            CheckVersionAppWorker.scheduleCheck();

            // agendar verificação e notificação de títulos
            AlarmTitulosReceiver.scheduleDailyAlarm();

            androidx.appcompat.widget.FixedDueSeries.c();

            PdfShareUtils.log("CheckLicenceOneTimeInitWorker", "end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
