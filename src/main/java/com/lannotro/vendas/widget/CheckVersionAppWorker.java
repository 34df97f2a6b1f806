/*
 * Checks in the background for a newer app build. scheduleCheck enqueues this worker as unique
 * one-time work, named and tagged "CheckVersionAppWorker", with a 10 s delay. doWork then calls
 * checkLatestVersion, which downloads a JSON changelog and records the latest version code. When
 * that code beats the installed one, it posts a BackgroundCall. showUpdateDialog is the prompt
 * that offers the update.
 */
package com.lannotro.vendas.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.concurrent.TimeUnit;

import app.backup.DialogChoiceListener;

import org.json.JSONObject;

import app.ui2.PdfShareUtils;

import app.ui3.BackgroundCall;

import app.sync2.ApiClient;

import app.helpers.AppHelpers;
import app.helpers.WorkRequestBuilder;
import app.helpers.OneTimeWorkRequestBuilder;
import app.helpers.ColorRecord;

public class CheckVersionAppWorker extends Worker {

	public CheckVersionAppWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	public static void checkLatestVersion() {
		try {
			// "VM".toLowerCase() gives "vm", so the file requested is "update-changelog-vm.json".
			String fileName = "update-changelog-" + "VM".toLowerCase() + ".json";
			JSONObject responseJson;
			// Only a stored "#tmp_ambiente" of "0" builds the address from ApiClient. The default
			// "1", or any other value, uses the fixed raw-file host.
			if (PdfShareUtils.getPreferenceWithDefault("#tmp_ambiente", "1").equals("0")) {
				String url = ApiClient.appBuilder().appendPath(fileName).build().toString();
				responseJson = ApiClient.fetchJsonObject(url);
			} else {
				responseJson = ApiClient.fetchJsonObject(Uri.parse("https://raw.githubusercontent.com/example-org/example-docs/main").buildUpon().appendPath(fileName).build().toString());
			}
			int installedVersion = PdfShareUtils.getVersionCode();
			// A zero from either side ends the check before anything is stored. optInt yields 0
			// when "latestVersionCode" is missing.
			if (installedVersion == 0) return;
			int latestVersion = responseJson.optInt("latestVersionCode", 0);
			if (latestVersion == 0) return;
			// Stored whether or not it is newer. With 41 installed, a latest of 42 stores 42 and
			// posts BackgroundCall(true, 42) after 2000 ms. A latest of 41 stores 41 and posts
			// nothing.
			PdfShareUtils.putIntPref(latestVersion, "nova_versao_disponivel");
			boolean updateAvailable = latestVersion > installedVersion;
			if (latestVersion > installedVersion) {
				PdfShareUtils.postDelayed(new BackgroundCall(updateAvailable, latestVersion), 2000L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void scheduleCheck() {
		PdfShareUtils.log("CheckVersionAppWorker", "CheckVersionAppWorker");
		PdfShareUtils.log("CheckVersionAppWorker", "enqueueOneTime");
		Context context = VMApp.currentApp.getApplicationContext();
		WorkRequestBuilder builder = new OneTimeWorkRequestBuilder(CheckVersionAppWorker.class);
		builder.tags.add("CheckVersionAppWorker");
		builder.setInitialDelay(10L, TimeUnit.SECONDS);
		ColorRecord request = (ColorRecord) builder.build();
		AppHelpers.getWorkManager(context).enqueueUniqueWork("CheckVersionAppWorker", request);
	}

	public static void showUpdateDialog(FragmentActivity activity, int versionCode) {
		// Not cancelable, so only the buttons close it; the cancel button has no listener and just
		// dismisses.
		new AlertDialog.Builder(activity).setTitle("").setMessage(VMApp.currentApp.getString(R.string.nova_versao_disponivel, versionCode)).setCancelable(false)
				.setPositiveButton(R.string.atualizar, new DialogChoiceListener(activity, 6)).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	public final ListenableWorker.Result doWork() {
		try {
			checkLatestVersion();
			return new ListenableWorker.Result.Success();
		} catch (Exception e) {
			e.printStackTrace();
			return new ListenableWorker.Result.Failure();
		}
	}
}
