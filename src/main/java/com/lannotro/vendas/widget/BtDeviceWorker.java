/*
 * Runs printer jobs in the background through WorkManager. enqueue stores the request intent in a
 * static field and schedules a one-time work request; doWork later builds a progress notification
 * and dispatches on that intent's action. Each print method assembles an ordered list of byte
 * arrays (printer commands, text and image bytes taken from Birthday.instance) and then hands the
 * list to HomeMenu or, for tickets, optionally to a network printer. Because the intent is static,
 * the worker acts on whichever intent was stored last.
 */
package com.lannotro.vendas.widget;

import app.engine.ActionDialog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.home.HomeMenu;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import printer.Birthday;
import printer.PrinterCheck;

import app.sync.JobSyncHelper;

import app.ui2.PdfShareUtils;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import app.helpers.OneTimeWorkRequestBuilder;
import app.helpers.WorkRequestBuilder;

import androidx.core.app.NotificationCompat;

public class BtDeviceWorker extends Worker
{
	/**
	 * Written by enqueue and read by runPrintJob, and shared by every worker instance.
	 */
	public static Intent intent;
	public NotificationManager notificationManager;
	public NotificationCompat.Builder notificationBuilder;

	public BtDeviceWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	public static void enqueue(Intent i) {
		PdfShareUtils.startTask("BtDeviceWorker", "BtDeviceWorker");
		PdfShareUtils.startTask("BtDeviceWorker", "enqueueOneTime");
		// Stored before the request goes to WorkManager, so it is already in place when doWork
		// reads it.
		intent = i;
		Context context = VMApp.currentApp.getApplicationContext();
		WorkRequestBuilder builder = new OneTimeWorkRequestBuilder(BtDeviceWorker.class);
		((LinkedHashSet) builder.tags).add("BtDeviceWorker");
		builder.setInitialDelay(0L, TimeUnit.SECONDS);
		OneTimeWorkRequest request = builder.build();
		WorkManager.getInstance(context).n("BtDeviceWorker", request);
	}

	public static void addImageFile(ArrayList bytesList, String filePath) {
		// A null path adds nothing, which lets callers pass optional file extras straight through.
		if (filePath == null) {
			return;
		}

		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(filePath);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (Exception ex) {
			// An unreadable file is logged and skipped, so the list lacks that image but the job
			// continues.
			ex.printStackTrace();
			return;
		}

		// The decoded bitmap is passed to the shared Birthday instance and recycled, and then
		// getImageBytes is appended to the list.
		Birthday converter = Birthday.instance;
		converter.setImage(bitmap);
		if (bitmap != null) {
			bitmap.recycle();
		}
		bytesList.add(converter.getImageBytes());
	}

	public final ListenableWorker.Result runPrintJob(Context context) {
		try {
			// Without an intent or an action nothing is printed and no notification is shown, and
			// the work fails.
			if (intent != null && intent.getAction() != null) {
				// disparar notificação para dizer que está imprimindo
				this.notificationBuilder.setContentText(context.getString(R.string.aguarde2));
				this.notificationBuilder.setStyle(null);
				// Notification 7007 shows the wait text while the job runs and is cancelled on
				// both success and error, while 7008 carries the final status.
				notificationManager.notify(7007, this.notificationBuilder.build());

				if (intent.getAction().equals("action_print_test")) {
					this.printTest();
				} else if (intent.getAction().equals("action_print")) {
					byte[] data = intent.getByteArrayExtra("print_extra");
					// Null or empty data is skipped silently. Otherwise the bytes are appended and
					// flushed while holding the HomeMenu monitor, so two jobs appending at the
					// same moment run one after the other.
					if (data != null && data.length > 0) {
						HomeMenu homeMenu = HomeMenu.getInstance(this.getApplicationContext());
						// enfileira os dados e processa a fila de impressão
						synchronized (homeMenu) {
							if (homeMenu.extra == null) {
								homeMenu.extra = new ArrayList<>();
							}
							((ArrayList) homeMenu.extra).add(data);
							homeMenu.flushPrinterQueue();
						}
					}
				} else if (intent.getAction().equals("action_print_ticket")) {
					this.printTicket(intent);
				} else if (intent.getAction().equals("action_print_bitmap")) {
					this.printBitmap(intent);
				} else if (intent.getAction().equals("action_print_painting")) {
					this.printPainting();
				}

				// An unrecognized action prints nothing but still reaches this point and reports
				// success.
				this.updateNotification(context);
				this.notificationManager.cancel(7007);
				return new ListenableWorker.Result.Success();
			} else {
				return new ListenableWorker.Result.Failure();
			}
		} catch (Exception ex) {
			// printTicket rethrows its errors, so they land here, whereas printTest catches its
			// own and never does.
			ex.getMessage();
			this.notificationManager.cancel(7007);
			int printerInfo = PdfShareUtils.blueColor;
			String errorText = context.getString(R.string.erro_ao_imprimir);
			NotificationCompat.Builder builder = this.notificationBuilder;
			// Turns the shared builder into an error notice with a warning icon, the error title,
			// empty text and no progress bar, and posts it as 7008.
			builder.mNotification.icon = android.R.drawable.stat_sys_warning;
			builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(errorText);
			builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength("");
			builder.setProgress(0, 0, false);
			builder.setFlag(2, false);
			long now = System.currentTimeMillis();
			builder.mNotification.when = now;
			this.notificationManager.notify(7008, this.notificationBuilder.build());
			return new ListenableWorker.Result.Failure();
		}
	}

