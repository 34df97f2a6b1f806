/*
 * Schedules the import worker for one record. On any value it stores an intent carrying the record
 * id in TxImportarWorker's static pendingIntent. It then enqueues a zero-delay one-time
 * TxImportarWorker request as unique work named TxImportarWorker.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;

import app.adapter.ValueCallback;
import app.helpers.AppHelpers;
import app.helpers.OneTimeWorkRequestBuilder;
import app.helpers.WorkRequest;
import app.helpers.WorkRequestBuilder;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.sync.TxImportaActivity;
import com.lannotro.vendas.widget.TxImportarWorker;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

public final class TxImportarScheduler implements ValueCallback {
    public final long workItemId;

    public TxImportarScheduler(long j) {
        this.workItemId = j;
    }

    @Override // app.adapter.ValueCallback
    public final void onValue(Object result) {
        int i = TxImportaActivity.requestCode;
        Intent intent = new Intent();
        intent.putExtra("_id", this.workItemId);
        // the worker reads the record id from this intent
        TxImportarWorker.pendingIntent = intent;
        Context applicationContext = VMApp.currentApp.getApplicationContext();
        WorkRequestBuilder oneTimeWorkRequestBuilder = new OneTimeWorkRequestBuilder(TxImportarWorker.class);
        ((LinkedHashSet) oneTimeWorkRequestBuilder.tags).add("TxImportarWorker");
        oneTimeWorkRequestBuilder.setInitialDelay(0L, TimeUnit.SECONDS);
        WorkRequest workRequest = (WorkRequest) oneTimeWorkRequestBuilder.build();
        AppHelpers.getWorkManager(applicationContext).enqueueUniqueWork("TxImportarWorker", workRequest);
    }
}
