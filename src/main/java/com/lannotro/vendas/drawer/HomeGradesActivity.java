/*
 * Lists the saved grades and lets the user create one. loadGrades reads the grades from the
 * database on the calling thread and passes the list to a task run on the UI thread. It runs on
 * creation and again after any returned activity result, whatever its codes. The create item opens
 * a dialog for a new PriceGrade with a refresh callback.
 */
package com.lannotro.vendas.drawer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import app.report.DrawerUpdateTask;
import app.report.GradesRefreshCallback;
import app.report.ItemClickHandler;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.sales.callback.MultiPurposeHolder;

import app.ui.RowAdapter2;

import java.util.ArrayList;

import app.db.DatabaseHelper;
import app.db.PriceGrade;

/**
 * Lista de grades cadastradas
 */

public class HomeGradesActivity extends VMAppCompatActivity {
	
	public RowAdapter2 gradesAdapter;
	public ListView listView;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadGrades();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_lst_grades_activity);

		GradesRefreshCallback refreshCallback = new GradesRefreshCallback(this, 0);
		// Its inflater, context and source are filled in before it is attached to the list.
		RowAdapter2 adapter = new RowAdapter2(this, 0);
		adapter.inflater = LayoutInflater.from(this);
		adapter.context = this;
		adapter.source = refreshCallback;
        gradesAdapter = adapter;

		listView = (ListView) findViewById(R.id.lvGrades);
		listView.setAdapter(gradesAdapter);
		listView.setOnItemClickListener(new ItemClickHandler(this, 15));

		loadGrades();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_grades, menu);
		return true;
	}

	public final void loadGrades() {
		// Any exception while loading is printed and swallowed, so the list keeps its previous
		// contents.
		try {
			DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());

			final ArrayList grades = db.loadGrades();

			runOnUiThread(new DrawerUpdateTask(10, this, grades));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.action_criar_grade) {
			PriceGrade priceGrades = new PriceGrade();
			MultiPurposeHolder holder = new MultiPurposeHolder(this, priceGrades,
					new GradesRefreshCallback(this, 1));
			Dialog dialog = (Dialog) holder.primary;
			dialog.show();
		}

		// Every item, handled or not, reports the event as consumed.
		return true;
	}
}
