/*
 * Screen that opens a restore for the uri it was started with. The restore button gets an
 * ActionClickListener2 built with code 15, this activity and that uri. confirmRestore follows the
 * same steps as the catalog import screen: an optional permission check, then a non-cancelable
 * confirmation. Here the checkbox is labelled for including images, and the file is handed to a
 * BoletoGenerator (code 13).
 */
package com.lannotro.backup.google;

import app.permission.PermissionUtils;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.report.BoletoGenerator;

import com.bumptech.glide.ScreenHolder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.dialog.ConfirmDialogBuilder;

import app.ui.ActionClickListener2;

import java.io.File;

import app.ui2.PdfShareUtils;

import app.ui3.AppSetup;

public class RestoreFileActivity extends VMAppCompatActivity {

	public static final int restoreRequestCode = 0;
	public final String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
	/**
	 * Nothing in this class assigns it, so it stays null here.
	 */
	public File selectedFile = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_file_activity);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		ImageView _imgLogo = (ImageView) findViewById(R.id.img_logo);
		VMApp app = VMApp.instance;
		_imgLogo.setImageResource(R.drawable.ic_launcher);
		Button restore = (Button) findViewById(R.id.btnRestore);
        // The uri is null when the starting intent carries no data, and it is passed on as is.
        restore.setOnClickListener(new ActionClickListener2(15, this, uri));
    }	

	public final void confirmRestore(File file, boolean recheck) {
		if( recheck ) {
            String[] ps = permissions;
			if( !PermissionUtils.hasPermissions(this, ps) ){
                // The rationale here receives a ScreenHolder built with code 10.
                AppSetup.showPermissionRationale(this, ps, new ScreenHolder(10, this, this));
            }
			// Returns without showing the dialog while the permission is still missing after the
			// rationale call.
			if( !PermissionUtils.hasPermissions(this, ps) ) {
				return;
			}
		}
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		builder.messageText.setText(getString(R.string.atencao_ao_restaurar_serao_substitidos_os_dados));
		builder.checkBox.setText(getString(R.string.incluir_imagens));
		builder.confirmButton.setEnabled(true);
		builder.confirmButton.setText(getString(android.R.string.ok));
		// Ticked and later hidden, so the include-images choice is always on.
		builder.checkBox.setChecked(true);
		builder.cancelable = false;
		// The file goes with the callback, so confirming acts on the file passed to this method.
		builder.callback = new BoletoGenerator(13, this, file);
		int color = PdfShareUtils.blueColor;
		CheckBox cb = builder.checkBox;
		cb.setVisibility(View.GONE);
		builder.show();
	}
	
}
