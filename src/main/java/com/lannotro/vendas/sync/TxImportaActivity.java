/*
 * Lists the current user's tx_importa rows through a TransmissionListAdapter, newest first. Two
 * document pickers are registered in onCreate, and their results go to TxImportaResultCallback.
 * processImportRequest turns an ImportRequest into inserted rows, then restarts loader 0 so the
 * list shows them. A row's send callback wraps its id in a TxImportarScheduler for
 * SalesUtils.showTransmitConfirm, and pendingCallback, a SyncConfirmCallback, takes the sync
 * button.
 */
package com.lannotro.vendas.sync;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.n0_2;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.ValueCallback;
import app.catalog.ImportRequest;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.loader.LoaderManager2;
import app.report.BackPressFinisher;
import app.sync.SyncConfirmCallback;
import app.sync.TransmissionListAdapter;
import app.sync.TxImportaResultCallback;
import app.sync.TxImportarScheduler;
import app.sync2.SalesUris;
import app.ui.ActionClickListener2;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Spreadsheet and image imports sent to the site (tx_importa). A picked spreadsheet is checked and
 * queued as a row; a row's send button schedules TxImportarWorker for it and, once the site has
 * processed it, its sync button downloads the imported records.
 */
public class TxImportaActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks {

    public static final int DEFAULT_MODE = 0;
    public static int requestCode = 0;

    public TransmissionListAdapter adapter;
    public ListView listView;
    public ActivityResultLauncher folderPicker;
    public ActivityResultLauncher filePicker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tx_importa_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 6));
        // Activity result launchers must be registered while the activity is being created, before
        // it starts. That is why both pickers are registered here and not inside the click
        // handlers.
        folderPicker = registerForActivityResult(new n0_2(4), new TxImportaResultCallback(this, 0));
        filePicker = registerForActivityResult(new n0_2(4), new TxImportaResultCallback(this, 1));

        // A row's send button hands over the tx_importa id; its sync button the spreadsheet model.
        adapter = new TransmissionListAdapter(this, new ValueCallback() {
            @Override
            public void onValue(Object id) {
                // The scheduler keeps this row id, and TxImportarWorker reads it back as "_id"
                // from the intent the scheduler sets.
                SalesUtils.showTransmitConfirm(TxImportaActivity.this, new TxImportarScheduler((Long) id));
            }
        });
        adapter.pendingCallback = new SyncConfirmCallback(this, 0);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);

        // One instance is shared by two buttons, so any change to its handling affects both.
        ActionClickListener2 fabListener = new ActionClickListener2(13, this, null);
        findViewById(R.id.fab_video).setOnClickListener(fabListener);
        findViewById(R.id.fab_obter_copia).setOnClickListener(fabListener);
        findViewById(R.id.fab_importar_planilha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                filePicker.launch(intent);
            }
        });
        findViewById(R.id.fab_importar_imagens).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_OPEN_DOCUMENT_TREE lets the user pick a whole directory rather than
                // single files.
                folderPicker.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
            }
        });
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues each checked file as a tx_importa row of the current user, ready to send: rangeStart
     * is the spreadsheet model and rangeEnd its row count.
     */
    public final void processImportRequest(ImportRequest request) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        // One timestamp per request, so every file queued together gets the same dh_cadastro.
        // Locale.US keeps the digits ASCII whatever the device language.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // With no files the loop inserts nothing, but the sync call and the loader restart below
        // still run.
        for (Object item : request.files) {
            File file = (File) item;
            ContentValues values = new ContentValues();
            values.put("idusuario", CompanyProfile.current().userId);
            // The name is followed by the row count: "produtos.xlsx" with rangeEnd 120 gives
            // "produtos.xlsx (120)".
            values.put("desc", file.getName() + " (" + request.rangeEnd + ")");
            values.put("dh_cadastro", now);
            values.put("modelo", request.rangeStart);
            values.put("proc_status", -2);
            values.put("proc_progresso", 0);
            values.put("file_path", file.getAbsolutePath());
            db.insert("tx_importa", null, values);
        }
        SalesUris.syncTxImporta(0L);
        // The rows went straight into the database, so restarting the loader re-runs the query to
        // show them.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        String[] parameters = {String.valueOf(CompanyProfile.current().userId)};
        // Uses the same user filter as the inserts above, newest _id first, so a file just queued
        // lands at the top.
        return new CursorLoader(this, SalesUris.txImportaUri, new String[]{"*"}, "idusuario = ?", parameters, "_id desc");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        // Set on every load, so the message hides once a file is queued.
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor before the loader releases it.
        adapter.swapCursor(null);
    }
}
