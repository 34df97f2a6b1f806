package com.lannotro.vendas.importar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.n0_2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.catalog.ImportMob3ResultListener;

public class ImportarMob3Activity extends VMAppCompatActivity {

	public static final int NO_REQUEST = 0;

	public ActivityResultLauncher xlsPicker, vendrPicker;

	public void clickImportarVENDR(View v) {
		// Abrir component para importar arquivo VENDR
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		// EXTRA_LOCAL_ONLY restricts the picker to documents already on the device.
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		intent.setType("application/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		vendrPicker.launch(intent);
	}

	public void clickImportarXls(View v) {
		// Abrir component para importar arquivo XLS
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		intent.setType("application/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		xlsPicker.launch(intent);
	}

	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_importar_mob3);

		this.xlsPicker = this.registerForActivityResult(new n0_2(4),
				new ImportMob3ResultListener(this, 0));

		this.vendrPicker = this.registerForActivityResult(new n0_2(4),
				new ImportMob3ResultListener(this, 1));
	}

}
