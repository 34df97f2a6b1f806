/*
 * Lets the user pick products to add to the price table whose id arrives in the "idtabpreco"
 * extra. onCreate builds the adapter and the filter chips in the order the controller needs, then
 * links the four chips to filter sheets through one shared MultiListener. It links the all and
 * clear buttons and starts a BackgroundJob with this activity. Unlike the list screens, it uses no
 * loader. Saving goes through a confirmation dialog whose OK button is handled by
 * DialogClickHandler3 code 14.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import app.db.ReportConfig;
import app.report.AdicionarProdClickListener;
import app.report.BackgroundJob;
import app.report.DialogClickHandler3;
import app.report.FilterActionClickListener;
import app.report.MultiListener;
import app.sync.ChipFilterController;
import app.adapter.RowAdapter2;
import app.ui2.FilterChipItem;

import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * Adds products to a price table (extra "idtabpreco"). The products found by the chosen filters
 * (brand, description, category, type, or all) are listed with their price; the checked ones are
 * added on confirmation.
 */
public class HomeLstTabPrecosAdicionarProdActivity extends VMAppCompatActivity {

    public static final int DEFAULT_CODE = 0;
    /**
     * The request code the price table items screen starts this one with.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Zero when the starting intent has no "idtabpreco" extra.
     */
    public long priceTableId;
    /**
     * The event raised once the products are added, so the price table screens reload.
     */
    public int eventCode = ReportConfig.EVENT_ID_H;
    public RowAdapter2 adapter;
    public ListView listView;
    /**
     * The chip filters. The filter sheets add chips through chipFilter, the all and clear buttons
     * through queryFilter, and the loader reads filterState.
     */
    public ChipFilterController chipFilter;
    public ChipFilterController queryFilter;
    public ChipFilterController filterState;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_tabpreco_adicionar_prod_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        priceTableId = getIntent().getLongExtra("idtabpreco", 0L);

        // The adapter gets this activity and code 9; the list is attached before any data is
        // loaded.
        adapter = new RowAdapter2(this, 9);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);

        chipFilter = new ChipFilterController();
        // Both aliases share the same controller, so chips added through one are seen through the
        // others.
        queryFilter = chipFilter;
        filterState = chipFilter;
        // Bound, initialized and refreshed before the chips are added, then built; findChip is
        // called only after build.
        chipFilter.bindGroup((ChipGroup) findViewById(R.id.chipGroup));
        chipFilter.initialize();
        chipFilter.refresh();
        chipFilter.add(new FilterChipItem("nome", getString(R.string.res_marca)));
        chipFilter.add(new FilterChipItem("nome_fantasia", getString(R.string.descricao_do_produto)));
        chipFilter.add(new FilterChipItem("iduf", getString(R.string.res_categoria_do_produto)));
        chipFilter.add(new FilterChipItem("tipo", getString(R.string.res_tipo_do_produto)));
        chipFilter.build();
        // One callback serves all four sheets; the codes 13 to 16 passed to each chip's listener
        // tell them apart.
        MultiListener sheetCallback = new MultiListener(this, 11);
        chipFilter.findChip("nome").chip.setOnClickListener(new FilterActionClickListener(this, sheetCallback, 13));
        chipFilter.findChip("nome_fantasia").chip.setOnClickListener(new FilterActionClickListener(this, sheetCallback, 14));
        chipFilter.findChip("iduf").chip.setOnClickListener(new FilterActionClickListener(this, sheetCallback, 15));
        chipFilter.findChip("tipo").chip.setOnClickListener(new FilterActionClickListener(this, sheetCallback, 16));
        // Codes 0 and 1 select the all and the clear actions of the same listener class.
        findViewById(R.id.btn_todos).setOnClickListener(new AdicionarProdClickListener(this, 0));
        findViewById(R.id.btn_limpar).setOnClickListener(new AdicionarProdClickListener(this, 1));

        // Started last, once the adapter and chips it may use exist.
        new BackgroundJob(this, this).execute(new Void[0]);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_tabpreco_adicionar_prod, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_salvar) {
            // Nothing is added until OK; Cancel has no listener and only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.confirmar))
                    .setMessage(getString(R.string.incluir_os_produtos_selecionados_na_tabela))
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler3(this, 14))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
