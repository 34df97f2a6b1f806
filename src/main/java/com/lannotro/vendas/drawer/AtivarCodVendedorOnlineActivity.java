/*
 * Links this device to a seller code, which is either scanned as a QR code through
 * startActivityForResult with request code 0 or pasted into a text dialog. Whether the stored sync
 * info has a non-empty sidag decides the screen state. When it does, the status view and the exit
 * menu item are active and both activation buttons are disabled. A code of at least 10 characters
 * opens a confirm dialog. A true result starts SellerActivationTask with the table names.
 * Otherwise ConsultarLicencaTask fetches and stores the license and then starts
 * SellerActivationTask2. Exiting the profile blanks the user's sids and refreshes the screen.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import adapters.ClearDatabaseTask;
import app.sync2.ApiClient;
import callbacks.BooleanCallback;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.PortraitCaptureActivity;
import app.db.DatabaseHelper;
import app.ui2.SalesUtils;
import app.ui.ConfirmDialog;
import app.report.SellerActivationTask;
import app.report.SellerActivationTask2;
import app.report.TextInputListener;
import scanner.ScanIntentBuilder;
import app.util.AppUtils;
import app.util.LicenseMapper;

import org.json.JSONObject;

/**
 * @deprecated
 */
@Deprecated
public class AtivarCodVendedorOnlineActivity extends AppCompatActivity {
	
