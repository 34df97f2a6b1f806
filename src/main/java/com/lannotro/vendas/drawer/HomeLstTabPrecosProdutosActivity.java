/*
 * Shows the whole product catalogue priced through one price table's percentage adjustment. The
 * filtering runs in memory through a SearchFilter on the ProductListAdapter rather than through a
 * database query. onCreate loads the table from the "idtabpreco" extra, shows the percentage as an
 * increase or a discount, and runs an empty filter to fill the list. Typing restarts a countdown
 * timer. The menu toggles the adapter's showDiff flag or opens the report options dialog.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.report.ActionCountDownTimer;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui.SearchFilter;

import app.task.ActionHandler;

import app.ui2.PdfShareUtils;

import app.ui3.ReportOptionsDialog;

import app.ui4.ProductListAdapter;

import app.db.DatabaseHelper;
import app.db.PriceTable;

public class HomeLstTabPrecosProdutosActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener {
    public static final int DEFAULT_INDEX = 0;
    public ProductListAdapter adapter;
    public ListView listView;
    /**
     * Holds the pending search countdown so the next text change can cancel it.
     */
    public ActionCountDownTimer searchTimer;
    public PriceTable tabPreco;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_tabpreco_produtos, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.produto_ou_codigo));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_tabpreco_produtos_activity);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 18));
        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey("idtabpreco")) {
            this.tabPreco = DatabaseHelper.getInstance(this).getPriceTable(args.getLong("idtabpreco", 0L));
            TextView infoPerc = (TextView) findViewById(R.id.txt_info_perc);
            String perc;
            // Zero counts as an increase. A negative adjustment is shown as a discount of its
            // absolute value, with up to four decimals: -2.5 gives "2.5" and 10 gives "10".
            if (this.tabPreco.percentAdjust >= 0.0d) {
                perc = String.format(VMApp.currentApp.getString(R.string.s_de_acrescimo), PdfShareUtils.formatWithPattern("0.####", this.tabPreco.percentAdjust));
            } else {
                perc = String.format(VMApp.currentApp.getString(R.string.s_de_desconto), PdfShareUtils.formatWithPattern("0.####", Math.abs(this.tabPreco.percentAdjust)));
            }
            infoPerc.setText(String.format(VMApp.currentApp.getString(R.string.exibindo_todo_o_cadastro_de_produtos), perc));
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {
                actionbar.setTitle(getString(R.string.title_activity_tabpreco_itens));
                // The subtitle repeats the formatted percentage after the table name.
                actionbar.setSubtitle(this.tabPreco.tableName + " " + perc);
            }
        }
        // The adapter receives the table so it can apply its adjustment; it is created whether or
        // not the extra was present.
        this.adapter = new ProductListAdapter(this, this.tabPreco);
        this.listView = (ListView) findViewById(R.id.lvTabPrecoItens);
        // 1 is ListView.CHOICE_MODE_SINGLE.
        this.listView.setChoiceMode(1);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this, 13));
        // An empty query fills the list with the unfiltered catalogue on first display.
        onQueryTextSubmit("");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_tab_preco_cad_exibir_preco) {
            item.setChecked(!item.isChecked());
            // The check mark and showDiff flip together. invalidateViews redraws the rows already
            // visible.
            this.adapter.showDiff = !this.adapter.showDiff;
            this.adapter.notifyDataSetInvalidated();
            this.listView.invalidateViews();
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.action_tab_preco_cad_precos_imprimir) {
            new ReportOptionsDialog(this, new ActionHandler(19, this, this.tabPreco)).dialog.show();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        ProductListAdapter filter = this.adapter;
        // A new SearchFilter is built for each submit and applied to the current adapter.
        new SearchFilter(filter, 21).filter(query);
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        CountDownTimer countDownTimer = this.searchTimer;
        if (countDownTimer != null) {
            // Cancelling before restarting keeps one countdown running, restarted on each change.
            countDownTimer.cancel();
        }
        (this.searchTimer = new ActionCountDownTimer(12, this, newText)).start();
        return false;
    }
}
