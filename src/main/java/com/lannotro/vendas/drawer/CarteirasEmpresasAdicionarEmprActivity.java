/*
 * Lets the user pick companies from a list and add them to the portfolio whose id arrives in the
 * "idcarteira" extra. The screen registers with the shared ReportConfig instance under
 * requestCode, and the notify() callback then closes it with RESULT_OK. A chip row chooses the
 * filter column, and each chip has its own click listener. The include menu item opens a
 * confirmation dialog only if at least one row is selected. The select-all item flips every row's
 * selection on each tap.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.RowAdapter2;

import app.report.CompanyAddClickListener;
import app.report.DynamicCallback;
import app.report.FilterActionClickListener;
import app.report.DialogClickHandler3;

import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.ui.ItemSelection;

import app.sync.ChipFilterController;

import app.ui2.PdfShareUtils;
import app.ui2.FilterChipItem;

import app.db.EventSink;
import app.db.ReportConfig;

public class CarteirasEmpresasAdicionarEmprActivity extends AppCompatActivity implements EventSink {

    /**
     * Default for a missing portfolio id and the integer tag for the first of each pair of chip
     * listeners.
     */
    public static final int NO_CODE = 0;
    /**
     * Stays 0 when the launching intent has no "idcarteira" extra.
     */
    public long idCarteira = 0L;
    /**
     * Key used both to register with ReportConfig and to recognise this screen's event in
     * notify().
     */
    public final int requestCode = 999;

    public RowAdapter2 adapter;
    public ListView listView;
    /**
     * Counts select-all taps, and its parity decides whether the next tap marks or clears the
     * rows.
     */
    public int selectAllToggles;
    public ChipFilterController chipFilter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carteiras_empresas_adicionar_empr_activity);

        // Paired with removeListener in onDestroy, so the shared ReportConfig instance does not
        // keep a reference to a destroyed activity.
        ReportConfig.getInstance().addListener(this, requestCode);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("idcarteira")) {
            idCarteira = extras.getLong("idcarteira", NO_CODE);
        }

        adapter = new RowAdapter2(this, 3, false);

        listView = findViewById(R.id.lvTabPrecoAdicProd);
        // Selection for inclusion is tracked by each ItemSelection's selected flag, not by the
        // ListView's checked position.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        chipFilter = new ChipFilterController();
        chipFilter.attachChipGroup((ChipGroup) findViewById(R.id.chipGroup));
        chipFilter.clearChips();
        chipFilter.enableSingleSelection();
        // addFirst puts the clear chip ahead of the column chips, and single selection allows only
        // one filter chip to be active at a time.
        chipFilter.addFirst(new FilterChipItem("CLEAR", getString(R.string.limpar)));
        chipFilter.add(new FilterChipItem("idempresa", getString(R.string.exibir_todos)));
        chipFilter.add(new FilterChipItem("nome", getString(R.string.nome_cliente)));
        chipFilter.add(new FilterChipItem("nome_fantasia",getString(R.string.nome_fantasia2)));
        chipFilter.add(new FilterChipItem("ds_cidade", getString(R.string.cidade)));
        chipFilter.add(new FilterChipItem("iduf", getString(R.string.uf2)));
        chipFilter.build();

        // One callback instance is shared by all four column filters, and the integer argument (0
        // for nome up to 3 for iduf) tells the listeners apart.
        DynamicCallback dynamicCallback = new DynamicCallback(this, NO_CODE);

        // Listeners are attached after build(), and findItem looks each chip up by the key given
        // to its FilterChipItem.
        chipFilter.findItem("idempresa").chip.setOnClickListener(new CompanyAddClickListener(this, NO_CODE));
        chipFilter.findItem("nome").chip.setOnClickListener(new FilterActionClickListener(this, dynamicCallback, NO_CODE));
        chipFilter.findItem("nome_fantasia").chip.setOnClickListener(new FilterActionClickListener(this, dynamicCallback, 1));
        chipFilter.findItem("ds_cidade").chip.setOnClickListener(new FilterActionClickListener(this, dynamicCallback, 2));
        chipFilter.findItem("iduf").chip.setOnClickListener(new FilterActionClickListener(this, dynamicCallback, 3));
        chipFilter.findItem("CLEAR").chip.setOnClickListener(new CompanyAddClickListener(this, 1));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_carteiras_empresas_add_empresas, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        ReportConfig.getInstance().removeListener(this, requestCode);
        super.onDestroy();
    }

    @Override
    public final void notify(int event, Object... params) {
        // Events with any other code are ignored, so only this screen's registration closes it.
        if (event == requestCode) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_incluir) {
            // Stops at the first selected row and shows a single confirmation; the dialog's OK
            // handler does the actual inclusion.
            for (int i = 0; i < adapter.getCount(); i++) {
                ItemSelection oItem = (ItemSelection) adapter.getItem(i);
                if (oItem != null && oItem.selected) {
                    new AlertDialog.Builder(this)
                            .setTitle(VMApp.currentApp.getString(R.string.incluir_clientes))
                            .setMessage(VMApp.currentApp.getString(R.string.confirma_a_inclusao_dos_clientes_na_carteira))
                            .setPositiveButton(android.R.string.ok, new DialogClickHandler3(this, 1))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    return true;
                }
            }

            // Reached only when no row is selected, including when the adapter is empty.
            PdfShareUtils.showMessage(this, this.getString(R.string.nenhum_lancamento_selecionado));
        }

        if (id == R.id.action_selecionar_todos) {
            // alterna entre marcar e desmarcar a cada toque
            for (int i = 0; i < adapter.getCount(); i++) {
                ItemSelection oItem = (ItemSelection) adapter.getItem(i);
                if (oItem != null) {
                    // The counter starts at 0, so the first tap clears every row and the second
                    // marks them all; odd counts mark rows, even counts clear them.
                    oItem.selected = selectAllToggles % 2 != 0;
                }
            }
            selectAllToggles++;
            // Rows are changed in place, so the adapter must be told to redraw them.
            adapter.notifyDataSetInvalidated();
        }
        return true;
    }


}
