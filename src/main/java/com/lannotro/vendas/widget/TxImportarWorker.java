package com.lannotro.vendas.widget;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.db.DatabaseHelper;
import app.report.Dispatcher;
import app.sync2.SalesUris;

/**
 * Uploads one queued spreadsheet import (tx_importa) to the site. The row id travels as "_id" in
 * the static pendingIntent, which TxImportarScheduler sets before enqueueing the work. A failed
 * upload leaves its message on the row.
 */
public class TxImportarWorker extends Worker {

    public static Intent pendingIntent;

    public TxImportarWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Intent intent = pendingIntent;
        if (intent == null) {
            return new ListenableWorker.Result.Failure();
        }
        long id = intent.getLongExtra("_id", 0L);
        try {
            Object state = new com.bumptech.glide.ScreenHolder(8).n(id);
            new Dispatcher(state, 0).uploadSpreadsheet();
            return new ListenableWorker.Result.Success();
        } catch (Exception e) {
            ContentValues values = new ContentValues();
            values.put("proc_status", 4);
            values.put("msg_status", String.valueOf(e.getMessage()));
            DatabaseHelper.getDefaultInstance().getWritableDatabase()
                    .update("tx_importa", values, "_id=?", new String[]{String.valueOf(id)});
            SalesUris.syncTxImporta(id);
            return new ListenableWorker.Result.Failure();
        }
    }
}
