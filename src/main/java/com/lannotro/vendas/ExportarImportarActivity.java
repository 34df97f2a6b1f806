/*
 * Provides send and receive buttons and a label showing the last export. The two buttons share
 * ImportExportClickListener and are told apart by index 0 and 1. onResume rereads the
 * ult_exportacao preference each time the screen returns to the foreground, so the label shows the
 * latest stored value rather than the one from onCreate.
 */
package com.lannotro.vendas;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.report.BackPressFinisher;

import app.ui2.PdfShareUtils;

import app.ui4.ImportExportClickListener;
import app.ui4.ShareExportTask;

public class ExportarImportarActivity extends VMAppCompatActivity {

    public static final int DEFAULT_POSITION = 0;
    public TextView lastExportText;
    public View sendButton;
    public View receiveButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportar_importar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        BackPressFinisher callback = new BackPressFinisher(this, 26);
        getOnBackPressedDispatcher().addCallback(this, callback);
        this.sendButton = findViewById(R.id.btnSend);
        this.receiveButton = findViewById(R.id.btnReceive);
        this.lastExportText = findViewById(R.id.txtUltimaExportacao);
        this.sendButton.setOnClickListener(new ImportExportClickListener(this, DEFAULT_POSITION));
        this.receiveButton.setOnClickListener(new ImportExportClickListener(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The null check covers the case where the label id was not found in the layout.
        if (this.lastExportText != null) {
            // makes sure ShareExportTask is initialized before reading the preference
            int status = ShareExportTask.STATUS_OK;
            this.lastExportText.setText(PdfShareUtils.getPreference("ult_exportacao"));
        }
    }
}
