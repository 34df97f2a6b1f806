/*
 * Shows a list of SalesRepSummary rows in a RowAdapter2, loaded by a ProductEditTask on a plain
 * Thread, and loads it again after every activity result. The menu creates a new entry, but only
 * when the PERM_CAD_CARGA access check passes; a dialog with a description field hands the typed
 * text to a DialogClickListener. The menu can also reorder the rows: the dialog's adapter, its up
 * and down buttons and its OK callback all share one copied ArrayList of the rows.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ListItemClickHandlers;
import androidx.fragment.app.BackPressCallbacks;

import app.sales.callback.CallbackDispatcher2;
import app.db.SalesRepSummary;
import app.report.ClickHandler;
import app.report.DialogClickListener;
import app.report.ItemClickHandler;
import app.report.ProductEditTask;
import app.ui.RowAdapter2;
import app.ui2.SalesUtils;
import app.ui3.DialogOkClickListener;
import app.ui3.MoveItemClickListener2;
import app.ui3.OrdenacaoAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

public class HomeLstCargasActivity extends VMAppCompatActivity {
	public RowAdapter2 adapter;

	public ListView listView;

	public View emptyView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_lst_cargas_activity);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getOnBackPressedDispatcher().addCallback(this, new BackPressCallbacks(this, 22));
		// The adapter's ClickHandler is bound to this activity, separately from the row-tap
		// handler set below.
		adapter = new RowAdapter2(this, new ClickHandler(this, 23));
		emptyView = findViewById(R.id.llcargas_vazio);
		listView = (ListView)findViewById(R.id.lvCargas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickHandler(this, 20));

		loadCargas();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_lst_carga, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_criar_carga) {
			// The creation dialog opens only when the access check returns false.
			if (!SalesUtils.checkAccessBlocked(this, "PERM_CAD_CARGA")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				LayoutInflater inflater = getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.activity_dialog_carga, null);
				builder.setView(dialogView);
				builder.setTitle(VMApp.currentApp.getString(R.string.nova_carga));
				EditText edtDsCarga = (EditText)dialogView.findViewById(R.id.txt_carga_ds_carga);
				builder.setPositiveButton(android.R.string.ok, new DialogClickListener(17, this, edtDsCarga));
				// A null listener means Cancel just dismisses the dialog.
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
			}
		}
		if (item.getItemId() == R.id.action_ordenar_carga) {
			// With no rows there is nothing to order: the user sees a toast and the method returns
			// false without reaching the superclass.
			if (adapter.getCount() == 0) {
				Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_existem_rotas_para_ordenar), Toast.LENGTH_LONG).show();
				return false;
			}
			// The dialog works on a new list filled from the adapter, so the main list is
			// untouched until OK is handled.
			ArrayList<SalesRepSummary> cargas = new ArrayList<SalesRepSummary>();

			for (int i = 0; i < adapter.getCount(); i++) {
				SalesRepSummary carga = (SalesRepSummary)adapter.getItem(i);
				cargas.add(carga);
			}

			// The same cargas object is passed to this dispatcher, to the dialog adapter and to
			// both move listeners, so the order OK delivers is whatever the buttons left in that
			// list.
			CallbackDispatcher2 dismissListener = new CallbackDispatcher2(13, this, cargas);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.activity_list_ordenacao_dialog, null);
			builder.setView(dialogView);
			builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(dismissListener, 1));
			builder.setNegativeButton(android.R.string.cancel, null);

			ListView listView = (ListView)dialogView.findViewById(R.id.lvListDialog);
			// This local adapter, and the listView above it, shadow the fields; from here on both
			// names refer to the dialog, not to the screen list.
			OrdenacaoAdapter adapter = new OrdenacaoAdapter(this, cargas, 2);
			// The first row starts selected, so the up and down buttons have a row to move before
			// any tap.
			if (cargas.size() > 0) {
				adapter.selected = 0;
			}

			listView.setOnItemClickListener(new ListItemClickHandlers(adapter, 9, listView, false));
			listView.setAdapter(adapter);

			ImageView btnUp = (ImageView)dialogView.findViewById(R.id.btn_up);
			ImageView btnDown = (ImageView)dialogView.findViewById(R.id.btn_down);
			// The last argument separates the directions: 0 is wired to the up button and 1 to the
			// down button.
			btnUp.setOnClickListener(new MoveItemClickListener2(adapter, cargas, listView, 0));
			btnDown.setOnClickListener(new MoveItemClickListener2(adapter, cargas, listView, 1));

			builder.show();
		}
		if (item.getItemId() == android.R.id.home) {
			// Home finishes the activity but still falls through to the superclass call.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads after every result, whatever the request or result code, so changes
		// made in a child screen show up.
		loadCargas();
	}

	public final void loadCargas() {
		// Each load starts a new raw Thread running a ProductEditTask bound to this activity.
		new Thread(new ProductEditTask(this, 13)).start();
	}
}
