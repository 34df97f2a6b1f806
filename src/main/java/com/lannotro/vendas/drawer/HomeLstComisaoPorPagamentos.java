/*
 * Lists commission rows for payments, filtered through buttons placed in a flow panel and by a
 * month period. onCreate adds the first panel button with the filter popup, attaches the adapter,
 * reads the intent extras and wires the period arrows before the first reloadData. reloadData
 * rebuilds the filter map from every later button's hint and subtitle, falls back to the period's
 * date range when no button is filled, and then starts a BackgroundJob on this activity. The
 * selection, text and date dialogs each pass the tapped button to their callbacks, and the search
 * view changes query and queryActive before reloading.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;


import app.report.BackgroundJob;
import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.RowListener;
import app.report.PagamentosMenuListener;
import app.report.SpreadsheetHandler;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.sales.callback.CallbackDispatcher3;
import app.sales.callback.DispatchCallback;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import app.ui.RowAdapter;

import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.ui4.BackPressCallback;

import app.db.CompanyProfile;
import app.db.PaymentTitle;
import app.db.Salesperson;

import app.dialog.DialogHolder;

import app.engine.HttpRequest2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HomeLstComisaoPorPagamentos extends VMAppCompatActivity implements SearchView.OnQueryTextListener
{
    /**
     * Rebuilt from scratch on every reloadData. Keys are button hint texts or the two period keys,
     * and values are the escaped subtitles or formatted dates.
     */
    public final HashMap<String, String> filters = new HashMap<String, String>();
    public RowAdapter adapter;

    public View rightButton;
    public View leftButton;
    public FlowLayout filterPanel;
    public TextView emptyText;
    public TextView monthText;
    public ListView listView;
    /**
     * Month period that supplies the fallback date range and the label under the arrows; created
     * in onCreate.
     */
    public CalendarPeriod period;
    public long empresaId = 0;
    public long pedidoId = 0;
    /**
     * Defaults to "R" and is replaced only when the intent has a "tipo" extra.
     */
    public String tipo = "R";

    public String query = "";
    /**
     * True only after a non-empty search is submitted; onQueryTextChange always resets it to
     * false.
     */
    public boolean queryActive = false;

    public static final int DEFAULT_VALUE = 0;
    public final HashMap<String, String> selections = new HashMap<String, String>();
    public final androidx.appcompat.app.ScreenClickHandlers monthListener;
    public final PagamentosMenuListener filterListener0;
    public final PagamentosMenuListener filterListener1;
    public final PagamentosMenuListener filterListener2;
    public final PagamentosMenuListener filterListener3;
    public final PagamentosMenuListener filterListener4;
    public final PagamentosMenuListener filterListener5;

    public HomeLstComisaoPorPagamentos() {
        monthListener = new androidx.appcompat.app.ScreenClickHandlers(this, 28);
        filterListener0 = new PagamentosMenuListener(this, 0);
        filterListener1 = new PagamentosMenuListener(this, 1);
        filterListener2 = new PagamentosMenuListener(this, 2);
        filterListener3 = new PagamentosMenuListener(this, 3);
        filterListener4 = new PagamentosMenuListener(this, 4);
        filterListener5 = new PagamentosMenuListener(this, 5);
    }

    /**
     * The first button added gets the filter icon and every later one gets the overflow icon.
     * reloadData relies on this order, because it skips the child at index 0 as the menu button.
     */
    public final MenuButtonView addFilterButton() {
        MenuButtonView result = new MenuButtonView(this);
        Resources res = getResources();
        int resId = (filterPanel.getChildCount() == 0) ? R.drawable.img_filtro : R.drawable.menu_overflow;
        result.setImageResurce(res.getDrawable(resId));
        filterPanel.addView(result);
        return result;
    }

    /**
     * Offers a multiple-choice list of the salespeople returned for the current company profile's
     * id, with the tapped button passed to the callback.
     */
    public final void showSelectionDialog(MenuButtonView button) {
        HttpRequest2 selector = new HttpRequest2();
        selector.context = this;
        selector.items = Salesperson.getByGroup(CompanyProfile.current().profileId);
        selector.multiple = true;
        selector.listener = new DispatchCallback(14, this, button);
        selector.show();
    }

    /**
     * The OK handler gets both the EditText and the button, so it can carry the typed text back to
     * that button; Cancel only dismisses.
     */
    public final void showInputDialog(MenuButtonView button) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(button.getButtonText());
        EditText edit = new EditText(this);
        dialog.setView(edit);
        dialog.setPositiveButton(getString(android.R.string.ok), new DialogClickHandler(this, 10, edit, button));
        dialog.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(13));
        dialog.show();
    }

    /**
     * The range picker opens preset to the start and the end of the current month.
     */
    public final void showDatePicker(MenuButtonView button) {
        DateValue startDate = SalesUtils.startOfMonth();
        DateValue endDate = SalesUtils.endOfMonth();
        DialogHolder dialog = new DialogHolder(this, 15);
        ((AlertDialog.Builder) dialog.dialog).setTitle(button.getButtonText());
        dialog.setDateRange((Date) startDate.value, (Date) endDate.value);
        CallbackDispatcher3 callback = new CallbackDispatcher3(14, this, button);
        dialog.list = callback;
        dialog.show2();

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_lst_titulos_baixas, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.cliente1));
        searchView.setOnQueryTextListener(this);
        SalesUtils.adjustSearchViewWidth(searchView);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Collects one commission entry for each adapter row into a list for the spreadsheet
        // handler. There is no return after show(), so control then falls through to the super
        // call below.
        if (id == R.id.action_imprimir_baixa_titulos) {
            ArrayList comissions = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                comissions.add(adapter.getCommission(i));
            }
            ActionDialog dlg = new ActionDialog(this, new SpreadsheetHandler(this, 0, this, comissions));
            dlg.requestCode = 105;
            dlg.show();
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_comissao_por_pagamento_activity);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed.
        BackPressCallback callback = new BackPressCallback(this, 1);
        getOnBackPressedDispatcher().addCallback(this, callback);

        leftButton = findViewById(R.id.img_mes_left);
        monthText = findViewById(R.id.txt_mes);
        rightButton = findViewById(R.id.img_mes_right);
        filterPanel = findViewById(R.id.flowPanel);
        MenuButtonView periodButton = addFilterButton();

        String buttonText = getString(R.string.filtrar);
        periodButton.setButtonText(buttonText);
        periodButton.inflateMenu(R.menu.popup_add_filtro_titulos_baixas_comissoes);
        periodButton.listener = filterListener0;

        adapter = new RowAdapter(this, 2, (byte) 0);
        listView = findViewById(R.id.lvTitulos);

        emptyText = findViewById(R.id.txt_baixa_no_data);

        listView.setAdapter(adapter);
        OnItemClickListener n = new RowListener(4);
        listView.setOnItemClickListener(n);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "nome" extra is read but its value is discarded.
            if (extras.containsKey("nome")) {
                extras.getString("nome", "");
            }
            if (extras.containsKey("idempresa")) {
                empresaId = extras.getLong("idempresa", 0);
            }
            if (extras.containsKey("idpedido")) {
                pedidoId = extras.getLong("idpedido", 0);
            }
            HashMap<Long, PaymentTitle> cache = PaymentTitle.classCache;
            if (extras.containsKey("tipo")) {
                tipo = extras.getString("tipo", "R");
            }
        }
        new AccountGroups("");
        // The period must exist before the label below is set and before reloadData, which reads
        // its range when no filter is filled.
        period = new CalendarPeriod(2);
        TextView monthView = monthText;
        View leftView = leftButton;
        View rightView = rightButton;
        androidx.appcompat.app.ScreenClickHandlers v = this.monthListener;
        v.getClass();
        // Both arrows share one listener, whose d field refers back to this activity; the cast
        // below reads the period through it.
        leftView.setOnClickListener(v);
        rightView.setOnClickListener(v);
        monthView.setText(((HomeLstComisaoPorPagamentos) v.d).period.formatLabel());
        // The month label gets its own listener, built around the arrow listener.
        monthView.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(v, 27));
        // Initial load, done after the period and the filter panel are ready.
        this.reloadData();
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        // Any change in the search text clears the query, so typing resets the search and only a
        // submitted search filters.
        query = "";
        queryActive = ("").length() > 0;
        reloadData();
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        query = s;
        queryActive = s.length() > 0;
        reloadData();
        return false;
    }

    public final void reloadData() {
        filters.clear();

        // the first child of the panel is the "filter" menu button itself
        for (int i = 1; i < filterPanel.getChildCount(); i++) {
            MenuButtonView button = (MenuButtonView) filterPanel.getChildAt(i);
            // Buttons whose subtitle is empty add nothing to the filter map.
            if (!button.getSubtitleText().equals("")) {
                filters.put(button.getHintText(), SalesUtils.escapeSqlString(button.getSubtitleText()));
                // A button with hint "DT_PEDIDO_INI" also adds a second entry, keyed by its value
                // text with its detail text as the value. This second entry is not escaped.
                if ("DT_PEDIDO_INI".equals(button.getHintText())) {
                    filters.put(button.getValueText(), button.getDetailText());
                }
            }
        }
        // With no filled button the list falls back to the current period. Its first and last days
        // are formatted as yyyy-MM-dd under "DT_PEDIDO_INI" and "DT_PEDIDO_FIM".
        if (filters.size() == 0) {
            filters.put("DT_PEDIDO_INI", period.getRangeStart().formatPattern("yyyy-MM-dd"));
            filters.put("DT_PEDIDO_FIM", period.getRangeEnd().formatPattern("yyyy-MM-dd"));
        }
        // The job is created with this activity, so it can read the filter map built above.
        new BackgroundJob(this).execute();
    }


}
