/*
 * Daily cash-book screen. It lists the entries of a period built from a chosen day and filters
 * them by entry type (all, "R" or "D", from the radio buttons), by submitted search text and by a
 * stored list of selected account ids. The starting day comes from preferences only if it was
 * saved today; otherwise it is the current time. reloadEntries turns the radio state into
 * typeFilter and starts a BackgroundJob on this activity. The menu builds a per-payment-method
 * summary of the listed entries, chooses accounts, adds a new entry, or closes the screen.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import app.adapter.RowAdapter;
import androidx.fragment.app.BackPressCallbacks;

import app.adapter.ObjectCallback2;
import app.adapter.ActionClickListener;

import app.report.DynamicCallback;
import app.report.DayClickListener;
import app.report.SearchCloseListener;
import app.report.ItemClickHandler;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.sales.callback.CallbackDispatcher3;

import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.AccountGroups;

import app.home.HomeMenu;

import app.ui.CustomListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.ui2.BackgroundJob;
import app.ui2.PdfShareUtils;
import app.ui2.DateValue;
import app.ui2.ItemsLoadedListener;

import app.ui3.EntityHistoryDialog;
import app.ui3.LancamentoDialog;

import app.db.PaymentMethod;
import app.db.OrderSummary;
import app.db.SettingsCache;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.db.Transaction2;

public class HomeCaixaDiarioActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener,
		View.OnClickListener, ObjectCallback2 {

	/**
	 * Receives a PaymentTitle and opens the history dialog for its companyId, passing isReceita()
	 * to setPeriod.
	 */
	@Override
    public void onObject(Object o) {
		PaymentTitle title=(PaymentTitle)o;
		EntityHistoryDialog dialog=new EntityHistoryDialog(this, title.companyId);
		dialog.setPeriod(title.isReceita());
		dialog.show();
	}

	/**
	 * Bottom sheet with two action buttons, both handled by listener. listener must be set before
	 * the view is created, and its data must be a Transaction2 because of the cast. The "view
	 * title" button shows only for bank transfers.
	 */
	static public class EntryActionSheet extends BottomSheetDialogFragment {

		public ActionClickListener listener;

		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.activity_caixa_diario_sheet2, container, false);

			int [] menu={ R.id.btn_ver_titulo, R.id.btn_lanc_excluir };

			for(int m:menu) {
				v.findViewById(m).setOnClickListener(listener);
			}

			TextView ver_titulo=v.findViewById(R.id.btn_ver_titulo);
			ver_titulo.setVisibility(((Transaction2) listener.data).isBankTransfer()?View.VISIBLE:View.GONE);

			return v;
		}
	}

	public AccountGroups accountFilter;

	public CalendarPeriod periodRange;

	public ListView entriesList;

	public RowAdapter adapter;

	/**
	 * Updated only by onQueryTextSubmit, and read by the reload path.
	 */
	public String searchQuery = "";

	/**
	 * Set by reloadEntries: "" for all entries, "R" for income and "D" for expense.
	 */
	public String typeFilter = "";

	public RadioButton allRadio, incomeRadio, expenseRadio;

	public static final int DEFAULT_FILTER = 0;

	public TextView previousBalanceText;

	public TextView itemCountText;

	public TextView incomeText;

	public TextView expenseText;

	public TextView balanceText;

	public View emptyView;

	/**
	 * The ids of the selected accounts, joined into one string; parsed back to a list when the
	 * account chooser opens.
	 */
	public String selectedAccounts = "";

	public TextView monthLabel;

	public View prevMonthButton, nextMonthButton;

	public EntryActionSheet actionSheet;

	/**
	 * One listener serves all three type radios.
	 */
	public final DayClickListener typeFilterListener = new DayClickListener(this, 0);

	@Override
	public boolean onQueryTextSubmit(String s) {
		searchQuery = s;
		reloadEntries();
		return false;
	}

	/**
	 * Typing alone never reloads; only a submit does.
	 */
	@Override
	public boolean onQueryTextChange(String s) { return false; }

	{
		new Date();
		new Date();
	}

	/**
	 * Serves both month arrows, and the label's click handler wraps it.
	 */
	public final DayClickListener monthNavListener = new DayClickListener(this, 1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_caixa_diario_activity);

		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Registered with this activity as lifecycle owner, so the callback is removed when the
		// activity is destroyed.
		BackPressCallbacks callback = new BackPressCallbacks(this, 9);
		getOnBackPressedDispatcher().addCallback(this, callback);

		getIntent().getExtras();

		prevMonthButton = findViewById(R.id.img_mes_left);
		monthLabel = findViewById(R.id.txt_mes);
		nextMonthButton = findViewById(R.id.img_mes_right);

		adapter = new RowAdapter(this, this, 2);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		entriesList = findViewById(R.id.lv);
		emptyView = findViewById(R.id.llfinan_vazio);
		View gradePanel = findViewById(R.id.llgrade_finan);
		TextView txt_no_data = findViewById(R.id.txt_finan_no_data);
		itemCountText = findViewById(R.id.txt_nro_itens);
		previousBalanceText = findViewById(R.id.txt_vlr_anterior);
		incomeText = findViewById(R.id.txt_vlr_entradas);
		expenseText = findViewById(R.id.txt_vlr_saidas);
		balanceText = findViewById(R.id.txt_vlr_saldo);

		entriesList.setAdapter(adapter);
		entriesList.setOnItemClickListener(new ItemClickHandler(
				HomeCaixaDiarioActivity.this, 9));

		allRadio = findViewById(R.id.rb_todos);
		incomeRadio = findViewById(R.id.rb_receita);
		expenseRadio = findViewById(R.id.rb_despesa);

		allRadio.setOnClickListener(typeFilterListener);
		incomeRadio.setOnClickListener(typeFilterListener);
		expenseRadio.setOnClickListener(typeFilterListener);

		accountFilter = new AccountGroups("");

		// Two preference values: when the day was last changed and which day was saved. Both
		// default to 0.
		long lsaveddate = PdfShareUtils.getPreferenceLong(0,
				"#TMP_DIA_CAIXA_WHEN_CHANGED");

		long oldtimemillis = PdfShareUtils.getPreferenceLong(0,
				"#TMP_DIA_CAIXA_ATUAL");

		// the saved day is only restored when it was changed today
		long dia_caixa_atual = lsaveddate == DateValue.todayDate().getTime() ?
				oldtimemillis : new Date().getTime();

		// The period is built around the day chosen above.
		periodRange = new CalendarPeriod(dia_caixa_atual, 5);

		TextView label = monthLabel;
		View left = prevMonthButton;
		View right = nextMonthButton;

		left.setOnClickListener(monthNavListener);
		right.setOnClickListener(monthNavListener);
		// The label text is read through the listener's activity, which is this one, so
		// periodRange must already be assigned here.
		label.setText(monthNavListener.activity.periodRange.formatLabel());
		label.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(monthNavListener, 13));

		// An empty setting falls back to the ids of every account group, so the list is never
		// limited to no accounts.
		selectedAccounts = SettingsCache.getSetting(
				"contas_selecionadas_caixa_diario", "");
		if (selectedAccounts.equals("")) {
			selectedAccounts = PdfShareUtils.joinIds(accountFilter.getAllIds());
		}

		// The first load runs only after the radios, the period and the account ids are all set,
		// because reloadEntries reads them.
		reloadEntries();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_caixa_diario, menu);

		MenuItem item_search = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) item_search.getActionView();
		searchView.setQueryHint(VMApp.currentApp.getString(R.string.nome_ou_parcela));
		searchView.setOnQueryTextListener(HomeCaixaDiarioActivity.this);
		searchView.setOnCloseListener(new SearchCloseListener(this, 7));

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();

		// Groups the entries now in the adapter by payment-method label. Entries that are not bank
		// transfers go under the "not defined" label.
		if (item.getItemId() == R.id.action_resumo) {

			final String NAO_DEFINIDO = VMApp.currentApp.getString(R.string.nao_definido);

			HashMap<String, OrderSummary> grupos = new HashMap<String, OrderSummary>();

			for (int i = 0; i < adapter.getCount(); i++) {
				Transaction2 mov = (Transaction2) adapter.getItem(i);
				String tipo = "";
				if (mov.isBankTransfer()) {
					Settlement entry = mov.getSettlement();
					// A zero chargeKey or a missing chargeRef falls back to a new PaymentMethod, so
					// these rows are grouped under that object's default label.
					PaymentMethod fpg = (entry.chargeKey == 0) ? new PaymentMethod()
							: (entry.chargeRef != null) ? entry.chargeRef
							: new PaymentMethod();
					tipo = fpg.label;
				} else {
					tipo = NAO_DEFINIDO;
				}
					// The first entry with a label creates its summary; later entries with the
					// same label are added to that summary.
					if (!grupos.containsKey(tipo)) {
					grupos.put(tipo, new OrderSummary());
				}
				grupos.get(tipo).title = tipo;
				grupos.get(tipo).items.add(mov);
			}

			// Each total is reset and then recomputed: credits add and the rest subtract. For
			// example, a credit of 100 and a debit of 30 under one label total 70.
			for (OrderSummary grupo : grupos.values()) {
				grupo.total = 0.0;

				for (Transaction2 mov : (ArrayList<Transaction2>) grupo.items) {
					int sinal = (mov.isCredit()) ? 1 : -1;
					grupo.total += sinal * mov.value;
				}
			}

			// Built on the base context rather than the activity.
			CustomListAdapter gruposAdapter = new CustomListAdapter(
					this.getBaseContext(),
					12);

			gruposAdapter.addAll(grupos.values());

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			final LayoutInflater inflater = getLayoutInflater();
			View dialogLayout = inflater.inflate(R.layout.activity_list_dialog, null);
			builder.setView(dialogLayout);

			builder.setNegativeButton(android.R.string.cancel, null);

			ListView lv=dialogLayout.findViewById(R.id.lvListDialog);

			lv.setAdapter(gruposAdapter);
			builder.setTitle(this.getString(R.string.resumo_formas_de_pagamentos));

			builder.show();
		}

		// The multi-choice account dialog opens with the currently selected ids preselected, and
		// its result comes back through the dispatcher.
		if (item.getItemId() == R.id.action_selecionar_contas) {
			ArrayList<Long> lista_ids = PdfShareUtils.parseLongList(selectedAccounts);
			HomeMenu hdr = new HomeMenu((Context) HomeCaixaDiarioActivity.this,
					(ItemsLoadedListener) new CallbackDispatcher3(7, HomeCaixaDiarioActivity.this,
							HomeCaixaDiarioActivity.this));

			hdr.primary = lista_ids;
			hdr.showMultiChoiceDialog();
		}

		// A new entry starts with type "AV". The dialog is given the selected accounts and set to
		// "D" before it is shown.
		if (item.getItemId() == R.id.action_incluir_lancto) {
			Transaction2 e = new Transaction2();
			e.type = "AV";
			LancamentoDialog dialog = new LancamentoDialog(HomeCaixaDiarioActivity.this, e,
					new DynamicCallback(this, 19));
			dialog.loadContas(selectedAccounts);
			dialog.setTipo("D");
			dialog.showDialog();
		}

		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		// The ifs are independent, so every item, handled or not, also reaches the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {}

	/**
	 * The radios are checked in order. When neither "all" nor "income" is checked, the filter
	 * becomes "D", even if no radio is checked.
	 */
	public void reloadEntries() {
		if (allRadio.isChecked()) {
			typeFilter = "";
		} else if (incomeRadio.isChecked()) {
			typeFilter = "R";
		} else {
			typeFilter = "D";
		}
		periodRange.getRangeStart();
		periodRange.getRangeEnd();

		// The query runs in a background job bound to this activity rather than on the UI thread.
		BackgroundJob t = new BackgroundJob(this);

		t.execute();
	}

}
