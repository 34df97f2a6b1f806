/*
 * Applies one stock movement, received as JSON, in the background. enqueueStockUpdate stores the
 * string under "json" in the work input and enqueues unique one-time work, named and tagged
 * "SiteEstoqueWorker", with no delay. doWork calls updateStock, which reads the JSON into a
 * Product2 and runs a StockSync for that material. It stops when the local realStock differs from
 * the downloaded one and otherwise finishes the sync. Every state, from progress to error, is
 * shown on notification 7007.
 */
package com.lannotro.vendas.widget;

import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.sales.callback.WorkRepository;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.sync.StockSync;

import org.json.JSONObject;

import app.ui2.PdfShareUtils;

import app.helpers.AppHelpers;
import app.helpers.WorkRequestBuilder;
import app.helpers.OneTimeWorkRequestBuilder;
import app.helpers.ColorRecord;

import notification.NotificationBuilder;

import app.db.Product;
import app.db.Product2;

public class SiteAlteraEstoqueWorker extends Worker {

	public NotificationBuilder notificationBuilder;
	public NotificationManager notificationManager;

	public SiteAlteraEstoqueWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	public static void enqueueStockUpdate(String json) {
		PdfShareUtils.log("SiteEstoqueWorker", "SiteEstoqueWorker");
		PdfShareUtils.log("SiteEstoqueWorker", "enqueueOneTime");
		Context context = VMApp.currentApp.getApplicationContext();
		Map<String, String> params = new LinkedHashMap<>();
		params.put("json", json);
		WorkRequestBuilder builder = new OneTimeWorkRequestBuilder(SiteAlteraEstoqueWorker.class);
		builder.tags.add("SiteEstoqueWorker");
		Data inputData = new Data(params);
		AppHelpers.toByteArray(inputData);
		((WorkRepository) builder.workSpec).input = inputData;
		builder.setInitialDelay(0L, TimeUnit.SECONDS);
		ColorRecord request = (ColorRecord) builder.build();
		AppHelpers.getWorkManager(context).enqueueUniqueWork("SiteEstoqueWorker", request);
	}

	public final void showProgressNotification(Context context) {
		notificationBuilder.setContentText("");
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setFlag(16, false);
		notificationBuilder.setProgress(0, 0, false);
		notificationBuilder.setTimeoutAfter(1000L);
		notificationManager.notify(7007, notificationBuilder.build());
	}

	/**
	 * Errors are caught inside this method, so doWork returns Success even after the error notice
	 * has been shown.
	 */
	public final void updateStock() {
		Context context = VMApp.currentApp.getApplicationContext();
		try {
			// The notification fields are assigned first, before any step that can fail on bad
			// input, so the catch below can use them.
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationBuilder builder = new NotificationBuilder(context, "com.lannotro.CHANNEL_LOW");
			builder.setContentTitle(context.getString(R.string.atualizando_estoque));
			builder.setSmallIcon(android.R.drawable.stat_sys_upload);
			builder.setProgress(0, 100, true);
			builder.setFlag(2, true);
			notificationBuilder = builder;
			notificationBuilder.setSubText(context.getString(R.string.aguarde2));
			notificationBuilder.setStyle(null);
			notificationManager.notify(7007, notificationBuilder.build());
			// A missing "json" key gives null, and new JSONObject(null) throws, which leads to the
			// error notice.
			String json = getInputData().getString("json");
			JSONObject obj = new JSONObject(json);
			Product2 prod = new Product2();
			prod.costValue = obj.optDouble("qtde");
			// getInt makes "sinal" required, and a missing or non-numeric value throws. A "sinal"
			// of 1 gives the name "PEI"; any other value gives "PSI".
			prod.unitType = obj.getInt("sinal");
			prod.name = prod.unitType == 1 ? "PEI" : "PSI";
			// optInt returns 0 for a missing key, which the check below rejects. "idmaterial"
			// becomes materialId and "idmaterial_web" becomes webMaterialId. A missing "qtde"
			// makes optDouble return NaN.
			prod.stockQuantity = obj.optInt("idmaterial");
			prod.reserved = obj.optInt("idmaterial_web");
			prod.barcode = obj.optString("obs");
			StockSync ssync = new StockSync();
			ssync.lastMovementCount = 1;
			final long lastSyncId = prod.stockQuantity;
			final long matId = prod.reserved;
			if (lastSyncId == 0 || matId == 0) {
				throw new Exception("Campos nao preenchidos");
			}
			ssync.webMaterialId = matId;
			ssync.materialId = lastSyncId;
			ssync.syncPages(1);
			ssync.downloadStock();
			// The comparison is exact: a local 10.0 against a downloaded 9.5 stops the update with
			// "Estoque desatualizado para o produto".
			double estBD = Product.findById(ssync.materialId).realStock;
			if (estBD != ssync.realStock) {
				throw new Exception("Estoque desatualizado para o produto");
			}
			// Reached only after the stock check passed. The 20-page sync follows under a download
			// icon.
			ssync.checkReversalLocked(prod);
			notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
			notificationManager.notify(7007, notificationBuilder.build());
			ssync.syncPages(20);
			// The final notice replaces the progress bar and is dropped after 1000 ms.
			showProgressNotification(context);
		} catch (Exception e) {
			int color = PdfShareUtils.blueColor;
			// The notice on 7007 is cancelled and posted again, so the warning replaces the
			// progress notice.
			notificationManager.cancel(7007);
			notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
			notificationBuilder.setContentTitle("Erro ao atualizar o estoque");
			notificationBuilder.setContentText("");
			notificationBuilder.setProgress(0, 0, false);
			notificationBuilder.setWhen(System.currentTimeMillis());
			notificationBuilder.setFlag(2, false);
			notificationManager.notify(7007, notificationBuilder.build());
		}
	}

	@Override
	public final ListenableWorker.Result doWork() {
		try {
			updateStock();
			return new ListenableWorker.Result.Success();
		} catch (Exception ex) {
			int color = PdfShareUtils.blueColor;
			return new ListenableWorker.Result.Failure();
		}
	}
}
