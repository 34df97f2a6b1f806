/*
 * Data-reset screen where the user ticks which groups of records to erase and then confirms. The
 * groups are clients, client images, products, product images, price table, payment method,
 * payment terms, agenda, entries, or all of them. onCreate binds the ten checkboxes to fields.
 * clickZerarDados is the layout click handler: with at least one box ticked it configures a
 * ConfirmDialogBuilder and gives it a DoubleSeries listener built with this activity. onStop and
 * onResume handle progressDialog only when it has been set.
 */
package com.lannotro.vendas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.dialog.ConfirmDialogBuilder;

import app.ui2.PdfShareUtils;

import app.series.DoubleSeries;

import app.ui4.BackPressCallback;

public class ZerarDadosActivity extends VMAppCompatActivity {
    public static final int DEFAULT_CODE = 0;

    /**
     * Both lifecycle methods null-check this field, so the screen works when no progress dialog
     * has been shown.
     */
    public ProgressDialog progressDialog;

    public CheckBox selectAllCheck;
    public CheckBox clientsCheck;
    public CheckBox clientImagesCheck;
    public CheckBox productsCheck;
    public CheckBox productImagesCheck;
    public CheckBox priceTableCheck;
    public CheckBox paymentMethodCheck;
    public CheckBox paymentTermsCheck;
    public CheckBox agendaCheck;
    public CheckBox entriesCheck;

    public ZerarDadosActivity() {
        super();
    }

    //Botão de voltar
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zerar_dados);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Back presses go to BackPressCallback with code 0, bound to this activity's lifecycle so
        // it is removed on destroy.
        BackPressCallback callback = new BackPressCallback(this, 0);
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Every checkbox field is bound here; clickZerarDados reads them all and assumes onCreate
        // has run.
        selectAllCheck = (CheckBox)findViewById(R.id.chkZerarTodos);
        clientsCheck = (CheckBox)findViewById(R.id.chkZerarClientes);
        clientImagesCheck = (CheckBox)findViewById(R.id.chkZerarImagensClientes);
        productsCheck = (CheckBox)findViewById(R.id.chkZerarProdutos);
        productImagesCheck = (CheckBox)findViewById(R.id.chkZerarImagensProdutos);
        priceTableCheck = (CheckBox)findViewById(R.id.chkZerarTabPreco);
        paymentMethodCheck = (CheckBox)findViewById(R.id.chkZerarFormaCob);
        paymentTermsCheck = (CheckBox)findViewById(R.id.chkZerarCondPagtos);
        agendaCheck = (CheckBox)findViewById(R.id.chkZerarAgenda);
        entriesCheck = (CheckBox)findViewById(R.id.chkZerarLanc);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Dismissing on stop keeps the dialog from outliving the activity's window.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // hide() keeps the dialog instance, unlike the dismiss() in onStop.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    public void clickZerarDados(View v) {
        // Any single ticked box, select-all included, is enough to go on. Select-all is tested as
        // just one more box here and does not tick the others.
        if(selectAllCheck.isChecked() ||
        clientsCheck.isChecked() ||
        clientImagesCheck.isChecked() ||
        productsCheck.isChecked() ||
        productImagesCheck.isChecked() ||
        priceTableCheck.isChecked() ||
        paymentMethodCheck.isChecked() ||
        paymentTermsCheck.isChecked() ||
        agendaCheck.isChecked() ||
        entriesCheck.isChecked()
        ) {
            ConfirmDialogBuilder confirmDialog = new ConfirmDialogBuilder(this);
            ((AlertDialog) confirmDialog.dialog).setTitle(VMApp.currentApp.getString(R.string.excluir_dados));
            confirmDialog.messageView.setText(VMApp.currentApp.getString(R.string.deseja_continuar_e_apagar_os_dados));
            confirmDialog.confirmCheck.setText(getString(R.string.sim_entendi));
            // The continue button starts disabled and requireCheck is set, so confirming depends
            // on the acknowledgment check made visible below.
            confirmDialog.confirmButton.setEnabled(false);
            confirmDialog.confirmButton.setText(getString(R.string.continuar));
            confirmDialog.confirmCheck.setVisibility(View.VISIBLE);
            confirmDialog.confirmCheck.setText(getString(R.string.entendi));
            confirmDialog.requireCheck = true;
            // This listener receives the dialog's confirmation; the activity is passed in so it
            // can act on this screen.
            confirmDialog.listener = new DoubleSeries(this);
            confirmDialog.show();
        } else {
            // With nothing ticked only a message is shown, and no dialog opens.
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.nenhuma_opcao_selecionada));
        }
    }
}
