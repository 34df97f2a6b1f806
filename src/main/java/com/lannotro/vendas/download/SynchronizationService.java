/*
 * Runs one synchronization each time the service is started, on a separate worker thread. The
 * thread calls synchronize on the shared TransmissionResult instance and then checks its status.
 * Status 5 shows a long toast. Status -1 logs the sent count and posts a notification when at
 * least one item was sent. The service always stops itself when the work ends, and onLowMemory
 * clears the shared active flag under its lock.
 */
package com.lannotro.vendas.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.util.AppUtils;

import callbacks.TransmissionResult;

import notification.NotificationBuilder;

public class SynchronizationService extends Service {
	public static final int NONE = 0;


	public final void showSyncNotification() {
		Context ctx = VMApp.instance.getApplicationContext();
		// FLAG_AUTO_CANCEL makes the notification disappear when the user taps it.
		final NotificationBuilder builder = new NotificationBuilder(ctx, "com.lannotro.CHANNEL_DEFAULT");
		builder.setFlag(Notification.FLAG_AUTO_CANCEL,true);
		builder.setPriority(1);
		builder.notification.when = System.currentTimeMillis();
		int color = AppUtils.colorBlueLight;
		builder.notification.icon = R.drawable.notif_icon_transp;
		builder.setContentTitle(getString(R.string.vendas_mobile_sync));
		builder.setContentText("Sincronização finalizada");
		final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each later sync replace the earlier notification instead of adding
		// another.
		nm.notify(1,builder.build());
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId){
		final SynchronizationService service = this;
		// synchronize runs off the main thread. The toast is posted to the main looper because a
		// toast must be shown from a thread with a looper.
		new Thread("Asynchronous service pool"){
			@Override public void run(){
				try{
					TransmissionResult transmissionResult = TransmissionResult.instance;
					transmissionResult.synchronize(null);
					if(transmissionResult.status==5){
						new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(service.getApplicationContext(), getString(R.string.problemas_na_conexao_de_internet), Toast.LENGTH_LONG).show());
					}
					if(transmissionResult.status==-1) {
						Log.i("SynchronizationService","Total enviados "+transmissionResult.sentCount);
						// A sync that sent nothing only logs the count and posts no notification.
						if(transmissionResult.sentCount>0)
							showSyncNotification();
					}
				}finally{
					// Stopping in finally ends the service even when synchronize throws.
					service.stopSelf();
				}
			}
		}.start();
		// If the process is killed before stopSelf, the system restarts the service and delivers
		// the same intent again, which runs the sync once more.
		return START_REDELIVER_INTENT;
	}

	@Override
	public final void onLowMemory(){
		super.onLowMemory();
		TransmissionResult transmissionResult  = TransmissionResult.instance;
		// The flag is written while holding the shared lock object, so any code that reads it
		// under the same lock sees the change.
		synchronized(transmissionResult.lock){
			transmissionResult.active = false;
		}
	}

	@Override
	public final void onDestroy(){
		super.onDestroy();
	}

	@Override
	public final IBinder onBind(Intent intent){
		// Binding is not supported; the service only runs through startService.
		return null;
	}
}
