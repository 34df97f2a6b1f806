/*
 * Lets the user pick which tables to export to a spreadsheet, along with a year and brand filters,
 * then asks for confirmation before handing the chosen table names on. onCreate binds the eleven
 * checkboxes, pre-checks seven of them, wires the two brand-selection links to ExportClickListener
 * instances and fills the year spinner. The options menu opens a dialog for choosing active,
 * inactive or all records. clickExportar turns the checked boxes into a list of table names and
 * passes it to a DialogClickHandler once the user confirms.
 */
package com.lannotro.vendas;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import app.report.BackPressFinisher;

import java.util.ArrayList;
import java.util.Calendar;

import app.ui2.PdfShareUtils;

import app.ui3.DialogClickHandler;
import app.ui3.DialogClickHandler2;

import app.ui4.ExportClickListener;

public class ExportarExcelActivity extends VMAppCompatActivity {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Starts as "S", and nothing in this class assigns it again.
     */
    public String statusFilter = "S";

    /**
     * Both lists are final, so each is created once in the constructor and never replaced.
     */
    public final ArrayList pendingItems;
    public final ArrayList pendingBrands;

    /**
     * One listener class serves both links: index 1 marks the brands link and index 0 marks the
     * product brands link.
     */
    public final ExportClickListener brandsListener = new ExportClickListener(this, 1);
    public final ExportClickListener productBrandsListener = new ExportClickListener(this, DEFAULT_POSITION);

    public CheckBox exportClientes, exportProdutos, exportTabPrecos, exportPedidos, exportPedidosItens,
            exportTitulos, exportTitulosBaixas, exportCondPagtos, exportFormasCobrancas,
            exportMarcas, exportFotosProdutos;

    public TextView selectBrandsButton;
    public TextView selectProductBrandsButton;
    public Spinner yearSpinner;
    public ExportarExcelActivity() {
        super();
        this.pendingItems = new ArrayList<>();
        this.pendingBrands = new ArrayList<>();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportar_excel);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Registers a back callback with code 25, the same code the options dialog gives to
        // DialogClickHandler2.
        BackPressFinisher callback = new BackPressFinisher(this, 25);
        getOnBackPressedDispatcher().addCallback(this, callback);
        this.exportClientes = findViewById(R.id.chkExportarClientes);
        this.exportProdutos = findViewById(R.id.chkExportarProdutos);
        this.exportTabPrecos = findViewById(R.id.chkExportarTabPreco);
        this.exportPedidos = findViewById(R.id.chkExportarPedidos);
        this.exportPedidosItens = findViewById(R.id.chkExportarPedidosItens);
        this.exportTitulos = findViewById(R.id.chkExportarTitulos);
        this.exportTitulosBaixas = findViewById(R.id.chkExportarTitulosBaixas);
        this.exportCondPagtos = findViewById(R.id.chkExportarCondPagto);
        this.exportFormasCobrancas = findViewById(R.id.chkExportarFormaCob);
        this.exportMarcas = findViewById(R.id.chkExportarMarcas);
        this.exportFotosProdutos = findViewById(R.id.chkExportarFotosProdutos);
        this.selectProductBrandsButton = findViewById(R.id.btnSelecMarcasProdutos);
        this.selectProductBrandsButton.setOnClickListener(this.productBrandsListener);
        this.selectBrandsButton = findViewById(R.id.btnSelecMarcas);
        this.selectBrandsButton.setOnClickListener(this.brandsListener);
        this.yearSpinner = findViewById(R.id.cmbAno);
        // Seven tables start checked. exportPedidos, exportPedidosItens, exportTitulos and
        // exportTitulosBaixas are not set here, so they keep their layout state.
        this.exportClientes.setChecked(true);
        this.exportProdutos.setChecked(true);
        this.exportTabPrecos.setChecked(true);
        this.exportCondPagtos.setChecked(true);
        this.exportFormasCobrancas.setChecked(true);
        this.exportMarcas.setChecked(true);
        this.exportFotosProdutos.setChecked(true);
        ArrayList anos = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int ano = cal.get(Calendar.YEAR);
        // Lists years from the current one down to 2015, newest first. If the current year is Y,
        // the spinner holds Y minus 2014 entries and position 0 is the current year.
        for (int i = ano; i > 2014; i--) {
            anos.add(String.valueOf(i));
        }
        ArrayAdapter anoAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, anos);
        anoAdapter.setDropDownViewResource(17367049);
        this.yearSpinner.setAdapter(anoAdapter);
    }

    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_exportar_excel, menu);
        return true;
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_exportar_inativos:
                // Flips the item's check mark on every tap, then shows the choice dialog with the
                // first entry, active, preselected.
                item.setChecked(!item.isChecked());
                String[] items = {getString(R.string.ativos), getString(R.string.inativos), getString(R.string.todos)};
                new AlertDialog.Builder(this).setTitle(VMApp.currentApp.getString(R.string.opcoes)).setSingleChoiceItems(items, DEFAULT_POSITION, new DialogClickHandler2(this, 25)).setNegativeButton(17039360, null).show();
                // Breaks instead of returning, so the superclass still receives this item; only
                // home returns true directly.
                break;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void clickExportar(View view) {
        // Table names are added in checkbox order. With only clients and brands checked, the list
        // is [empresas, marcas].
        ArrayList tabelasSelecionadas = new ArrayList();
        if (this.exportClientes.isChecked()) {
            tabelasSelecionadas.add("empresas");
        }
        if (this.exportProdutos.isChecked()) {
            tabelasSelecionadas.add("produtos");
        }
        if (this.exportTabPrecos.isChecked()) {
            tabelasSelecionadas.add("tabprecos");
        }
        if (this.exportPedidos.isChecked()) {
            tabelasSelecionadas.add("pedidos");
        }
        if (this.exportPedidosItens.isChecked()) {
            tabelasSelecionadas.add("pedidos_itens");
        }
        if (this.exportTitulos.isChecked()) {
            tabelasSelecionadas.add("titulos");
        }
        if (this.exportTitulosBaixas.isChecked()) {
            tabelasSelecionadas.add("titulos_baixas");
        }
        if (this.exportCondPagtos.isChecked()) {
            tabelasSelecionadas.add("cond_pagtos");
        }
        if (this.exportFormasCobrancas.isChecked()) {
            tabelasSelecionadas.add("formas_cobrancas");
        }
        if (this.exportMarcas.isChecked()) {
            tabelasSelecionadas.add("marcas");
        }
        if (this.exportFotosProdutos.isChecked()) {
            tabelasSelecionadas.add("imagens");
        }
        // With nothing checked, the user gets a message and no dialog opens.
        if (tabelasSelecionadas.size() == 0) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.nenhuma_opcao_selecionada));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(VMApp.currentApp.getString(R.string.exportar_dados));
        // The dialog cannot be dismissed by tapping outside it. The positive button passes the
        // list to DialogClickHandler with code 5, while the negative button only closes the
        // dialog.
        builder.setMessage(VMApp.currentApp.getString(R.string.confirma_a_exportacao_dos_dados)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogClickHandler(5, this, tabelasSelecionadas)).setNegativeButton(17039360, null);
        builder.create().show();
    }
}
