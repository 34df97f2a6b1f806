/*
 * Edits a billing method record. The screen is wired on creation, and a worker thread loads the
 * record into formaCobranca. The save menu item validates the chosen boleto option, checks that
 * the reference is unique for the user, stores the record, sends it through EntitySync and returns
 * its id to the caller. The four radio buttons share checkedListener, and showLayoutFor shows only
 * the credential panel for a kind code: "" for none, "P", "B" or "A". Saving depends on
 * formaCobranca having been assigned first.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.report.FormaCobClickListener;
import app.report.ActionClickListener2;
import app.report.ProductEditTask;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.db.EntitySync;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;

import app.adapter.CheckedChangeDispatcher;

import app.util.ConditionList;

/**
 * Edição de forma de cobrança
 */

public class HomeFormaCobEdicaoActivity extends VMAppCompatActivity {

	public static final int DEFAULT_VALUE = 0;

	/**
	 * Stays 0 unless the starting intent carries an "idcobranca" extra.
	 */
	public long idCobranca = 0L;

	public RadioButton semBoletoRadio;
	public RadioButton pagSeguroRadio;
	public RadioButton boletoFacilRadio;
	public RadioButton asaasRadio;
	public EditText referenceInput;
	public EditText descriptionInput;
	public Spinner avistaSpinner;
	public TextView activeText;

	public View pagSeguroLayout;
	public EditText pagSeguroEmailInput;
	public EditText pagSeguroTokenInput;

	public View boletoFacilLayout;
	public EditText boletoFacilTokenInput;

	public View asaasLayout;
	public EditText asaasTokenInput;
	public TextView videoLink;
	public Button pasteApiKeyButton;
	public Button openAsaasButton;

