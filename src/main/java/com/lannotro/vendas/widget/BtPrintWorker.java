/*
 * Prints a receipt over Bluetooth as background work, using the static inputIntent that a caller
 * fills before the work runs. doWork gets the application context and calls initNotification,
 * which builds the shared notificationBuilder and notificationManager. Only then does it call
 * printReceipt, because every notification step in that method uses those two fields. printReceipt
 * copies the intent's extras into a BluetoothTextPrinter, mirrors most of them into the printer's
 * own printIntent, and prints. Progress shows on notification 7007, and the finished or failed
 * state replaces it on 7008.
 */
package com.lannotro.vendas.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.report.BluetoothTextPrinter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.text.Normalizer;

import app.ui2.PdfShareUtils;

import notification.NotificationBuilder;

public class BtPrintWorker extends Worker {


	public NotificationBuilder notificationBuilder;
	public NotificationManager notificationManager;
	/**
	 * Static, so every instance reads whichever intent was stored last. When nothing was stored,
	 * printReceipt returns Failure at once without touching any notification.
	 */
	public static Intent inputIntent;


	public BtPrintWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}



	public final ListenableWorker.Result printReceipt(Context context) {
		try {
			if(inputIntent==null)
				return new ListenableWorker.Result.Failure();
			notificationBuilder.setSubText(context.getString(R.string.aguarde2));
			notificationBuilder.setStyle(null);
			notificationManager.notify(7007, notificationBuilder.build());
			BluetoothTextPrinter printer = new BluetoothTextPrinter();
			Intent printIntent = printer.printIntent;
			// A missing string extra falls back to "" through firstNonEmpty, so the printer field
			// and printIntent always get the same text.
			String title = PdfShareUtils.firstNonEmpty(inputIntent.getStringExtra("title"),"");
			printer.title = title;
			printIntent.putExtra("title", title);
			printer.resetOnPrint = true;
			printIntent.putExtra("reset", printer.resetOnPrint);
			printer.setComLogo(inputIntent.getBooleanExtra("comLogo",false));
			// When "bmp" is absent, new File(null) throws NullPointerException, and the empty
			// catch lets the receipt print without a logo.
			try {
				printer.setLogo(new File(inputIntent.getStringExtra("bmp")));
			} catch (Exception e){
			}
			printer.printFooter = inputIntent.getBooleanExtra("comQRCode",false);
			printIntent.putExtra("comQRCode", printer.printFooter);
			printer.footerLine = PdfShareUtils.firstNonEmpty(inputIntent.getStringExtra("textoCopiaCola"),"");
			printIntent.putExtra("textoCopiaCola", printer.footerLine);
			// NFD splits "ç" into "c" plus a combining mark, which the non-ASCII filter then
			// drops, so "Cobrança" reaches the printer as "Cobranca". A character with no ASCII
			// base part is dropped whole.
			String textQRCode = PdfShareUtils.firstNonEmpty(inputIntent.getStringExtra("textQRCode"),"");
			// The printer gets the QR text without accents; the intent keeps the original
			printer.footerText = Normalizer.normalize(textQRCode, Normalizer.Form.NFD).replaceAll("[^\\x00-\\x7F]", "");
			printIntent.putExtra("textQRCode", textQRCode);
			printer.setContent(new StringBuilder(PdfShareUtils.firstNonEmpty(inputIntent.getStringExtra("textNormalizado"),"")));
			// Two feed lines are used when "nroLinhasAvanco" is absent.
			printer.setFeedLines(inputIntent.getIntExtra("nroLinhasAvanco",2));
			printer.print();
			// On success the short-lived "printing" notice goes to 7008 before the progress notice
			// on 7007 is removed.
			showPrintingNotification(context);
			notificationManager.cancel(7007);
			return new ListenableWorker.Result.Success();
		} catch (Exception e) {
			// Any failure while printing lands here. The progress notice is removed, a warning
			// built from the same builder is posted on 7008, and the work reports Failure.
			e.getMessage();
			int color = PdfShareUtils.blueColor;
			String errorMessage = context.getString(R.string.erro_ao_imprimir);
			notificationManager.cancel(7007);
			notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
			notificationBuilder.setContentTitle(errorMessage);
			notificationBuilder.setContentText("");
			notificationBuilder.setProgress(0, 0, false);
			notificationBuilder.setFlag(2, false);
			notificationBuilder.setWhen(System.currentTimeMillis());
			notificationManager.notify(7008, notificationBuilder.build());
			return new ListenableWorker.Result.Failure();
		}
	}

	/**
	 * Reuses the builder from initNotification. It replaces the indeterminate progress with 0 of 0
	 * and lets the system drop the notice after 2000 ms.
	 */
	public final void showPrintingNotification(Context context) {
		notificationBuilder.setContentTitle(context.getString(R.string.imprimindo));
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setFlag(16, false);
		notificationBuilder.setProgress(0, 0, false);
		notificationBuilder.setTimeoutAfter(2000L);
		notificationManager.notify(7008, notificationBuilder.build());
	}

	/**
	 * Must run before printReceipt, since this is the only place the two notification fields are
	 * assigned. It starts with an indeterminate progress bar on channel
	 * "com.lannotro.CHANNEL_LOW".
	 */
	public final void initNotification(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationBuilder builder = new NotificationBuilder(context, "com.lannotro.CHANNEL_LOW");
		builder.setContentTitle(context.getString(R.string.imprimindo));
		builder.setSmallIcon(R.drawable.notif_icon_print_transp);
		builder.setProgress(0, 100, true);
		builder.setFlag(2, true);
		notificationBuilder = builder;
	}

	@Override
	public final ListenableWorker.Result doWork() {
		try {
			// The context comes from VMApp.currentApp, not from the one passed to the constructor.
			Context context = VMApp.currentApp.getApplicationContext();
			initNotification(context);
			return printReceipt(context);
		} catch (Exception ex) {
			// If the error handling inside printReceipt itself throws, this catch still returns
			// Failure.
			return new ListenableWorker.Result.Failure();
		}
	}
}