	public final void printBitmap(Intent intent) {
		String filePath = intent.getStringExtra("file");
		// Without a file extra nothing is queued at all.
		if (filePath == null) {
			return;
		}

		// Trailing line feeds default to 2; an extra of 3 gives init, feed, center, image and then
		// three feeds.
		int linesToFeed = intent.getIntExtra("nro_linhas_avanco_fim", 2);
		ArrayList items = new ArrayList();
		items.add(PrinterCheck.init);
		byte[] lineFeed = PrinterCheck.lineFeed;
		items.add(lineFeed);
		items.add(PrinterCheck.alignCenter);
		addImageFile(items, filePath);

		for (int i = 0; i < linesToFeed; ++i) {
			items.add(lineFeed);
		}

		HomeMenu homeMenu = HomeMenu.getInstance(this.getApplicationContext());
		homeMenu.addItems(items);
	}

	@Override
	public final ListenableWorker.Result doWork() {
		try {
			// Uses the application object's context rather than the worker's own. The notification
			// must be created first because runPrintJob uses both notification fields.
			Context context = VMApp.currentApp.getApplicationContext();
			this.createNotification(context);
			return this.runPrintJob(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return new ListenableWorker.Result.Failure();
	}

	public final void printPainting() {
		Birthday b = Birthday.instance;
		// Prints whatever image Birthday.instance holds from an earlier setImage call, followed by
		// three line feeds.
		byte[] imageBytes = b.getImageBytes();
		ArrayList items = new ArrayList();
		items.add(PrinterCheck.init);

		byte[] lineFeed = PrinterCheck.lineFeed;
		items.add(lineFeed);
		items.add(PrinterCheck.alignCenter);
		items.add(imageBytes);
		Log.e("BtService", "image bytes size is " + imageBytes.length);
		items.add(lineFeed);
		items.add(lineFeed);
		items.add(lineFeed);
		HomeMenu homeMenu = HomeMenu.getInstance(this.getApplicationContext());
		homeMenu.addItems(items);
	}

	public final void printTest() {
		try {
			ArrayList items = new ArrayList();
			items.add(PrinterCheck.init);
			// getBytes encodes the text with the platform default charset.
			items.add("TESTE TESTE TESTE".getBytes());

			byte[] lineFeed = PrinterCheck.lineFeed;
			items.add(lineFeed);
			items.add(lineFeed);
			items.add(lineFeed);
			HomeMenu homeMenu = HomeMenu.getInstance(this.getApplicationContext());
			homeMenu.addItems(items);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public final void printTicket(Intent intent) {
		// The command order is init, an optional centered logo, then either the order image or the
		// receipt text, an optional QR block, the file_carne and files_boletos images, the
		// trailing feeds and an optional cut command.
		try {
			ArrayList items = new ArrayList();
			String mensagemRecibo = intent.getStringExtra("text");
			int alinhamento = intent.getIntExtra("alinhamento_text", 0);
			int nroLinhasAvancoFim = intent.getIntExtra("nro_linhas_avanco_fim", 2);
			String arquivoLogoImpressao = intent.getStringExtra("file_log");
			String arquivoCarne = intent.getStringExtra("file_carne");
			String txid = intent.getStringExtra("text_qrcode");
			String copiaColaText = intent.getStringExtra("text_qrcode_copia_cola");
			boolean useNetPrinter = intent.getBooleanExtra("use_net_printer", false);
			ArrayList<String> filesBoletos = intent.getStringArrayListExtra("files_boletos");
			items.add(PrinterCheck.init);

			byte[] lineFeed = PrinterCheck.lineFeed;
			byte[] alignCenter = PrinterCheck.alignCenter;
			if (arquivoLogoImpressao != null) {
				items.add(alignCenter);
				addImageFile(items, arquivoLogoImpressao);
				items.add(lineFeed);
			}

			byte[] pixFileBytes = intent.getByteArrayExtra("pedido_jpg");
			// When pedido_jpg bytes are present, the receipt text is not printed.
			if (pixFileBytes != null) {
				items.add(PrinterCheck.alignLeft);

				addOrderImage:
				{
					Bitmap imagemPedido;
					try {
						imagemPedido = BitmapFactory.decodeByteArray(pixFileBytes, 0, pixFileBytes.length);
					} catch (Exception ex) {
						ex.printStackTrace();
						// A decode failure skips only the image, and the line feed after the block
						// is still added.
						break addOrderImage;
					}

					Birthday b = Birthday.instance;
					b.setImage(imagemPedido);
					if (imagemPedido != null) {
						imagemPedido.recycle();
					}
					items.add(b.getImageBytes());
				}

				items.add(lineFeed);
			} else if (mensagemRecibo != null) {
				byte[] alignment;
				// Alignment 0 is left, 1 is center, and any other value, such as 2 or -1, is
				// right.
				switch (alinhamento) {
					case 0:
						alignment = PrinterCheck.alignLeft;
						break;
					case 1:
						alignment = alignCenter;
						break;
					default:
						alignment = PrinterCheck.alignRight;
				}

				items.add(alignment);
				items.add(mensagemRecibo.getBytes());
			}

			// The QR code encodes the copy-paste text, and the text_qrcode extra is printed below
			// it; if the QR step fails, that text is still printed.
			if (!TextUtils.isEmpty(copiaColaText)) {
				items.add(alignCenter);

				try {
					Bitmap bitmap = JobSyncHelper.createQrCode(2, copiaColaText);
					Birthday birthday = Birthday.instance;
					birthday.setImage(bitmap);
					byte[] imageBytes = birthday.getImageBytes();
					items.add(imageBytes);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				items.add(txid.getBytes());
				items.add(lineFeed);
			}

			items.add(alignCenter);
			items.add(lineFeed);
			// A null file_carne path adds nothing, but the centered line feed before it is always
			// emitted.
			addImageFile(items, arquivoCarne);
			if (filesBoletos != null) {
				for (String filePdf : filesBoletos) {
					items.add(alignCenter);
					addImageFile(items, filePdf);
				}
			}

			for (int i = 0; i < nroLinhasAvancoFim; ++i) {
				items.add(lineFeed);
			}

			// comando de corte: códigos decimais separados por espaço
			String cutCommand = intent.getStringExtra("net_printer_cut_command");
			if (!TextUtils.isEmpty(cutCommand)) {
				// Each code becomes one byte, so "1 2 3" gives {1,2,3}, and values above 127 wrap,
				// so 200 becomes -56. A non-number, or the empty token produced by two spaces in a
				// row, throws and fails the ticket.
				String[] codes = cutCommand.trim().split(" ");
				byte[] cutBytes = new byte[codes.length];

				for (int i = 0; i < codes.length; ++i) {
					cutBytes[i] = (byte) Integer.parseInt(codes[i]);
				}

				items.add(cutBytes);
			}

			// Network printing sends the list straight to the given host, with port 9100 by
			// default; otherwise the list is queued on HomeMenu.
			if (useNetPrinter) {
				String printerIp = intent.getStringExtra("net_printer_ip");
				int printerPort = intent.getIntExtra("net_printer_port", 9100);
				ActionDialog builder = new ActionDialog();
				builder.host = printerIp;
				builder.port = printerPort;
				((ArrayList) builder.commands).addAll(items);
				builder.send();
			} else {
				HomeMenu homeMenu = HomeMenu.getInstance(this.getApplicationContext());
				homeMenu.addItems(items);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rethrown so that runPrintJob posts the error notification and fails the work.
			throw new RuntimeException(ex);
		}

	}

	public final void updateNotification(Context context) {
		NotificationCompat.Builder builder = this.notificationBuilder;
		String title = context.getString(R.string.imprimindo);
		builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
		long now = System.currentTimeMillis();
		builder.mNotification.when = now;
		builder.setFlag(16, false);
		builder.setProgress(0, 0, false);
		// Replaces the progress look with a final status that has the current time, no progress
		// bar and a 5000 ms timeout, after which the notification is cancelled.
		long timeout = 5000L;
		builder.mTimeout = timeout;

		NotificationManager manager = this.notificationManager;
		NotificationCompat.Builder currentBuilder = this.notificationBuilder;
		manager.notify(7008, currentBuilder.build());
	}

	public final void createNotification(Context context) {
		this.notificationManager = (NotificationManager) context.getSystemService("notification");
		// Only prepares the builder here, with an indeterminate progress bar; runPrintJob is what
		// posts it.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.lannotro.CHANNEL_LOW");
		String title = context.getString(R.string.imprimindo);
		builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
		builder.mNotification.icon = R.drawable.notif_icon_print_transp;
		builder.setProgress(0, 100, true);
		builder.setFlag(2, true);
		this.notificationBuilder = builder;
	}
}
