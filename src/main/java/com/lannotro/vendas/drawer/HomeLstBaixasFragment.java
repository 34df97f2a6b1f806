/*
 * Lists settled payment titles, either received ones (titleType "R") or paid ones (any other
 * value), for the month in the period selector or for filters the user adds. The filters appear as
 * MenuButtonView chips in a FlowLayout. onCreate reads the intent extras, sets up the period
 * selector and adds the first "filter" chip, whose popup menu goes to filterListener1. reloadList
 * rebuilds filterValues from the other chips and then starts a BackgroundTask. The show*Filter
 * methods open date, text and salesperson pickers whose callbacks receive the chip being edited,
 * and removeFilterView drops a chip and reloads.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ScreenClickHandlers;
import androidx.fragment.app.BackPressCallbacks;

import app.adapter.BackgroundTask;
import app.sales.callback.CallbackDispatcher3;
import app.sales.callback.PaymentActions;
import app.db.CompanyProfile;
import app.db.PaymentTitle;
import app.db.Salesperson;
import app.db.Settlement;
import app.dialog.DialogHolder;
import app.engine.ActionDialog;
import app.engine.HttpRequest2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.ItemClickHandler;
import app.report.MenuFilterListener;
import app.task.ActionHandler;
import app.ui.RowAdapter;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HomeLstBaixasFragment extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

    public static final int DEFAULT_INDEX = 0;
	public RowAdapter adapter;

	// "R" para pagamentos recebidos; outros valores para pagamentos efetuados
	public String titleType = "R";

	/**
	 * Raw text of the "commatext_contas" extra, or empty when the extra is absent.
	 */
	public String contasList = "";

	public long companyId = 0;

	public long pedidoId = 0;

	public final HashMap filterTypes = new HashMap();

	/**
	 * Rebuilt from scratch on every reloadList call: each key is a chip's hint text, and each
	 * value is that chip's escaped subtitle.
	 */
	public final HashMap filterValues = new HashMap();

	public final ScreenClickHandlers navClickHandler = new ScreenClickHandlers(this, 26);

	public final MenuFilterListener filterListener1 = new MenuFilterListener(this, 1);

	public final MenuFilterListener filterListener2 = new MenuFilterListener(this, 2);

	public final MenuFilterListener filterListener3 = new MenuFilterListener(this, 3);

	public final MenuFilterListener filterListener4 = new MenuFilterListener(this, 4);

	public final MenuFilterListener filterListener5 = new MenuFilterListener(this, 5);

	public final MenuFilterListener filterListener6 = new MenuFilterListener(this, 6);

	public final MenuFilterListener defaultFilterListener = new MenuFilterListener(this, 0);

	/**
	 * Set together with hasSearch, so hasSearch is true exactly when searchQuery is not empty.
	 */
	public String searchQuery = "";

	public boolean hasSearch = false;

	public FlowLayout filterLayout;

	public View leftArrow, rightArrow;

	public TextView monthLabel;

	public ListView listView;

	public TextView emptyText;

	public CalendarPeriod periodModel;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_lst_titulos_pagos_activity);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		getOnBackPressedDispatcher().addCallback(this, new BackPressCallbacks(this, 21));

		leftArrow = findViewById(R.id.img_mes_left);
		monthLabel = (TextView)findViewById(R.id.txt_mes);
		rightArrow = findViewById(R.id.img_mes_right);

		filterLayout = (FlowLayout)findViewById(R.id.flowPanel);

		// Created while the FlowLayout is still empty, so this chip becomes child 0, which
		// reloadList skips as the "filter" button.
		MenuButtonView btn = createFilterButton();
		btn.setButtonText(getString(R.string.filtrar));
		btn.inflateMenu(R.menu.popup_add_filtro_titulos_baixas);
		btn.listener = filterListener1;

		adapter = new RowAdapter(this, 3, (byte)0);

		listView = (ListView)findViewById(R.id.lvTitulos);
		emptyText = (TextView)findViewById(R.id.txt_baixa_no_data);

		listView.setAdapter(adapter);
		// Row taps go to an ItemClickHandler bound to this activity.
		listView.setOnItemClickListener(new ItemClickHandler(this, 19));

		String grpContas = "";

		// Zero means no start time was passed, and the period then keeps its own default
		// alignment.
		long initialDate = 0L;

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.containsKey("nome")) {
				extras.getString("nome", "");
			}

			if (extras.containsKey("idempresa")) {
				companyId = extras.getLong("idempresa", 0);
			}

			if (extras.containsKey("idpedido")) {
				pedidoId = extras.getLong("idpedido", 0);
			}

			// leitura mantida: força a inicialização estática de PaymentTitle
			HashMap titleTypes = PaymentTitle.classCache;

            // titleType keeps "R" unless the extra is present, so the screen defaults to received
            // payments.
            if (extras.containsKey("tipo")) {
                titleType = extras.getString("tipo", "R");
            }

			if (extras.containsKey("grupo")) {
                grpContas = extras.getString("grupo", "");
            }
			
			if (extras.containsKey("commatext_contas")) {
				contasList = extras.getString("commatext_contas", "");
			}

			if (extras.containsKey("timeinmillis")) {
				initialDate = extras.getLong("timeinmillis");
			}
		}

		new AccountGroups(grpContas);

        periodModel = new CalendarPeriod(2);
        // The period is aligned to the passed time only when it is positive, so an explicit 0 is
        // treated as absent.
        if (initialDate > 0) {
            periodModel.alignTo(initialDate);
        }
        TextView label = monthLabel;
		View left = leftArrow;
		View right = rightArrow;
		ScreenClickHandlers action = navClickHandler;
		left.setOnClickListener(action);
		right.setOnClickListener(action);
		label.setText(((HomeLstBaixasFragment)action.d).periodModel.formatLabel());
		label.setOnClickListener(new ScreenClickHandlers(action, 25));

		// The exact string "R" selects the received-payments title; every other value, including
		// an empty one, gets the paid-payments title.
		if (titleType.equals("R")) {
			setTitle(getString(R.string.title_activity_lst_titulos_pagtos_recebidos));
		} else {
			setTitle(getString(R.string.title_activity_lst_titulos_pagtos_efetuados));
		}

		reloadList();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_lst_titulos_baixas, menu);
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.nome_ou_parcela));
        searchView.setOnQueryTextListener(this);
        SalesUtils.adjustSearchViewWidth(searchView);
        return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_imprimir_baixa_titulos) {
			// Every row currently in the adapter is passed to PaymentActions together with
			// titleType.
			ArrayList<Settlement> itens = new ArrayList<Settlement>();
			for (int i = 0; i < adapter.getCount(); i++) {
				Settlement s = adapter.getSettlement(i);
				itens.add(s);
			}
			int opt = 127;
			ActionDialog dialog = new ActionDialog(this, new PaymentActions(this, this, itens, titleType, 2));
			dialog.flags = opt;
			dialog.show();
		}
		if (item.getItemId() == R.id.action_resumo) {
			// Null rows are skipped, so the summary covers only settlements that actually exist.
			ArrayList<Settlement> selection = new ArrayList<Settlement>();
			for (int i = 0; i < adapter.getCount(); i++) {
				Settlement settlement = adapter.getSettlement(i);
				if (settlement != null) {
					selection.add(settlement);
				}
			}
			FinanTitulosEfetuadosPendentesActivity.showPaymentMethodSummary(this, selection);
		}
		// Home returns before reaching the superclass; the print and summary items fall through to
		// it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onQueryTextChange(String text) {
		// The typed text is ignored: any edit clears the stored query and reloads, so a search
		// applies only after it is submitted.
		searchQuery = "";
		hasSearch = searchQuery.length() > 0;
		reloadList();
		// Returning false leaves the SearchView's own default handling in place.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		searchQuery = query;
		hasSearch = searchQuery.length() > 0;
		reloadList();
		return false;
	}

	public final MenuButtonView createFilterButton() {
		MenuButtonView btn = new MenuButtonView(this);
		// The first chip gets the filter icon and every later chip gets the overflow icon, which
		// keeps child 0 recognisable as the filter button.
		if (filterLayout.getChildCount() == 0) {
			btn.setImageResurce(getResources().getDrawable(R.drawable.img_filtro));
		} else {
			btn.setImageResurce(getResources().getDrawable(R.drawable.menu_overflow));
		}
		filterLayout.addView(btn);
		return btn;
	}

	public final void removeFilterView(View view) {
		filterLayout.removeView(view);
		// Reloads right away so the removed chip's condition stops applying.
		reloadList();
	}

	public final void reloadList() {
		MenuButtonView view;
		HashMap filters = filterValues;
		filters.clear();

		// o primeiro filho é o botão "filtrar"; os demais são os filtros aplicados
		for (int childIndex = 1; childIndex < filterLayout.getChildCount(); childIndex++) {
			view = (MenuButtonView)filterLayout.getChildAt(childIndex);

			String subtitleText = view.getSubtitleText();
			// Chips with an empty subtitle carry no value and add no entry.
			if (subtitleText.equals("")) {
				continue;
			}

			filters.put(view.getHintText(), SalesUtils.escapeSqlString(subtitleText));
			// A start-date chip also stores a second pair, its value text mapped to its detail
			// text, so one chip can supply both ends of a range.
			if ("DT_PEDIDO_INI".equals(view.getHintText())) {
				filters.put(view.getValueText(), view.getDetailText());
			}
		}

		// sem filtros, usa o período exibido no seletor de mês
		if (filters.size() == 0) {
			String startDate = periodModel.getRangeStart().formatPattern("yyyy-MM-dd");
			String endDate = periodModel.getRangeEnd().formatPattern("yyyy-MM-dd");
			filters.put("DT_PEDIDO_INI", startDate);
			filters.put("DT_PEDIDO_FIM", endDate);
		}

		// The query runs in a BackgroundTask given this activity, so filterValues has to be
		// complete before this call.
		new BackgroundTask(this).execute();
	}

	public final void showDateFilter(MenuButtonView view) {
		// The date dialog always opens on the current calendar month, not on the month shown in
		// the selector.
		DateValue startDate = SalesUtils.startOfMonth();
		DateValue endDate = SalesUtils.endOfMonth();
		DialogHolder dialog = new DialogHolder(this, 15);
		((AlertDialog.Builder)dialog.dialog).setTitle(view.getButtonText());
		dialog.setDateRange((Date)startDate.value, (Date)endDate.value);
		// The dispatcher receives the chip view so that the chosen range can be written back onto
		// it.
		dialog.list = new CallbackDispatcher3(12, this, view);
		dialog.show2();
	}

	public final void showTextFilter(MenuButtonView view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(view.getButtonText());
		final EditText edtText = new EditText(this);
		builder.setView(edtText);
		// The OK handler is given both the EditText and the chip, so it can copy the typed text
		// onto the chip.
		builder.setPositiveButton(getString(android.R.string.ok), new DialogClickHandler(this, 6, edtText, view));
		builder.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(5));
		builder.show();
	}

	public final void showListFilter(MenuButtonView view) {
		HttpRequest2 picker = new HttpRequest2();
		picker.context = this;
		// Only salespeople in the current company profile's group are offered.
		picker.items = Salesperson.getByGroup(CompanyProfile.current().profileId);
		picker.authRequired = true;
		picker.listener = new ActionHandler(this, 12, view, false);
		picker.show();
	}
}
