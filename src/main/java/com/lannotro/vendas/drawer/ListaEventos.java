/*
 * Lists agenda events for a period passed in the intent, shows a header naming that period, and
 * lets the user print the listed events. onCreate links an AppHelper and a ScreenListAdapter to
 * each other, fills the header from the extras, and then starts a MultiPurposeTask for this
 * activity. The print menu item copies every adapter row as a ReportFilter and hands the rows,
 * together with a new temp file, to a BackgroundJob.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ScreenListAdapter;

import app.report.BackgroundJob;
import app.tips.AppHelper;
import app.ui3.ActionCallback;
import app.ui.ReportFilter;
import app.report.MultiPurposeTask;
import app.util.AppUtils;
import app.ui2.Constants;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ListaEventos extends VMAppCompatActivity {

	/**
	 * These hold the period start and end from the "ini" and "fim" extras, and keep the current
	 * time when no usable extras arrive.
	 */
	public final Calendar startCalendar = Calendar.getInstance();
	public final Calendar endCalendar = Calendar.getInstance();
	public ScreenListAdapter adapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_eventos);
		// The trash of a row asks and deletes through the same helper as the customer's agenda.
		AppHelper events = new AppHelper(14);
		// The helper and the adapter reference each other: the adapter is built with a callback on
		// the helper, and the helper receives the adapter only afterwards.
		events.view = this;
		adapter = new ScreenListAdapter(this, new ActionCallback(events, 25));
		events.data = adapter;
		ListView agendaEventsList = findViewById(R.id.lvEventos);
		agendaEventsList.setAdapter(adapter);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			String tipo = extras.getString("tipo");

			// Returning here also skips starting the load task, so when extras exist but "tipo" is
			// absent nothing is loaded; with no extras at all, the load still runs.
			if(tipo == null) {
				return;
			}

			// Bundle.getLong returns 0 for a missing key, which would put the calendar at the
			// epoch.
			long timestamp = extras.getLong("ini");

			startCalendar.setTimeInMillis(timestamp);
			long timestamp2 = extras.getLong("fim");
			endCalendar.setTimeInMillis(timestamp2);

			DateFormat dateFormat = DateFormat.getDateInstance();

			String textoData;
			// "h" shows today with the start date as weekday, day, month and year; "s" shows the
			// week range; any other value is labelled as a month range.
			if (tipo.equals("h")) {
				SimpleDateFormat dateFormat2 = new SimpleDateFormat();
				dateFormat2.applyPattern("EE, dd MMM, yyyy");
				String y1 = VMApp.context.getString(R.string.hoje) + ", " + AppUtils.capitalize(dateFormat2.format(startCalendar.getTime()));
				textoData = y1;
			} else if (tipo.equals("s")) {
				textoData = VMApp.context.getString(R.string.semana_atual) + "," + dateFormat.format(startCalendar.getTime()) + " - " + dateFormat.format(endCalendar.getTime());
			} else {
				textoData = VMApp.context.getString(R.string.mes) + ","
						+ dateFormat.format(startCalendar.getTime()) + " - "
						+ dateFormat.format(endCalendar.getTime());
			}

			TextView weekMonthEventDay = findViewById(R.id.txt_dia_semana_mes_evento);
			weekMonthEventDay.setText(textoData);
		}

		MultiPurposeTask loadEvents = new MultiPurposeTask(6, this, this);
		loadEvents.execute(new Void[0]);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_lst_eventos, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_imprimir_eventos) {
			ArrayList<ReportFilter> eventDetails = new ArrayList<>();
			// Each row is cast to ReportFilter, so the adapter's items are expected to be of that
			// type.
			for (int i = 0; i < adapter.getCount(); i++) {
				ReportFilter orderState = (ReportFilter) adapter.getItem(i);
				eventDetails.add(orderState);
			}
			try {
				// If the temp file cannot be created, the outer handler only prints the stack
				// trace, no job starts, and the item is still reported as handled.
				File f = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, AppUtils.getTempDir());
				try {
					BackgroundJob printTask = new BackgroundJob(this, f, eventDetails);
					// Errors while building or starting the job are logged under the tag "error"
					// and are not shown to the user.
					printTask.execute();
					System.gc();
				} catch (Exception ex) {
					Log.d("error", ex.toString());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Every menu item is reported as handled here, so super is never consulted.
		return true;
	}
}
