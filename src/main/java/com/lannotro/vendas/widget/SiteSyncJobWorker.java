/*
 * Sends pending jobs in the background, reading them from the static inputIntent through
 * JobSyncHelper.syncJobsFromIntent. doWork hands the intent to runSync, which must call
 * initProgressNotification first because the two notification fields are assigned only there.
 * runSync shows progress, runs the sync and posts the outcome text on 7008. It then queues
 * BackgroundTask(16) through PdfShareUtils.postRunnable and removes the progress notice. A false
 * sync result still counts as Success; only an exception gives Failure.
 */
package com.lannotro.vendas.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.report.BackgroundTask;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.dialog.ConfirmDialogBuilder;

import app.sync.ApiSettings;
import app.sync.JobSyncHelper;

import app.ui2.PdfShareUtils;

import app.sync2.ApiClient;

import notification.NotificationBuilder;

import app.db.DatabaseHelper;

/**
 * Uploads jobs described by the static inputIntent. Progress shows in notification 7007, and the
 * outcome and unhandled errors in 7008.
 */
public class SiteSyncJobWorker extends Worker {

	/**
	 * Must hold the job intent before doWork runs. Every instance reads the same, most recently
	 * stored value.
	 */
	public static Intent inputIntent;
	public NotificationManager notificationManager;
	public NotificationBuilder notificationBuilder;

	public SiteSyncJobWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	public final void initProgressNotification() {
		Context context = VMApp.currentApp.getApplicationContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationBuilder builder = new NotificationBuilder(context, "com.lannotro.CHANNEL_LOW");
		// This title is replaced by envio_em_andamento in runSync before the first notify.
		builder.setContentTitle(VMApp.currentApp.getString(R.string.atualiza_o_em_andamento));
		builder.setContentText(VMApp.currentApp.getString(R.string.favor_aguarde));
		builder.setSmallIcon(android.R.drawable.stat_sys_upload);
		builder.setProgress(0, 100, true);
		builder.setFlag(2, true);
		notificationBuilder = builder;
	}

	public final ListenableWorker.Result runSync(Context context, Intent intent) {
		try {
			initProgressNotification();
			ConfirmDialogBuilder syncManager = new ConfirmDialogBuilder();
			syncManager.apiClient = new ApiClient();
			syncManager.database = DatabaseHelper.getInstance(context);
			syncManager.listener = null;
			syncManager.settings = new ApiSettings(0);
			notificationBuilder.setContentTitle(VMApp.currentApp.getString(R.string.envio_em_andamento));
			notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload);
			notificationManager.notify(7007, notificationBuilder.build());
			boolean syncResult = JobSyncHelper.syncJobsFromIntent(intent);
			// The boolean result only picks the text; both outcomes take the same path below.
			String statusMsg = syncResult ? VMApp.currentApp.getString(R.string.atualiza_o_finalizada) : VMApp.currentApp.getString(R.string.erro_no_processo_de_atualiza_o);
			notificationBuilder.setContentText(statusMsg);
			int color = PdfShareUtils.blueColor;
			notificationBuilder.setSmallIcon(R.drawable.notif_icon_transp);
			notificationBuilder.setProgress(0, 0, false);
			notificationBuilder.setFlag(2, false);
			// The outcome is posted on 7008 before the progress notice on 7007 is cancelled.
			notificationManager.notify(7008, notificationBuilder.build());
			PdfShareUtils.postRunnable(new BackgroundTask(16));
			notificationManager.cancel(7007);
			return new ListenableWorker.Result.Success();
		} catch (Exception e) {
			e.getMessage();
			int color = PdfShareUtils.blueColor;
			// A fresh builder on "com.lannotro.CHANNEL_DEFAULT" is used here rather than the
			// progress builder. If this handler itself throws, doWork's catch still returns
			// Failure.
			NotificationBuilder builder = new NotificationBuilder(VMApp.currentApp.getApplicationContext(), "com.lannotro.CHANNEL_DEFAULT");
			builder.setContentText("Erro n\u00e3o tratado na atualiza\u00e7\u00e3o");
			builder.setSmallIcon(R.drawable.notif_icon_transp);
			builder.setFlag(16, true);
			notificationManager.cancel(7007);
			notificationManager.notify(7008, builder.build());
			return new ListenableWorker.Result.Failure();
		}
	}

	@Override
	public final ListenableWorker.Result doWork() {
		try {
			// The context comes from VMApp.currentApp, not from the worker's own constructor
			// argument.
			return runSync(VMApp.currentApp.getApplicationContext(), inputIntent);
		} catch (Exception ex) {
			ex.printStackTrace();
			return new ListenableWorker.Result.Failure();
		}
	}
}
