/*
 * Chart screen filtered by month. Both month arrows share one MultiActionClickListener, and the
 * month label uses a listener that wraps it. A CalendarPeriod supplies the label and the start and
 * end dates, and a BackgroundJob then starts with this activity. The filter menu item opens a
 * dialog prefilled with the current range and attaches a CallbackAction (code 11).
 */
package com.lannotro.graph2;

import app.dialog.DialogHolder;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.report.CallbackAction;
import app.report.MultiActionClickListener;
import app.report.BackgroundJob;
import app.report.BackPressFinisher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.finan.handlers.CalendarPeriod;

import java.util.Date;

import app.ui2.DateValue;
import app.ui2.SalesUtils;

public class ListViewMultiChartActivity extends VMAppCompatActivity {
	
	public static final int menuRequestCode = 0;

	public TextView currencySymbolText;
	public TextView weeklyTotalText;
	public TextView periodText;
	/**
	 * These defaults are replaced in onCreate by the CalendarPeriod's range.
	 */
	public DateValue startDate = SalesUtils.startOfMonth();
	public DateValue endDate = SalesUtils.endOfMonth();
	public TextView monthText;
	public View previousMonthButton;
	public View nextMonthButton;
	public CalendarPeriod monthFilter;
	/**
	 * Created with the activity and shared by both arrows, so it receives clicks from either
	 * direction.
	 */
	public final MultiActionClickListener monthClickListener = new MultiActionClickListener(this, 27);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_activity_listview_chart);
		if (null != this.getSupportActionBar()) {
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// The back press goes to a BackPressFinisher registered for this activity's lifecycle.
		BackPressFinisher callback = new BackPressFinisher(this, 1);
		this.getOnBackPressedDispatcher().addCallback(this, callback);
		this.previousMonthButton = this.findViewById(R.id.img_mes_left);
		this.monthText = (TextView) this.findViewById(R.id.txt_mes);
		this.nextMonthButton = this.findViewById(R.id.img_mes_right);
		this.monthFilter = new CalendarPeriod(2);
		TextView text = this.monthText;
		View view = this.previousMonthButton;
		View view2 = this.nextMonthButton;
		MultiActionClickListener listener = this.monthClickListener;
		view.setOnClickListener(listener);
		view2.setOnClickListener(listener);
		CharSequence string = this.monthFilter.formatLabel();
		text.setText(string);
		// The label gets its own listener, built on the shared one with code 26.
		text.setOnClickListener(new MultiActionClickListener(listener, 26));
		currencySymbolText = (TextView) findViewById(R.id.txtSignoMoeda);
		weeklyTotalText = (TextView) findViewById(R.id.txtTotalVendaSemana);
		periodText = (TextView) findViewById(R.id.txtPerDedeAte);

		// Assigned before the job is started with this activity.
		startDate = monthFilter.getRangeStart();
		endDate = monthFilter.getRangeEnd();

		BackgroundJob task = new BackgroundJob(this);
		// An empty argument array, because the job is started with no parameters.
		task.execute(new Void[0]);



	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_filtro_comercial, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if( id == R.id.action_menu_filtro ) {
			DialogHolder filterDialog = new DialogHolder(this, 15);
			String filterTitle = this.getString(R.string.filtro);
			AlertDialog.Builder builder = (AlertDialog.Builder) filterDialog.dialog;
			builder.setTitle(filterTitle);
			// The casts assume that DateValue.value holds a Date.
			filterDialog.setDateRange((Date) startDate.value, (Date) endDate.value);
			CallbackAction listener = new CallbackAction(this, 11);
			filterDialog.list = listener;
			filterDialog.show2();
		}	
		// Home closes the screen, and every item, including the filter, is still passed on to
		// super.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	
}