	/**
	 * One listener instance receives the changes from all four radio buttons.
	 */
	public final CheckedChangeDispatcher checkedListener = new CheckedChangeDispatcher(this, 8);
	/**
	 * Null until the loader thread assigns it.
	 */
	public PaymentMethod formaCobranca;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_forma_cob_edicao_activity);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("idcobranca")) {
				idCobranca = extras.getLong("idcobranca", DEFAULT_VALUE);
			}
		}

		View boletosLayout = findViewById(R.id.llConfigBoletos);
		VMApp currentApp = VMApp.currentApp;
		boletosLayout.setVisibility(View.VISIBLE);

		pagSeguroLayout = findViewById(R.id.ll_pagseguro);
		boletoFacilLayout = findViewById(R.id.ll_boletofacil);
		asaasLayout = findViewById(R.id.ll_boleto_asaas);

		semBoletoRadio = findViewById(R.id.rb_sem_boleto);
		pagSeguroRadio = findViewById(R.id.rb_pagseguro);
		boletoFacilRadio = findViewById(R.id.rb_boleto_facil);
		asaasRadio = findViewById(R.id.rb_boleto_asaas);

		referenceInput = findViewById(R.id.txt_forma_cob_refer);
		descriptionInput = findViewById(R.id.txt_edicao_desc);
		avistaSpinner = findViewById(R.id.cmbAVista);
		activeText = findViewById(R.id.txt_ativo);

		pagSeguroEmailInput = findViewById(R.id.txt_pag_seguro_email);
		pagSeguroTokenInput = findViewById(R.id.txt_pag_seguro_token);

		boletoFacilTokenInput = findViewById(R.id.txt_boletofacil_token);
		asaasTokenInput = findViewById(R.id.txt_boleto_asaas_token);

		View warningLayout = findViewById(R.id.ll_boleto_aviso);

		videoLink = findViewById(R.id.txt_ver_video_boleto);
		pasteApiKeyButton = findViewById(R.id.btn_asaas_colar_api_key);
		openAsaasButton = findViewById(R.id.btn_abrir_asaas);

		semBoletoRadio.setOnCheckedChangeListener(checkedListener);
		pagSeguroRadio.setOnCheckedChangeListener(checkedListener);
		boletoFacilRadio.setOnCheckedChangeListener(checkedListener);
		asaasRadio.setOnCheckedChangeListener(checkedListener);

		// Hides the PagSeguro and Boleto Fácil options, so on screen only "no boleto" and Asaas
		// can be picked; the save checks still cover the hidden ones if they end up checked.
		pagSeguroRadio.setVisibility(View.GONE);
		boletoFacilRadio.setVisibility(View.GONE);
		warningLayout.setVisibility(View.VISIBLE);

		pasteApiKeyButton.setOnClickListener(new FormaCobClickListener(this, 0));

		openAsaasButton.setOnClickListener(new FormaCobClickListener(this, 1));

		videoLink.setOnClickListener(new ActionClickListener2(0));
		
        // The record is loaded on a worker thread. Saving dereferences formaCobranca, so the save
        // item is ignored until it has been assigned.
        Thread cobrancaLoader = new Thread(new ProductEditTask(this, 6));

		cobrancaLoader.start();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_forma_cob_edicao, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Only the save item is handled; any other id returns false.
		if (item.getItemId() != R.id.action_salvar_forma_cobranca) {
			return false;
		}

		if (formaCobranca == null) {
			return true;
		}

		// A blocked user gets nothing saved, but the event still counts as handled.
		if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_FORMA_COBRANCA")) {
			return true;
		} else {
			// The checks run in order and only the first failure is shown: no option chosen,
			// PagSeguro with an empty e-mail or token, Boleto Fácil with an empty token, or Asaas
			// with a token under 20 characters. A 19-character key is rejected and a 20-character
			// key passes.
			if (!semBoletoRadio.isChecked() && !pagSeguroRadio.isChecked() && !boletoFacilRadio.isChecked()
					&& !asaasRadio.isChecked()) {
				PdfShareUtils.showMessage(this,
						VMApp.currentApp.getString(R.string.nehuma_opcao_de_boleto_definida));
			} else if (pagSeguroRadio.isChecked() && ((pagSeguroEmailInput.getText().toString().length() == 0)
					|| (pagSeguroTokenInput.getText().toString().length() == 0))) {
				PdfShareUtils.showMessage(this,
						VMApp.currentApp.getString(R.string.dados_da_conta_do_pagseguro_invalidos));
			} else if (boletoFacilRadio.isChecked()
					&& (boletoFacilTokenInput.getText().toString().length() == 0)) {
				PdfShareUtils.showMessage(this,
						VMApp.currentApp.getString(R.string.dados_do_token_boletobancario_com_invalido));
			} else if (asaasRadio.isChecked()
					&& (asaasTokenInput.getText().toString().length() < 20)) {
				PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.dados_do_token_asaas_invalido));
			} else {
				// The reference is copied into the record before the uniqueness query, which binds
				// it as the only parameter.
				formaCobranca.reference = referenceInput.getText().toString();

				DatabaseHelper db = DatabaseHelper.getDefaultInstance();

				// Counts this user's methods with the same reference, ignoring case, and leaves
				// out the record itself by idcobranca. If "BOL" is already stored, entering "bol"
				// gives a count of 1 and blocks the save. A new record has paymentId 0 at this
				// point.
				String selectQuery = "SELECT count(referencia) FROM formas_cobrancas where idusuario = " + db.userId
						+ " and referencia =?  COLLATE NOCASE  and idcobranca <> " + formaCobranca.paymentId;

				SQLiteDatabase dbRead = db.getReadableDatabase();

				String[] params = { formaCobranca.reference };

				Cursor cursor = dbRead.rawQuery(selectQuery, params);

				// A count query without grouping always yields exactly one row, so reading column
				// 0 after moveToFirst is valid.
				cursor.moveToFirst();

				int reference_count = cursor.getInt(0);

				cursor.close();
				
				if (reference_count > 0) {
					PdfShareUtils.showMessage(this,
							String.format(VMApp.currentApp.getString(
									R.string.o_codigo_s_ja_esta_sendo_utilizado_em_outra_forma_de_cobranca),
									formaCobranca.reference));
				} else {

					if (formaCobranca.paymentId == 0) {
						// novo registro, atribui o usuário atual
						formaCobranca.sequence = CompanyProfile.current().userId;
					}

					formaCobranca.label = descriptionInput.getText().toString();
					// Spinner position 0 stores "S"; any other position stores "N".
					formaCobranca.payoutMode = avistaSpinner.getSelectedItemPosition() == 0 ? "S" : "N";
					// The validation above guarantees a checked radio here, so kind always gets
					// one of "", "P", "B" or "A".
					if (semBoletoRadio.isChecked()) {
						formaCobranca.kind = "";
					} else if (pagSeguroRadio.isChecked()) {
						formaCobranca.kind = "P";
					} else if (boletoFacilRadio.isChecked()) {
						formaCobranca.kind = "B";
					} else if (asaasRadio.isChecked()) {
						formaCobranca.kind = "A";
					}

					// primeiramente limpa todos os campos
					formaCobranca.bolletoToken = "";
					formaCobranca.info = "";
					formaCobranca.extraInfo = "";

					// Because all three fields were cleared first, credentials of a previously
					// chosen provider are dropped when the kind changes. Only the fields for the
					// current kind are refilled, and kind "" keeps all three empty.
					switch (formaCobranca.kind) {

					case "A": {
						formaCobranca.bolletoToken = ConditionList.readText(asaasTokenInput);
						break;
					}
					case "B": {
						formaCobranca.bolletoToken = ConditionList.readText(boletoFacilTokenInput);
						break;
					}
					case "P": {
						formaCobranca.info = ConditionList.readText(pagSeguroEmailInput);
						formaCobranca.extraInfo = ConditionList.readText(pagSeguroTokenInput);
						break;
					}
					}

					// Captured before saveFormaCobranca runs, so the choice between "CAD" and
					// "UPD" reflects paymentId as it was when save was pressed.
					boolean isNew = formaCobranca.paymentId == 0;
					db.saveFormaCobranca(formaCobranca);
					
					SQLiteDatabase dbWrite = db.getWritableDatabase();
					// The id returned here, not paymentId, is what goes back to the caller under
					// "_id".
					long idForCob = EntitySync.sendBillingMethod(dbWrite, formaCobranca, isNew ? "CAD" : "UPD");

					Intent resultIntent = new Intent();
					resultIntent.putExtra("_id", idForCob);
					// RESULT_OK is set only on this successful path; a failed validation keeps the
					// screen open with no result.
					setResult(RESULT_OK, resultIntent);

					finish();
				}
			}

		}
		return true;
	}

	/**
	 * Each recognised code shows at most one credential panel and hides the others; any other code
	 * leaves the panels as they were.
	 */
	public final void showLayoutFor(String paymentMethod) {
		switch (paymentMethod) {
			case "": {
				pagSeguroLayout.setVisibility(View.GONE);
				boletoFacilLayout.setVisibility(View.GONE);
				asaasLayout.setVisibility(View.GONE);
				break;
			}
			case "P": {
				pagSeguroLayout.setVisibility(View.VISIBLE);
				boletoFacilLayout.setVisibility(View.GONE);
				asaasLayout.setVisibility(View.GONE);
				break;
			}
			case "B": {
				pagSeguroLayout.setVisibility(View.GONE);
				boletoFacilLayout.setVisibility(View.VISIBLE);
				asaasLayout.setVisibility(View.GONE);
				break;
			}
			case "A": {
				pagSeguroLayout.setVisibility(View.GONE);
				boletoFacilLayout.setVisibility(View.GONE);
				asaasLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
