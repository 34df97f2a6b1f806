/*
 * Shows the items of one price table in a list fed by a CursorLoader and filtered by text typed in
 * the action-bar search view. onCreate reads the table from the "idtabpreco" extra, and every
 * reload goes through restartLoader. onCreateLoader then builds a LIKE query from filtro and the
 * table id, and onLoadFinished hands the cursor to the adapter and updates the empty text and
 * retry button. Reloads also happen on a ReportConfig data-changed event, after an OK result from
 * the add-product screen, and when a search is submitted. Menu actions open dialogs to adjust
 * prices, print, import from another table, or add products.
 */
package com.lannotro.vendas.drawer;

import app.engine.StringUtils;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.ClickHandler;

import app.report.ActionCountDownTimer;
import app.report.BloquearListener;
import app.report.DismissDialogListener;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.OrderUtils;
import app.report.SpreadsheetHandler;
import app.report.SyncJobList;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import app.loader.LoaderManager2;

import app.ui.CustomListAdapter;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.task.ActionHandler;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.DialogChoiceListener;
import app.ui3.ReportOptionsDialog;

import app.sync2.SalesUris;

import app.ui4.PriceTableCursorAdapter;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.ReportConfig;

public class HomeLstTabPrecosItensActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, LoaderCallbacks, EventSink {
    public static final int DEFAULT_INDEX = 0;
    public PriceTableCursorAdapter adapter;
    public TextView emptyText;
    /**
     * Starts empty, so the first query matches every item of the table.
     */
    public String filtro = "";
    public ListView listView;
    public View optionsPanel;
    public View retryButton;
    /**
     * Holds the pending search countdown so the next keystroke can cancel it.
     */
    public ActionCountDownTimer searchTimer;
    public PriceTable tabPreco;

