/*
 * Lists the entries of an upload queue. onCreate opens upload2.db through QueueDbHelper and reads
 * id, status and progress from upload_queue. It hands that cursor to a SyncHelper registered with
 * the loader manager under id 6, while a CursorRowAdapter2 backs the ListView.
 */
package com.lannotro.vendas;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import app.ui.CursorRowAdapter2;

import java.util.HashMap;

import app.sync.QueueDbHelper;

import t.SyncHelper;

import app.db.DatabaseHelper;

public class UploadActivity extends VMAppCompatActivity {
    public CursorRowAdapter2 adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        ListView lv = (ListView) findViewById(R.id.lv);
        CursorRowAdapter2 rowAdapter = new CursorRowAdapter2(this, 1);
        new HashMap<>();
        rowAdapter.source = LayoutInflater.from(this);
        DatabaseHelper.getDefaultInstance();
        adapter = rowAdapter;

        lv.setAdapter(adapter);

        QueueDbHelper eventQueue = new QueueDbHelper(this, "upload2.db", null, 2);

        // The alias exists because Android cursor-based list adapters look up a column named _id.
        Cursor cursor = eventQueue.getReadableDatabase().rawQuery("SELECT id as _id, status, progress FROM upload_queue", null);
        SyncHelper syncCallback = new SyncHelper(this, this, cursor);

        getSupportLoaderManager().b(6, syncCallback);
    }
}
