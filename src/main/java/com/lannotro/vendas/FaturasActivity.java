/*
 * Shows invoices in a list loaded in the background, and can show a Pix payment dialog with a
 * copy-paste code and a QR image. onCreate stops with a message when the current CompanyProfile
 * has no attachments. Otherwise it attaches a ListItemAdapter whose context is an ActionItemTask,
 * shows a blocking progress dialog and posts a ScreenTasks job with code 14 to the StorageQueue.
 * The dialog is kept in the progressDialog field, so it stays reachable after onCreate returns.
 */
package com.lannotro.vendas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ScreenTasks;

import app.adapter.ClickHandler;

import app.report.BackPressFinisher;

import com.lannotro.vendas.widget.AssinaturaView;

import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;

import app.ui3.DismissListener;
import app.ui3.DueDateChecker;

import app.ui4.ActionItemTask;
import app.ui4.ListItemAdapter;

import app.db.CompanyProfile;

public class FaturasActivity extends VMAppCompatActivity {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Created with the activity and code 3, then given to the adapter as its context, so list
     * actions are routed through it.
     */
    public final ActionItemTask dataListener = new ActionItemTask(this, 3);
    public ListItemAdapter adapter;
    public ProgressDialog progressDialog;
    public TextView emptyView;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faturas);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        BackPressFinisher callback = new BackPressFinisher(this, 27);
        getOnBackPressedDispatcher().addCallback(this, callback);
        CompanyProfile profile = CompanyProfile.current();
        // In this branch adapter and emptyView stay null and no load is posted, so code that reads
        // them must allow for null.
        if(!profile.hasAttachments()) {
            String message = getString(R.string.area_de_trabalho_nao_integrada_processo_cancelado);
            PdfShareUtils.showMessage(this, message);
        }
        else {
            this.adapter = new ListItemAdapter(this, 0);
            this.adapter.context = dataListener;
            this.emptyView = findViewById(R.id.ll_sem_dados);
            ListView lv = findViewById(R.id.lvNotifSuporte);
            if(lv != null) {
                lv.setAdapter(adapter);
            }
            showProgressDialog();
            StorageQueue queue = StorageQueue.getStorageQueue();
            ScreenTasks pdfGen = new ScreenTasks(this, 14);
            queue.post(pdfGen);
        }
    }

    public final void showProgressDialog() {
        ProgressDialog dialog = null;
        // A dialog is shown only while the activity is neither finishing nor destroyed.
        if(!isFinishing() && !isDestroyed()) {
            try {
                ProgressDialog instance = new ProgressDialog(this);
                instance.setMessage(VMApp.currentApp.getString(R.string.aguarde));
                instance.setCancelable(false);
                instance.show();
                dialog = instance;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Assigned on every call, so a skipped or failed show leaves progressDialog null rather
        // than holding an older dialog.
        progressDialog = dialog;
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showPixDialog(DueDateChecker factory) {
        t.SyncHelper helper = new t.SyncHelper(null, null, null);
        helper.text = "";
        helper.data = "";
        helper.activity = this;
        String chave = factory.subtitle;
        // subtitle supplies the Pix copy-paste text and title supplies the Base64 QR image; the
        // empty strings set above are replaced here.
        helper.text = chave;
        String texto = factory.title;
        helper.data = texto;
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_pix, null);
        TextView txtPixCopiaCola = layout.findViewById(R.id.pix_copia_cola);
        String copyText = (String) helper.text;
        txtPixCopiaCola.setText(copyText);
        // The copy button works off the same helper, so it sees the copy-paste text stored in
        // helper.text.
        layout.findViewById(R.id.btncopy).setOnClickListener(new ClickHandler(helper, 21));
        ImageView qrImage = layout.findViewById(R.id.pix_qr_code);
        String base64Image = (String) helper.data;
        // makes sure AssinaturaView is initialized before decoding
        int signaturePosition = AssinaturaView.NO_VALUE;
        // Flag 0 is Base64.DEFAULT. A malformed string makes decode throw
        // IllegalArgumentException, and bytes that are not an image make decodeByteArray return
        // null, which leaves the ImageView blank.
        byte[] imageBytes = Base64.decode(base64Image, DEFAULT_POSITION);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, DEFAULT_POSITION, imageBytes.length);
        qrImage.setImageBitmap(bitmap);
        // The dialog is not cancelable, so the only way out is the neutral button, whose
        // DismissListener carries code 2.
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) helper.activity).setTitle("Pix").setCancelable(false).setView(layout);
        String cancelText = ((Activity) helper.activity).getString(17039360);
        DismissListener cancelListener = new DismissListener(2);
        AlertDialog.Builder dialog = builder.setNeutralButton(cancelText, cancelListener);
        AlertDialog alert = dialog.create();
        alert.show();
    }
}
