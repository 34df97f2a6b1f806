/*
 * Lists records that are loaded in the background from the ids in the "fetchList" extra, and
 * prints or shares the selected ones. onCreate restores the format and print-option checkboxes
 * from preferences, creates the adapter and starts the BackgroundJob. printOrShare turns the
 * active rows and the checkboxes into an id list plus two bit masks. After a confirmation dialog,
 * it hands these to ExportarLayoutConfirmListener.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;

import app.adapter.ContactRecord;
import app.adapter.ObjectCallback2;
import app.adapter.RowAdapter;

import app.report.BackgroundJob;
import app.report.ExportarLayoutConfirmListener;

import app.ui2.PdfShareUtils;

import app.ui3.EntityHistoryDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

import app.sql.SqlUtils;

public class HomeLstExportarLeiouteActivity
	extends VMAppCompatActivity
	implements ObjectCallback2
{
	/**
	 * The format flags are distinct powers of two, so they combine with OR into one mask; for
	 * example, PDF plus CSV is 1 | 4 = 5.
	 */
	public final int flagPdf = 1;
	public final int flagExcel = 2;
	public final int flagCsv = 4;
	public final int flagJson = 8;
	public final int flagThirdPartyLayout = 16;

	/**
	 * The print options form a separate mask. Their values overlap the format flags, so they are
	 * kept in their own int and under their own preference prefix.
	 */
	public final int flagPdfGrouped = 1;
	public final int flagHidePrice = 2;

	// preference keys are these prefixes followed by the flag value
	public final String prefKeyText = HomeLstExportarLeiouteActivity.this.getClass().getName()+ "BASE_TEXT";
	/**
	 * For example, the CSV checkbox reads the key made of the class name, "BASE_TEXT" and 4.
	 */
	public final String prefKeyOpt = HomeLstExportarLeiouteActivity.this.getClass().getName()+  "BASE_OPT";

	public RowAdapter adapter;
	public ArrayList fetchList;
	public ProgressDialog progressDialog;

	public CheckBox checkPdf;
	public CheckBox checkExcel;
	public CheckBox checkCsv;
	public CheckBox checkJson;
	public CheckBox checkThirdPartyLayout;
	public CheckBox checkPdfGrouped;
	public CheckBox checkHidePrice;

	@Override
	public final void onObject(Object object) {
		ContactRecord contactRecord = (ContactRecord) object;

		new EntityHistoryDialog(this,contactRecord.code).show();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_lst_exportar_leioute_activity);
		fetchList = new ArrayList();

		// Without extras the activity stops here, before the checkboxes, the adapter and the job
		// are set up.
		if (getIntent().getExtras() == null)
			return;


		fetchList = getIntent().getExtras().getStringArrayList("fetchList");

		checkPdf = (CheckBox)findViewById(R.id.chk_anexa_pdf);
		checkExcel = (CheckBox)findViewById(R.id.chk_anexa_excel);
		checkCsv = (CheckBox)findViewById(R.id.chk_anexa_csv);
		checkJson = (CheckBox)findViewById(R.id.chk_anexa_json);
		checkThirdPartyLayout = (CheckBox)findViewById(R.id.chk_anexa_futura_sistemas);
		checkPdfGrouped = (CheckBox)findViewById(R.id.chk_pdf_agrupado);
		checkHidePrice = (CheckBox)findViewById(R.id.chk_ocultar_preco);

		// PDF and grouped PDF default to checked when no preference is stored; every other box
		// defaults to unchecked.
		checkPdf.setChecked(PdfShareUtils.getPreferenceBoolean(prefKeyText + flagPdf, true));

		checkExcel.setChecked(PdfShareUtils.getPreferenceBoolean( SqlUtils.newBuilder(prefKeyText).append(flagExcel).toString() , false));
		checkCsv.setChecked(PdfShareUtils.getPreferenceBoolean( SqlUtils.newBuilder(prefKeyText).append(flagCsv).toString(), false));
		checkJson.setChecked(PdfShareUtils.getPreferenceBoolean( SqlUtils.newBuilder(prefKeyText).append(flagJson).toString(), false));
		checkThirdPartyLayout.setChecked(PdfShareUtils.getPreferenceBoolean( SqlUtils.newBuilder(prefKeyText).append(flagThirdPartyLayout).toString(), false));

		checkPdfGrouped.setChecked(PdfShareUtils.getPreferenceBoolean( prefKeyOpt + flagPdfGrouped, true));
		checkHidePrice.setChecked(PdfShareUtils.getPreferenceBoolean( SqlUtils.newBuilder(prefKeyOpt).append(flagHidePrice).toString(), false));


		adapter = new RowAdapter(this, this, 0);

		// The adapter already exists when the job starts, and the list view is attached to it
		// right after.
		new BackgroundJob(this,this, fetchList).execute();

		ListView ltPedidos = (ListView) findViewById(R.id.lvGrupoPdf);
		ltPedidos.setAdapter(adapter);
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_lst_exportar_leioute, menu);
		return true;
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.action_selecionar_todos_pedidos:
				ContactRecord contactRecord;
				// Marks every non-null row active and redraws the list.
				for (int i = 0; i < adapter.getCount(); i++) {
					contactRecord = (ContactRecord) adapter.getItem(i);
					if (contactRecord != null)
						contactRecord.active = true;
				}
				adapter.notifyDataSetInvalidated();

				break;

			case R.id.action_agr_pdf_imprimir:

				printOrShare(true);

				break;

			case R.id.action_agr_share:
				printOrShare(false);

				break;

		}

		return true;
	}

	public final void printOrShare(boolean isToPrint) {
		ArrayList<Long> selectedIds = new ArrayList<Long>();
		int sendFlags = 0;


		ContactRecord contactRecord;
		// Only non-null rows with active set contribute their id.
		for (int i = 0; i < adapter.getCount(); i++) {
			contactRecord = (ContactRecord) adapter.getItem(i);
			if ((contactRecord != null) && (contactRecord.active)) {
				selectedIds.add(contactRecord.id);
			}
		}

		// Printing always uses PDF alone and ignores the format checkboxes. Sharing uses exactly
		// the checked formats.
		if (isToPrint)
			sendFlags |= flagPdf;
		else {
			if (checkPdf.isChecked())
				sendFlags |= flagPdf;
			if (checkExcel.isChecked())
				sendFlags |= flagExcel;
			if (checkCsv.isChecked())
				sendFlags |= flagCsv;
			if (checkJson.isChecked())
				sendFlags |= flagJson;
			if (checkThirdPartyLayout.isChecked())
				sendFlags |= flagThirdPartyLayout;
		}

		// The print options come from the checkboxes in both modes; for example, grouped on and
		// hide price off gives 1.
		int printoptions = 0;
		printoptions |= checkPdfGrouped.isChecked() ? flagPdfGrouped : 0;
		printoptions |=  checkHidePrice.isChecked() ? flagHidePrice : 0;


		// The missing-selection message takes precedence over the missing-format message. When
		// printing, sendFlags is at least 1, so only sharing with no format checked reaches the
		// second message. Sharing with Excel and JSON checked gives 2 | 8 = 10 and continues to
		// the dialog.
		if (selectedIds.size() == 0) {
			PdfShareUtils.showMessage(this, getString(R.string.nenhum_pedido_selecionado));
		} else if (sendFlags == 0) {
			PdfShareUtils.showMessage(this, getString(R.string.nenhum_formato_selecionado));
		} else {
			new AlertDialog.Builder(this)
					.setMessage(isToPrint ? VMApp.currentApp.getString(R.string.imprimir) : VMApp.currentApp.getString(R.string.compartilhar))
					.setPositiveButton(VMApp.currentApp.getString(R.string.continuar), new ExportarLayoutConfirmListener(this, selectedIds, sendFlags, printoptions, isToPrint))

					.setNegativeButton(android.R.string.cancel, null)
					.show();


		}

	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Hides a progress dialog that is still visible when the activity comes back.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.hide();
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
