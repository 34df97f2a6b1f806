/*
 * Publishes a selection of catalogue tables for sharing and shows the resulting share code, with
 * ways to copy it, send it or clear it. Checkbox states are restored from preferences on open, and
 * the stored shared_code decides the mode through updateControls. With no code the user can pick
 * tables and publish; with a code the selection is locked and the code panel is shown.
 * clickExportar builds the list of table names and passes it to a DialogActionListener after
 * confirmation. getShareText builds the message that tells a recipient how to import using the
 * code.
 */
package com.lannotro.vendas;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.report.BackPressFinisher;

import app.catalog.DialogActionListener;

import java.util.ArrayList;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import app.ui4.PriceTableClickListener;
import app.ui4.ShareCheckedListener;
import app.ui4.ShareClickListener;
import app.ui4.ShareExportTask;

public class FireShareActivity extends VMAppCompatActivity {

    public static final int DEFAULT_POSITION = 0;

    public CheckBox exportClientes, exportProdutos, exportTabPrecos, exportCondPagtos, exportCobrancas, exportMarcas, exportImagens,
    exportCustos, exportEstoque;
    public TextView selectProductBrandsButton;
    public TextView selectTabPrecosButton;
    public final ArrayList exportItems;
    public final ArrayList shareItems;
    public View publishButton;
    public View copyButton;
    public View sendButton;
    public View codeLayout;
    public EditText codeText;

    /**
     * One PriceTableClickListener class serves both links: index 0 marks product brands and index
     * 1 marks price tables.
     */
    public final PriceTableClickListener productBrandsListener = new PriceTableClickListener(this,DEFAULT_POSITION);
    public final PriceTableClickListener tabPrecosListener = new PriceTableClickListener(this, 1);

    /**
     * Builds three lines joined by Constants.lineSeparator: a heading, the store link from
     * VMApp.getPlayStoreUrl, and import steps ending in a link with the saved shared_code
     * appended. If the stored code is empty, the link ends at the slash.
     */
    public static String getShareText() {
        String text = "";
        // makes sure ShareExportTask is initialized before reading the preference
        int status = ShareExportTask.STATUS_OK;
        String SHARED_CODE = PdfShareUtils.getPreference("shared_code");
        String lineSeparator = Constants.lineSeparator;
        text = text + "_Passos para importar os cadastros:_" + lineSeparator;
        text = text + "*Passo 1*: Instale o app da playstore: " + VMApp.getPlayStoreUrl() + lineSeparator;
        text = text + "*Passo 2*: Acesse o menu lateral do APP, Outras opções, Exportar/Importar cadastros e cole o link " + ("https://links.example/" + SHARED_CODE);
        return text;
    }

