package com.lannotro.vendas.widget;

import android.content.Context;

import androidx.appcompat.widget.PeriodicTaskScheduler;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lannotro.backup.google.GDriveBackupScheduleReceiver;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.reminder.AlarmTitulosReceiver;
import com.lannotro.vendas.reminder.AvisoFimLicencaReceiver;

import app.ui3.AppSetup;

import logging.Logger;

import workmanager.Failure;
import workmanager.Result;
import workmanager.Success;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public class CheckLicenceOneTimeInitWorker extends Worker {
    public CheckLicenceOneTimeInitWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Result doWork() {
        try {
            performOneTimeSetup();
            return new Success();
        } catch (Exception e) {
            e.printStackTrace();
            return new Failure();
        }
    }

    /**
     * Steps run in the order shown. An exception in one stops all later steps; it is printed and
     * swallowed, so the caller cannot tell which were scheduled.
     */
    public final void performOneTimeSetup() {
        try {
            Logger.logStart("CheckLicenceOneTimeInitWorker", "setup");
            AvisoFimLicencaReceiver.schedule();
            GDriveBackupScheduleReceiver.schedule();
            AppSetup.initialize(getApplicationContext());

            // cancelar os workers de notificações não lidas
            WorkScheduler ws = WorkScheduler.getInstance(getApplicationContext());
            // Runs after AppSetup.initialize, so that call's failure also leaves this tag's
            // workers uncancelled.
            ws.cancelAllWorkByTag("NotifNaoLidasWorker");
            VMApp app = VMApp.instance;

            // agendar checagem de licença
            CheckLicenceWorker.enqueueLicenceCheck(getApplicationContext());

            // agendar checagem de versão do app
            CheckVersionAppWorker.enqueue();

            // agendar verificação e notificação de títulos
            AlarmTitulosReceiver.schedule();

            PeriodicTaskScheduler.schedule();

            Logger.logEnd("CheckLicenceOneTimeInitWorker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
