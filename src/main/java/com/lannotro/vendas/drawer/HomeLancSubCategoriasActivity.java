/*
 * Shows the entries of one finance category. onCreate reads the intent extras (a comma-separated
 * id list, the category id and description, and optional navigation group, mode and time), builds
 * the account group and calendar period from them, wires the list, month label and arrow buttons,
 * and then calls loadList. loadList starts a background thread, both at creation and each time a
 * search is submitted, and the submitted text is kept in query first. The options menu either
 * opens an expense dialog, shows a bottom sheet, or asks to confirm a recategorization. Each
 * nested bottom sheet needs its listener field set before it is shown, because onCreateView
 * attaches that field to its buttons.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ScreenClickHandlers;

import app.adapter.ActionClickListener;
import app.db.Category;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.report.ClickHandler;
import app.report.DialogClickListener;
import app.report.ItemClickHandler;
import app.report.SearchCloseListener;
import app.report.SubCategoriasClickListener;
import app.report.DrawerUpdateTask;
import app.ui.CustomListAdapter;
import app.ui2.PdfShareUtils;
import app.ui3.LancamentoDialog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

public class HomeLancSubCategoriasActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

	public CustomListAdapter adapter;
	public AccountGroups group;
	public CalendarPeriod period;
	/**
	 * Parsed from the "COMMA_TEXT" extra, and stays null when there are no extras; generateReport
	 * joins it back into text for the dialog's account loading.
	 */
	public ArrayList selectedIds;
	/**
	 * Built once with mode 0 and shared by both month arrow buttons; the month label's handler
	 * also wraps it.
	 */
	public final SubCategoriasClickListener sheetListener = new SubCategoriasClickListener(this, 0);
	public long categoryId;
	/**
	 * Starts empty; only onQueryTextSubmit replaces it, so typing without submitting never changes
	 * what is searched.
	 */
	public String query = "";
	public ListView listView;
	public TextView monthLabel;
	public View leftButton;
	public View rightButton;
	public LineChart chart;
	public AddOrExportSheet addSheet;
	public SubcategoryNavSheet navSheet;
	public static final int DEFAULT_MODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contas_lanc_subcategorias_activity);
		final ActionBar actionBar;
		// Defaults used when there are no extras or no "navmode" key: an empty group, mode 0 and
		// time 0 are passed on to AccountGroups and CalendarPeriod.
		String value = ""; int mode = 0; long timeInMillis = 0;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectedIds = PdfShareUtils.parseLongList(bundle.getString("COMMA_TEXT"));
			String categoryKey = Category.KEY_ID;
			categoryId = bundle.getLong("idcatfinan", 0);
			actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(getString(R.string.categoria8));
				actionBar.setSubtitle(bundle.getString("ds_cat", ""));
			}
			// The group, mode and time are read together, and only when "navmode" is present; a
			// "grupo" or "timeinmillis" extra on its own is ignored.
			if (bundle.containsKey("navmode")) {
				value = bundle.getString("grupo", "");
				mode = bundle.getInt("navmode", 0);
				timeInMillis = bundle.getLong("timeinmillis", 0);
			}
		}
		listView = (ListView) findViewById(R.id.lvLanctos);
		chart = (LineChart) findViewById(R.id.chart1);
		leftButton = findViewById(R.id.img_mes_left);
		monthLabel = (TextView) findViewById(R.id.txt_mes);
		rightButton = findViewById(R.id.img_mes_right);
		// The adapter is attached before loadList runs at the end of onCreate.
		adapter = new CustomListAdapter(this, 9);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickHandler(this, 16));
		// group and period are built only after the extras are read, so they receive the parsed
		// values or the defaults.
		group = new AccountGroups(value);
		period = new CalendarPeriod(timeInMillis, mode);
		final TextView monthLabel = this.monthLabel;
		final View leftButton = this.leftButton;
		final View rightButton = this.rightButton;
		final SubCategoriasClickListener listener = sheetListener;
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
		final CalendarPeriod period;
		// The label text comes from formatLabel of the period reached through the listener's
		// activity field.
		monthLabel.setText((period = listener.activity.period).formatLabel());
		monthLabel.setOnClickListener(new ScreenClickHandlers(listener, 22));
		final FloatingActionMenu fabMenu;
		// The floating menu is optional in the layout; when present it is hidden, and only then
		// does the add-expense button get its handler.
		if ((fabMenu = (FloatingActionMenu) findViewById(R.id.mnuFab)) != null) {
			fabMenu.setVisibility(View.GONE);
			((FloatingActionButton) findViewById(R.id.fab_incluir_despesa)).setOnClickListener(new ActionClickListener(16, this, fabMenu));
		}
		// Called last so that every view and field set above exists before the background work
		// starts.
		loadList();
	}

	/**
	 * Builds a new transaction with kind "D" and type "AV", opens it in a dialog limited to
	 * expenses, and loads accounts from the joined selectedIds. It then sets this screen's
	 * categoryId on the dialog's transaction, and shows the dialog only after that.
	 */
	public final void generateReport() {
		Transaction2 lancamento;
		(lancamento = new Transaction2()).kind = "D";
		lancamento.type = "AV";
		final LancamentoDialog dialog;
		(dialog = new LancamentoDialog(this, lancamento, new ClickHandler(this, 17))).selectDespesaOnly();
		dialog.loadContas(PdfShareUtils.joinIds(selectedIds));
		dialog.lancamento.categoryId = categoryId;
		dialog.showDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_lanc_categorias, menu);
		final SearchView searchView;
		(searchView = (SearchView) menu.findItem(R.id.search).getActionView()).setQueryHint(VMApp.currentApp.getString(R.string.descricao));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(new SearchCloseListener(this, 8));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_add) {
			generateReport();
		} else if (itemId == R.id.action_menu_contas) {
			final SubCategoriasClickListener listener = new SubCategoriasClickListener(this, 1);
			(addSheet = new AddOrExportSheet()).listener = listener;
			addSheet.show(getSupportFragmentManager(), addSheet.getTag());
		} else if (itemId == R.id.action_menu_recategorizar) {
			// OK runs a DialogClickListener with mode 14; Cancel has no handler and only closes
			// the dialog.
			new AlertDialog.Builder(this).setTitle(getString(R.string.recategorizar)).setPositiveButton(android.R.string.ok, new DialogClickListener(14, this, this)).setNegativeButton(android.R.string.cancel, null).show();
		}
		// True is returned for every item, handled or not, so the superclass never sees a
		// selection.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false keeps the default behaviour; typing alone triggers no reload.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		this.query = query;
		loadList();
		return false;
	}

	public final void loadList() {
		// Each call starts its own new thread, and an earlier one is not stopped, so several
		// submits in a row can run at the same time.
		new Thread(new DrawerUpdateTask(14, this, this)).start();
	}

	/**
	 * The four buttons are bound to actionListener; if it is still null when the view is created,
	 * the buttons get no handler.
	 */
	public static class SubcategoryNavSheet extends BottomSheetDialogFragment {

		public ActionClickListener actionListener;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View inflate = inflater.inflate(R.layout.activity_subcategoria_navegacao_sheet, container, false);
			// The loop bound of 4 matches the length of this id array.
			int[] ids = {R.id.btn_alterar_lanc, R.id.btn_alterar_cat, R.id.btn_alterar_cat_em_lote, R.id.btn_lanc_excluir};
			for (int i = 0; i < 4; i++) {
				inflate.findViewById(ids[i]).setOnClickListener(actionListener);
			}
			return inflate;
		}
	}

	/**
	 * Both the add-expense and export buttons go to the same listener, which must be set before
	 * the sheet is shown.
	 */
	public static class AddOrExportSheet extends BottomSheetDialogFragment {

		public SubCategoriasClickListener listener;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View inflate;
			(inflate = inflater.inflate(R.layout.activity_lanc_categorias_sheet, container, false)).findViewById(R.id.btn_lancar_despesa).setOnClickListener(listener);
			inflate.findViewById(R.id.btn_exportar_excel).setOnClickListener(listener);
			return inflate;
		}
	}
}
