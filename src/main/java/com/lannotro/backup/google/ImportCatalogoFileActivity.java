/*
 * Screen that receives a data uri, copies it into an app file and starts a restore on that copy.
 * The restore button gets an ActionClickListener built with code 0, this activity and the intent's
 * uri. executeImport copies the uri's content to a new file under getFilesDir and hands that file
 * to a RestoreNotifyTask. confirmRestore may first check the read permission, then shows a
 * non-cancelable confirmation whose ActionCallback (code 7) carries the file.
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
import android.widget.Toast;

import app.report.Dispatcher;
import app.report.ActionCallback;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.dialog.ConfirmDialogBuilder;

import java.io.File;
import java.io.InputStream;

import app.backup.ActionClickListener;
import app.backup.RestoreNotifyTask;
import app.ui2.Constants;

import app.ui2.PdfShareUtils;

import app.ui3.AppSetup;

public class ImportCatalogoFileActivity extends VMAppCompatActivity {

	public static final int restoreRequestCode = 0;
	/**
	 * Checked by confirmRestore only when it is called with recheck true.
	 */
	public final String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
	/**
	 * Null until executeImport runs; each import then points it at that import's new copy.
	 */
	public File selectedFile = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_catalogo_file_activity);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		ImageView _imgLogo = (ImageView) findViewById(R.id.img_logo);
		VMApp app = VMApp.instance;
		_imgLogo.setImageResource(R.drawable.ic_launcher);
		Button restore = (Button) findViewById(R.id.btnRestore);
		// getData() returns null when the intent has no data uri, and the listener receives that
		// null unchanged.
		restore.setOnClickListener(new ActionClickListener(0, this, uri));
	}
	
	
	/**
	 * Imports the catalog of the given uri, once the user has confirmed: its content is copied to
	 * a file of the app, which the restore task reads.
	 */
	public final void executeImport(Uri uri) {
		try {
			InputStream input = getContentResolver().openInputStream(uri);
			// createTempFile makes a new, uniquely named empty file on each call, so earlier
			// copies stay on disk and are not overwritten.
			selectedFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.BACKUP_EXTENSION, getFilesDir());
			PdfShareUtils.writeStream(input, selectedFile);
			new RestoreNotifyTask(this, this, selectedFile, this).execute(selectedFile);
		} catch (Exception e) {
			// Any failure in opening, copying or starting the task ends here with the same
			// unsupported-format toast, so the message does not tell which step failed.
			e.printStackTrace();
			Toast.makeText(this, R.string.formato_de_arquivo_de_backup_nao_suportado, Toast.LENGTH_LONG).show();
		}
	}

	public final void confirmRestore(File file, boolean recheck) {
		if( recheck ) {
            String[] ps = permissions;
			// With recheck true, a missing permission first triggers the rationale, which receives
			// a Dispatcher built with code 12.
			if( !PermissionUtils.hasPermissions(this, ps) ){
                AppSetup.showPermissionRationale(this, ps, new Dispatcher(this, 12, this, false));
            }
			// Checked again after the rationale call; if it is still missing, no dialog is shown
			// at all.
			if( !PermissionUtils.hasPermissions(this, ps) ) {
				return;
			}
		}
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		builder.messageText.setText(getString(R.string.atencao_ao_restaurar_serao_substitidos_os_dados));
		builder.checkBox.setText(getString(R.string.entendi));
		builder.confirmButton.setEnabled(true);
		builder.confirmButton.setText(getString(android.R.string.ok));
		// Checked and then hidden further down, so the box always stays checked and the user
		// cannot change it.
		builder.checkBox.setChecked(true);
		builder.cancelable = false;
		// The file travels with the callback, so the confirmation acts on the same file passed in
		// here.
		builder.callback = new ActionCallback(7, this, file);
		int color = PdfShareUtils.blueColor;
		CheckBox cb = builder.checkBox;
		cb.setVisibility(View.GONE);
		builder.show();
	}

}