	public TextView txtPerfilAtual;
	public Button btnAtivarVendedor;
	public Button btnAtivarQrCode;
	/**
	 * Visible only while the sync info holds a non-empty sidag; atualizarStatus sets this.
	 */
	public View llStatus;
	/**
	 * If a dialog has been set here, onResume hides it and onStop dismisses it.
	 */
	public ProgressDialog progressDialog;
    public static final int DEFAULT_POSICAO = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_cod_vendedor_online);

		llStatus = findViewById(R.id.ll_status);
		txtPerfilAtual = (TextView) findViewById(R.id.txt_perfil_atual);
		btnAtivarVendedor = (Button) findViewById(R.id.btn_ativar_vendedor);
		btnAtivarQrCode = (Button) findViewById(R.id.btn_ativar_qr_code);
		
		// Needs every view above already bound, because atualizarStatus writes to all of them.
		atualizarStatus();
	}
	
	@Override
	public final void onResume() {
		// A dialog still showing is only hidden here; onStop is what dismisses it.
		super.onResume();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.hide();
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		if (progressDialog == null)
			return;
		progressDialog.dismiss();
	}
	
	/**
	 * Each widget re-reads the sync info. An empty sidag hides the status and enables both
	 * buttons, and a non-empty one does the reverse. The label reads GERENTE when the profile for
	 * profileId is active, and VENDEDOR otherwise.
	 */
	public final void atualizarStatus() {
		llStatus.setVisibility(!TextUtils.isEmpty(AppUtils.getSyncInfoFor(AtivarCodVendedorOnlineActivity.this).sidag) ? View.VISIBLE : View.GONE);
		final DatabaseHelper daoHelper = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
		txtPerfilAtual.setText(daoHelper.findProfile(daoHelper.profileId)
				.isActive() ? "GERENTE" : "VENDEDOR");
		btnAtivarVendedor.setEnabled(!!TextUtils.isEmpty(AppUtils.getSyncInfoFor(AtivarCodVendedorOnlineActivity.this).sidag));
		btnAtivarQrCode.setEnabled(!!TextUtils.isEmpty(AppUtils.getSyncInfoFor(AtivarCodVendedorOnlineActivity.this).sidag));
	}
	
	public final void confirmarCodigoVendedor(final String codigo) {
		// A 9-character code stops here with an error message, while a 10-character code goes on
		// to the confirm dialog.
		if (codigo.length() < 10) {
			AppUtils.showMessage(AtivarCodVendedorOnlineActivity.this, "Código do vendedor inválido.");
			return;
		}

		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.txtMensagem.setText("É recomendado excluir os dados para evitar problemas de sincronização.");
		confirmDialog.chkOpcao.setText("Excluir dados.");
		confirmDialog.setOpcaoVisivel(Boolean.TRUE);
		confirmDialog.btnConfirmar.setText("Continuar");
		confirmDialog.setConfirmarVisivel(Boolean.TRUE);
		confirmDialog.setConfirmarHabilitado(Boolean.TRUE);
		// The cancel button is hidden, so the dialog closes through confirm and the listener below
		// decides the path.
		confirmDialog.setCancelarVisivel(Boolean.FALSE);
		confirmDialog.listener = new BooleanCallback() {

			@Override
			public void onResult(Boolean confirmResult) {
				// A true result activates with the table list passed in. Any other result checks
				// the license first.
				if (confirmResult) {
					new SellerActivationTask(AtivarCodVendedorOnlineActivity.this,
							AtivarCodVendedorOnlineActivity.this, ClearDatabaseTask.getTableNames(), codigo).execute();
				} else {
					new ConsultarLicencaTask(AtivarCodVendedorOnlineActivity.this, codigo).execute();
				}
			}
		};

		confirmDialog.exibir();
	}

	public void clickAtivarQRCode(View view) {
		// The scanner uses portrait capture, a locked orientation and a beep. Request code 0 is
		// what onActivityResult matches.
		final ScanIntentBuilder qrcode = new ScanIntentBuilder(AtivarCodVendedorOnlineActivity.this);
		qrcode.formatos = ScanIntentBuilder.FORMATOS_PADRAO;
		qrcode.captureActivity = PortraitCaptureActivity.class;
		qrcode.extras.put("SCAN_ORIENTATION_LOCKED", Boolean.TRUE);
		qrcode.extras.put("BEEP_ENABLED", Boolean.TRUE);
		startActivityForResult(qrcode.criarIntent(), 0);
	}

	public void clickAtivarVendedor(View v) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(AtivarCodVendedorOnlineActivity.this);
		builder.setTitle("Cole o código do vendedor");
		final EditText editText = new EditText(this);
		editText.setHint("código do vendedor");
		builder.setView(editText);

		// OK hands the EditText to TextInputListener, and cancel only closes the dialog.
		builder.setPositiveButton(android.R.string.ok, new TextInputListener(AtivarCodVendedorOnlineActivity.this, editText));
		builder.setNegativeButton(android.R.string.cancel, new DismissListener());

		final AlertDialog inputDialog = builder.create();
		inputDialog.show();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the scanner's request code is handled. A cancelled scan returns a non-OK result and
		// does nothing.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				confirmarCodigoVendedor(data.getStringExtra("SCAN_RESULT"));
			}
		}
	}

	  @Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_opcoes_online, menu);
		return true;
	}
	  
	  @Override
	public final boolean onPrepareOptionsMenu(Menu menu) { 
		  // This runs each time before the menu shows, so exit is enabled only while a sidag is
		  // linked.
		  final MenuItem menuSair = menu.findItem(R.id.menu_sair_integracao);
		  menuSair.setEnabled(!TextUtils.isEmpty(AppUtils.getSyncInfoFor(AtivarCodVendedorOnlineActivity.this).sidag));
		  return true;
	  }
	  
	  @Override
	public final boolean onOptionsItemSelected(MenuItem item) {
			final int id = item.getItemId();
			
			if (id == R.id.menu_sair_integracao) {
				// Confirmar ação
				final Dialog dg = new AlertDialog.Builder(AtivarCodVendedorOnlineActivity.this)
							.setTitle("Sair")
							.setMessage("Deseja sair do perfil?")
							.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
                                    // Both sid values for the current userId are saved as empty
                                    // strings. atualizarStatus then re-enables the activation
                                    // buttons and hides the status.
                                    DatabaseHelper.getInstance(AtivarCodVendedorOnlineActivity.this).saveUsuarioSids(AppUtils.getSyncInfoFor(AtivarCodVendedorOnlineActivity.this).userId, "", ""); //desvincula o usuario
									atualizarStatus();
								}
							})
							.setNegativeButton(android.R.string.cancel, null)
							.show();
			}
			
			// Every item is reported as handled, including ones not matched above.
			return true;
	  }

    /**
     * The license lookup runs off the UI thread. On success the license is stored and activation
     * continues with SellerActivationTask2. On failure a message is shown.
     */
    public final class ConsultarLicencaTask extends AsyncTask<String, Void, Boolean> {

        public ProgressDialog progressDialog;
        public Context contexto;
        public String mensagem = "";
        public String codigo;

        public ConsultarLicencaTask(AtivarCodVendedorOnlineActivity activity, String código) {
            super();
            this.contexto = activity;
            this.codigo = código;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // The wait dialog is modal: it can't be cancelled by back or by an outside touch.
            progressDialog = ProgressDialog.show(contexto, "", VMApp.getResText(R.string.favor_aguarde));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
			AppUtils.getCurrentConfig();
        }

        @Override
        public final Boolean doInBackground(String... params) {
            // The result stays false for a null response, an error flag or any exception. In the
            // first two cases mensagem explains why, and after an exception it stays empty.
            Boolean result = false;

            try {
				final JSONObject retorno = ApiClient.consultarLicenca(codigo);

				if (retorno == null) {
					mensagem = "Não foi possível realizar a consulta.";
				} else {
					if (retorno.optBoolean("error")) {
						mensagem = retorno.optString("msg");
                    } else {
                        // getJSONObject throws when "lic" is absent. The catch below turns that
                        // into a false result.
                        final JSONObject lic = retorno.getJSONObject("lic");
                        LicenseMapper.syncLicense(lic);
						SalesUtils.updateLicense(lic);
						// Success is set only after both license updates complete without
						// throwing.
						result = true;
					}
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // The dialog is dismissed first on the UI thread, before either branch runs.
            progressDialog.dismiss();

            if (result) {
				new SellerActivationTask2(AtivarCodVendedorOnlineActivity.this, AtivarCodVendedorOnlineActivity.this).execute();
			} else {
                // The fixed prefix is followed by mensagem, which is blank if an exception
                // occurred.
                AppUtils.showMessage(((Activity) contexto),
                        android.support.v4.media.c_2.a("Não foi possível completar a operação.\r\n")
                                .append(mensagem).toString());
            }
        }

    }
}