    @Override
    public final void notify(int id, Object... args) {
        // Only the data-changed event reloads the list; other event ids are ignored.
        if (id == ReportConfig.EVENT_DATA_CHANGED) {
            restartLoader();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_tabpreco_itens_activity);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 17));
        // Paired with removeListener in onDestroy, so the registry does not keep notifying a
        // destroyed activity.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_DATA_CHANGED);
        Bundle args = getIntent().getExtras();
        // tabPreco is only assigned when the extra is present, and both the query and the menu
        // actions read it later.
        if (args != null && args.containsKey("idtabpreco")) {
            this.tabPreco = DatabaseHelper.getInstance(this).getPriceTable(args.getLong("idtabpreco", 0L));
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {
                actionbar.show();
                actionbar.setTitle(getString(R.string.title_activity_tabpreco_itens));
                actionbar.setSubtitle(this.tabPreco.tableName);
            }
        }
        this.adapter = new PriceTableCursorAdapter(this);
        this.emptyText = (TextView) findViewById(R.id.txt_sem_dados);
        this.optionsPanel = findViewById(R.id.rlpnlOpcoes);
        // The options panel stays hidden until setOptionsVisible(true) is called.
        this.optionsPanel.setVisibility(View.GONE);
        View viewById = findViewById(R.id.btn_retry);
        this.retryButton = viewById;
        // The retry button starts hidden; onLoadFinished shows it while sync jobs remain for this
        // table.
        viewById.setVisibility(View.GONE);
        this.retryButton.setOnClickListener(new ClickHandler(this, 7));
        this.listView = (ListView) findViewById(R.id.lvTabPrecoItens);
        // 1 is ListView.CHOICE_MODE_SINGLE, so at most one row is checked at a time.
        this.listView.setChoiceMode(1);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this, 12));
        // First load, run with the empty filter.
        restartLoader();
    }

    /**
     * Used for the first load and for every reload: filter changes, data events and activity
     * results.
     */
    public final void restartLoader() {
        LoaderManager2.getInstance(this).initLoader(6, this);
    }

    public final void setOptionsVisible(boolean visible) {
        // The adapter's showAdjust flag follows the panel's visibility, so the rows redraw in the
        // matching mode.
        this.adapter.showAdjust = visible;
        this.adapter.notifyDataSetInvalidated();
        this.optionsPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.adapter.notifyDataSetInvalidated();
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // Spaces in the search text act as wildcards
        String txtSearch = SalesUtils.escapeSqlString(this.filtro).toString().replace(" ", "%");
        String txtSearchAscii = AppUtils.transliterate(txtSearch.toString());
        // Example: with filtro "cafe po" the spaces become %, so ds_mat is matched with like
        // '%cafe%po%'. The transliterated copy is used only against ds_mat_busca. The table id is
        // bound to the ? placeholder, rows are sorted by ds_mat, and the _id alias gives the
        // cursor the column that Android cursor adapters expect.
        return new CursorLoader(this, SalesUris.tabPrecosItensProdutosUri, new String[]{"ite.*", "ite.idtabprecoitem as _id", "p.referencia", "p.ds_mat", "p.ds_mat_busca", "p.preco_venda"}, StringUtils.concat(OrderUtils.concatFive(" ite.idtabpreco = ? and (p.referencia like '%", txtSearch, "%' or p.ds_mat like '%", txtSearch, "%' or p.ds_mat_busca like '%"), txtSearchAscii, "%') \n"), new String[]{String.valueOf(this.tabPreco.tableId)}, "ds_mat");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // Swapped before the null check, so a null result also clears the list.
        this.adapter.swapCursor(cursor);
        if (cursor != null) {
            View view = this.emptyText;
            if (view != null) {
                // The empty text shows only when the cursor has zero rows.
                view.setVisibility(cursor.getCount() != 0 ? View.GONE : View.VISIBLE);
                SyncJobList jobList = SyncJobList.createJobList();
                jobList.addQueryParamsWithSuffix("CAD_TAB_PRECO_ITENS", String.valueOf(this.tabPreco.tableId));
                boolean isEmpty = jobList.isEmpty();
                // The retry button is shown while the job list built for this table id is not
                // empty. It is only updated when emptyText exists.
                this.retryButton.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's reference to the cursor that the loader is releasing.
        this.adapter.swapCursor(null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. requestCode is not checked, so any OK result reloads the list
        // and enqueues the sync for this table.
        if (resultCode == -1 && this.adapter != null) {
            restartLoader();
            SyncJobList jobList = SyncJobList.createJobList();
            jobList.addQueryParams("CAD_TAB_PRECO_ITENS", String.valueOf(this.tabPreco.tableId));
            jobList.enqueueIfPending();
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        this.filtro = query;
        restartLoader();
        // Returning false lets SearchView also run its default submit handling.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        CountDownTimer countDownTimer = this.searchTimer;
        if (countDownTimer != null) {
            // Cancelling the old timer before starting a new one keeps a single countdown alive,
            // restarted on every text change.
            countDownTimer.cancel();
        }
        (this.searchTimer = new ActionCountDownTimer(11, this, newText)).start();
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_tab_item_atualizar_precos) {
            // Opens the percentage input dialog only when PERM_CAD_TAB_PRECO is not blocked. The
            // OK button hands the EditText to BloquearListener.
            if (!SalesUtils.checkAccessBlocked(this, "PERM_CAD_TAB_PRECO")) {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.activity_dialog_input_box, null);
                builder2.setView(view);
                builder2.setTitle(getString(R.string.reajustar_precos));
                ((TextView) view.findViewById(R.id.txt_dialog_label_input_box)).setText(getString(R.string.percentual));
                final EditText editText = (EditText) view.findViewById(R.id.txt_dlg_input);
                builder2.setPositiveButton(android.R.string.ok, new BloquearListener(3, this, editText));
                builder2.setNegativeButton(android.R.string.cancel, new DismissDialogListener(22));
                builder2.show();
            }
        } else if (id == R.id.action_tab_item_imprimir) {
            new ReportOptionsDialog(this, new ActionHandler(19, this, this.tabPreco)).dialog.show();
        } else if (id == R.id.action_tab_item_exibir_preco_cadastro) {
            // The menu check mark and the adapter's showPrices flag flip together. invalidateViews
            // redraws the rows already on screen.
            item.setChecked(!item.isChecked());
            this.adapter.showPrices = !this.adapter.showPrices;
            this.adapter.notifyDataSetInvalidated();
            this.listView.invalidateViews();
        } else if (id == R.id.action_tab_item_importar_tab) {
            // Same attachment condition that onPrepareOptionsMenu uses to hide this item. The
            // dialog lists the current user's price tables with position 0 preselected and routes
            // the choice to SpreadsheetHandler.
            if (!CompanyProfile.current().hasAttachments() && !SalesUtils.checkAccessBlocked(this, "PERM_CAD_TAB_PRECO")) {
                ArrayList list = DatabaseHelper.getInstance(this).getTabPrecos(CompanyProfile.current().userId, false);
                final SpreadsheetHandler handler = new SpreadsheetHandler(this, list, this, 5);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setNegativeButton(android.R.string.cancel, null);
                CustomListAdapter listAdapter = new CustomListAdapter(this, 0, 7);
                listAdapter.inflater = LayoutInflater.from(this);
                listAdapter.addAll(list);
                builder.setSingleChoiceItems(listAdapter, 0, new DialogChoiceListener(handler, 1));
                builder.setTitle(getString(R.string.importar_de));
                builder.show();
            }
        } else if (id == R.id.action_tab_precos_adic_prod && !SalesUtils.checkAccessBlocked(this, "PERM_CAD_TAB_PRECO")) {
            // When the table has open status, only a message is shown and the add-product screen
            // is not opened.
            if (this.tabPreco.hasOpenStatus()) {
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.foi_definido_no_cadastro_da_tabela_que_sera_usado_o_percentual_de_acrescimo_ou_desconto__para_incluir_produtos_avulsos_deve_informar_zero_nos_dos_percentuais__processo_cancelado));
            } else {
                Intent myIntent = new Intent(this, HomeLstTabPrecosAdicionarProdActivity.class);
                myIntent.putExtra("idtabpreco", this.tabPreco.tableId);
                // Request code 1; the result returns to onActivityResult, which reloads the list
                // on RESULT_OK.
                startActivityForResult(myIntent, 1);
            }
        }
        // Checked after the chain. android.R.id.home matches none of the ids above, so those
        // branches fall through to super.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_tabpreco_itens, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.produto_ou_codigo));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_tab_item_importar_tab);
        if (menuItem != null) {
            // The import item is hidden whenever the current company has attachments, matching the
            // guard in onOptionsItemSelected.
            menuItem.setVisible(!CompanyProfile.current().hasAttachments());
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_DATA_CHANGED);
        super.onDestroy();
    }

    /**
     * Walks the adapter's current cursor from the first row and looks each item up by the long in
     * column 0. It attaches the product loaded by changedAt and skips rows whose lookup returns
     * null. With no cursor or no rows, it returns an empty list. The cursor is left positioned
     * past its last row.
     */
    public final List getItemsFromCursor() {
        List<PriceTableItem> itens = new ArrayList();
        Cursor cursor = this.adapter.getCursor();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PriceTableItem itemTabPreco = DatabaseHelper.getDefaultInstance().findPriceTableItem(cursor.getLong(0));
                if (itemTabPreco != null) {
                    itemTabPreco.tableRef = DatabaseHelper.getDefaultInstance().loadProduto(itemTabPreco.changedAt);
                    itens.add(itemTabPreco);
                }
            } while (cursor.moveToNext());
        }
        return itens;
    }
}
