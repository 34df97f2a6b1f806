/*
 * Shows the items of one price table, found by the "idtabpreco" id in the launching intent, in a
 * single-choice list that can be filtered. The options menu can readjust prices by a percentage,
 * print, show or hide the price columns, and import from another of the current user's price
 * tables. Search input takes two paths: each text change restarts a countdown timer with the
 * latest text, and a submit filters the adapter at once. If no table is found, setup stops after
 * the layout is set, and the adapter, list and options panel stay null.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.report.DismissDialogListener;
import app.report.ItemClickHandler;
import app.report.ActionCountDownTimer;
import app.report.DialogClickListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui.CustomListAdapter;
import app.ui.SearchFilter;

import app.task.ActionHandler;

import app.ui2.SalesUtils;

import app.ui3.ReportOptionsDialog;
import app.ui3.DialogChoiceListener;
import app.ui3.ReportHelper;

import app.ui4.PriceUpdateAdapter;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTable;

import java.util.ArrayList;

public class HomeAtualizacaoPrecosActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

	public ListView itemList;

	public PriceUpdateAdapter itemAdapter;

	public View optionsPanel;

	public PriceTable priceTable;

	public ActionCountDownTimer searchTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_atualizacao_precos_activity);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The id is read only when the extras hold the key, so a launch without it leaves
		// priceTable null.
		if (bundle != null && bundle.containsKey("idtabpreco")) {
			long lid_tabpreco = bundle.getLong("idtabpreco", 0);
			DatabaseHelper db = DatabaseHelper.getInstance(this);
			priceTable = db.getPriceTable(lid_tabpreco);
		}

		// An early return here leaves every view field and the adapter unset, because all wiring
		// below depends on the table id.
		if(priceTable == null) return; 

		// The adapter is bound to this table's id, so it only lists items of the loaded table.
		itemAdapter = new PriceUpdateAdapter(HomeAtualizacaoPrecosActivity.this, priceTable.tableId);

		optionsPanel = findViewById(R.id.rlpnlOpcoes);
		// The options panel starts hidden and is only shown through setOptionsVisible(true).
		optionsPanel.setVisibility(View.GONE);

		itemList = findViewById(R.id.lvTabPrecoItens);
		itemList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		itemList.setAdapter(itemAdapter);
		itemList.setOnItemClickListener(new ItemClickHandler(HomeAtualizacaoPrecosActivity.this, 8));

		// initial load with an empty filter
		onQueryTextSubmit("");
	}

	@Override
	final public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_atualizacao_recos, menu);

		// The search action view reports to this activity, so typing goes to onQueryTextChange and
		// submitting goes to onQueryTextSubmit.
		MenuItem item_search = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) item_search.getActionView();
		searchView.setQueryHint(VMApp.currentApp.getString(R.string.produto_ou_codigo));
		searchView.setOnQueryTextListener(HomeAtualizacaoPrecosActivity.this);

		return true;
	}

	@Override
	final public boolean onOptionsItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == R.id.action_tab_item_atualizar_precos) {

			// A blocked permission consumes the menu event without opening the readjust dialog.
			if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_TAB_PRECO")) {
				return true;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View dialogLayout = inflater.inflate(R.layout.activity_dialog_input_box, null);
			builder.setView(dialogLayout);
			builder.setTitle(getString(R.string.reajustar_precos));

			TextView label=dialogLayout.findViewById(R.id.txt_dialog_label_input_box);
			label.setText(getString(R.string.percentual));
			// The input field is handed to the OK listener, which reads the percentage when the
			// button is pressed, not when the dialog is built.
			final EditText dialog_input=dialogLayout.findViewById(R.id.txt_dlg_input);

			builder.setPositiveButton(android.R.string.ok, new DialogClickListener(6, this, dialog_input));

			builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(2));

			builder.show();
		} else if (itemId == R.id.action_tab_item_imprimir) {
			ActionHandler h=new ActionHandler(19, this, priceTable);
			ReportOptionsDialog d=new ReportOptionsDialog(this, h);
			d.dialog.show();

		} else if (itemId == R.id.action_tab_item_exibir_preco_cadastro) {
			// The menu check mark and the adapter flag are flipped together so they stay in step.
			item.setChecked(!item.isChecked());
			itemAdapter.showPriceColumns = !itemAdapter.showPriceColumns;
			// The rows are invalidated and redrawn so that every visible row picks up the new
			// column setting.
			itemAdapter.notifyDataSetInvalidated();
			itemList.invalidateViews();
		} else if (itemId == R.id.action_tab_item_importar_tab) {

			DatabaseHelper dbHelper=DatabaseHelper.getInstance(this);
			// Only the current user's price tables are offered as sources for the import.
			ArrayList<PriceTable> tabPrecoAList=dbHelper.getTabPrecos(CompanyProfile.current().userId, false);
			ReportHelper reportHelper = new ReportHelper(this, tabPrecoAList, this,
					19,
					false);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setNegativeButton(android.R.string.cancel, null);

			CustomListAdapter tabAdapter = new CustomListAdapter(this, 0, 7);
			tabAdapter.inflater = LayoutInflater.from(this);
			tabAdapter.addAll(tabPrecoAList);

			// The first table in the list is preselected in the choice dialog.
			int currentIndex = 0;

			builder.setSingleChoiceItems(tabAdapter, currentIndex,
					new DialogChoiceListener(reportHelper, 1));

			builder.setTitle(getString(R.string.importar_de));

			builder.show();
		}
		return true;
	}

	/**
	 * Turns compact rows and the options panel on or off together. The adapter is notified both
	 * before and after the panel's visibility changes.
	 */
	public void setOptionsVisible(boolean b) {
		itemAdapter.compactMode = b;
		itemAdapter.notifyDataSetInvalidated();
		optionsPanel.setVisibility((b) ? View.VISIBLE : View.GONE);
		itemAdapter.notifyDataSetInvalidated();
	}

	@Override
	public boolean onQueryTextChange(String searchString) {

		// Cancelling the pending timer means only the last text typed within the countdown is
		// acted on. A new timer is started for each change.
		if (searchTimer != null) {
			searchTimer.cancel();
		}

		searchTimer = new ActionCountDownTimer(4, HomeAtualizacaoPrecosActivity.this, searchString);

		searchTimer.start();

		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String search) {
		// onCreate calls this with "" for the first load, so the same filter path fills the list
		// at startup.
		new SearchFilter(itemAdapter, 15).filter(search);
		return false;
	}

}