    public FireShareActivity() {
        super();
        this.exportItems = new ArrayList<>();
        this.shareItems = new ArrayList<>();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_share);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        BackPressFinisher callback = new BackPressFinisher(this, 28);
        getOnBackPressedDispatcher().addCallback(this, callback);
        this.exportClientes = findViewById(R.id.chkExportarClientes);
        this.exportProdutos = findViewById(R.id.chkExportarProdutos);
        this.exportTabPrecos = findViewById(R.id.chkExportarTabPreco);
        this.exportCondPagtos = findViewById(R.id.chkExportarCondPagto);
        this.exportCobrancas = findViewById(R.id.chkExportarFormaCob);
        this.exportMarcas = findViewById(R.id.chkExportarMarcas);
        this.exportImagens = findViewById(R.id.chkExportarFotosProdutos);
        this.exportCustos = findViewById(R.id.chkCustos);
        this.exportEstoque = findViewById(R.id.chkEstoque);
        this.publishButton = findViewById(R.id.btnPublicar);
        this.codeLayout = findViewById(R.id.llcodigo);
        this.codeText = findViewById(R.id.txtcodigo);
        this.copyButton = findViewById(R.id.btncopy);
        this.sendButton = findViewById(R.id.btnSend);
        // Hidden up front; updateControls below sets the final visibility from the stored code.
        this.codeLayout.setVisibility(View.INVISIBLE);
        this.copyButton.setOnClickListener(new ShareClickListener(this, DEFAULT_POSITION));
        this.sendButton.setOnClickListener(new ShareClickListener(this, 1));
        this.selectProductBrandsButton = findViewById(R.id.btnSelecMarcasProdutos);
        this.selectProductBrandsButton.setOnClickListener(this.productBrandsListener);
        this.selectTabPrecosButton = this.findViewById(R.id.btnSelecTabPrecos);
        this.selectTabPrecosButton.setOnClickListener(this.tabPrecosListener);
        // Each box restores its last saved state and falls back to unchecked when no value is
        // stored.
        this.exportClientes.setChecked(PdfShareUtils.getPreferenceBoolean("chkClientes", false));
        this.exportProdutos.setChecked(PdfShareUtils.getPreferenceBoolean("chkProdutos", false));
        this.exportImagens.setChecked(PdfShareUtils.getPreferenceBoolean("chkImagens", false));
        this.exportMarcas.setChecked(PdfShareUtils.getPreferenceBoolean("chkMarcas", false));
        this.exportCondPagtos.setChecked(PdfShareUtils.getPreferenceBoolean("chkCondPagto", false));
        this.exportCobrancas.setChecked(PdfShareUtils.getPreferenceBoolean("chkFormaCob", false));
        this.exportTabPrecos.setChecked(PdfShareUtils.getPreferenceBoolean("chkTabPreco", false));
        this.exportCustos.setChecked(PdfShareUtils.getPreferenceBoolean("chkCustos", false));
        this.exportEstoque.setChecked(PdfShareUtils.getPreferenceBoolean("chkEstoque", false));
        // makes sure ShareExportTask is initialized before reading the preference
        int status = ShareExportTask.STATUS_OK;
        String productCode = PdfShareUtils.getPreference("shared_code");
        // Must run after every control above is bound, because updateControls touches all of them.
        updateControls(productCode);
        CheckBox checkBox = exportImagens;
        ShareCheckedListener listener = new ShareCheckedListener(this);
        // Only the images box gets a change listener.
        checkBox.setOnCheckedChangeListener(listener);
    }

    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_fire_share, menu);
        return true;
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_limpar: {
                // Stores empty export info, then passes an empty code so updateControls enables
                // the selection controls and hides the code panel. This branch returns the
                // superclass result rather than true.
                ShareExportTask.saveExportInfo("");
                updateControls("");
                return super.onOptionsItemSelected(item);
            }
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public final void updateControls(String productCode){
        // TextUtils.isEmpty treats both null and "" as empty. In that case nothing is published
        // yet, so every control is enabled. A non-empty code such as "X1" disables the controls,
        // greys the two links and shows the code panel.
        boolean profile = TextUtils.isEmpty(productCode);
        this.publishButton.setEnabled(profile);
        this.exportClientes.setEnabled(profile);
        this.exportProdutos.setEnabled(profile);
        this.exportImagens.setEnabled(profile);
        this.exportMarcas.setEnabled(profile);
        this.exportCondPagtos.setEnabled(profile);
        this.exportCobrancas.setEnabled(profile);
        this.exportTabPrecos.setEnabled(profile);
        this.exportCustos.setEnabled(profile);
        this.exportEstoque.setEnabled(profile);
        this.selectProductBrandsButton.setEnabled(profile);
        this.selectTabPrecosButton.setEnabled(profile);
        // Links use the blue link colour when active and grey when locked, so they look disabled
        // as well as being disabled.
        int color = profile ? this.selectProductBrandsButton.getResources().getColor(R.color.color_blue_link) : this.selectProductBrandsButton.getResources().getColor(R.color.cinza);
        this.selectProductBrandsButton.setTextColor(color);
        int color2 = profile ? this.selectTabPrecosButton.getResources().getColor(R.color.color_blue_link) : this.selectTabPrecosButton.getResources().getColor(R.color.cinza);
        this.selectTabPrecosButton.setTextColor(color2);
        this.codeLayout.setVisibility(profile ? View.INVISIBLE : View.VISIBLE);
        // The code field shows the stored code, or is emptied when the code is empty.
        this.codeText.setText(productCode);
    }

    public void clickExportar(View view) {
        // Names here are camelCase (tabPrecos, condPagtos, cobrancas) and differ from the
        // spreadsheet export's list, so whatever consumes them must expect this spelling.
        ArrayList tabelasSelecionadas = new ArrayList();
        if(this.exportClientes.isChecked()) {
            tabelasSelecionadas.add("empresas");
        }
        if(this.exportProdutos.isChecked()) {
            tabelasSelecionadas.add("produtos");
        }
        if(this.exportTabPrecos.isChecked()) {
            tabelasSelecionadas.add("tabPrecos");
        }
        if(this.exportCondPagtos.isChecked()) {
            tabelasSelecionadas.add("condPagtos");
        }
        if(this.exportCobrancas.isChecked()) {
            tabelasSelecionadas.add("cobrancas");
        }
        if(this.exportMarcas.isChecked()) {
            tabelasSelecionadas.add("marcas");
        }
        if(this.exportImagens.isChecked()) {
            tabelasSelecionadas.add("imagens");
        }
        // With nothing checked, only a message is shown.
        if(tabelasSelecionadas.isEmpty()) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.nenhuma_opcao_selecionada));
        }
        else {
            // The confirmation cannot be dismissed by tapping outside it. Confirming passes the
            // list to DialogActionListener with code 2.
            AlertDialog.Builder onClick = new AlertDialog.Builder(this).setTitle(getString(R.string.compartilhar)).setMessage(VMApp.currentApp.getString(R.string.deseja_compartilhar_os_dados)).setCancelable(false).setPositiveButton(17039370, new DialogActionListener(2, this, tabelasSelecionadas));
            AlertDialog.Builder dialog = onClick.setNegativeButton(17039360, null);
            AlertDialog alert = dialog.show();
        }
    }

    public void clickUpload(View view){
        // Opens UploadActivity on top of this screen without finishing this screen.
        Intent intent = new Intent(this, UploadActivity.class);
        startActivity(intent);
    }
}
