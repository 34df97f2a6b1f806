/*
 * Lists customer birthdays in a date range, starting from the month that holds the "timeinmillis"
 * extra, or from the current time if the extra is absent. onCreate builds a CalendarPeriod and
 * keeps its range start and end DateValue objects as startDate and endDate. refreshList hands
 * those same objects to a BirthdayListTask that runs on a KeyedExecutor. The menu either changes
 * their values in place or opens dialogs that are given an AniversariosListener on this activity.
 * Printing copies the adapter's rows into an ExportTask that writes a temporary file in the shared
 * PDF directory.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ScreenClickHandlers;
import androidx.appcompat.app.ScreenListAdapter;
import androidx.appcompat.widget.u2_2;
import androidx.fragment.app.BackPressCallbacks;

import app.concurrent.KeyedExecutor;
import app.db.License;
import app.db.SettingsCache;
import app.dialog.DialogHolder;
import app.finan.handlers.CalendarPeriod;
import callbacks.ClickCallback;
import app.dialog.ConfirmDialogBuilder;
import app.report.AniversariosListener;
import app.report.BirthdayListTask;
import app.report.BoletoGenerator;
import app.report.CustomerBalanceReport;
import app.report.ExportTask;
import app.report.SelectionHolder;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HomeLstAniversariosActivity extends VMAppCompatActivity {
	public final ScreenClickHandlers clickHandler = new ScreenClickHandlers(this, 24);

	public View leftArrow, rightArrow;

	public TextView monthLabel;

	public ScreenListAdapter adapter;

	/**
	 * Every BirthdayListTask receives this same object, so changing its value changes the range of
	 * the next refresh.
	 */
	public DateValue startDate;

	public DateValue endDate;

	public CalendarPeriod periodModel;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_lst_aniversarios);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getOnBackPressedDispatcher().addCallback(this, new BackPressCallbacks(this, 20));

		// Starts at the current time; an explicit "timeinmillis" extra overrides it, and the 0
		// default is never used because the key is checked first.
		long nowMillis = Calendar.getInstance().getTimeInMillis();
		Bundle extras = getIntent().getExtras();
		if ((extras != null) && extras.containsKey("timeinmillis")) {
			nowMillis = extras.getLong("timeinmillis", 0);
		}

		leftArrow = findViewById(R.id.img_mes_left);
		monthLabel = (TextView)findViewById(R.id.txt_mes);
		rightArrow = findViewById(R.id.img_mes_right);

		adapter = new ScreenListAdapter(this, 2);

		ListView lst = (ListView)findViewById(R.id.lvEventos);
		lst.setAdapter(adapter);

		// The period model's range decides the first list loaded; the arrows and the label are
		// only wired to it afterwards.
		periodModel = new CalendarPeriod(nowMillis, 2);

		startDate = periodModel.getRangeStart();
		endDate = periodModel.getRangeEnd();

		TextView label = monthLabel;
		View left = leftArrow;
		View right = rightArrow;
		ScreenClickHandlers action = clickHandler;
		left.setOnClickListener(action);
		right.setOnClickListener(action);
		// The label text comes from the same periodModel that supplied startDate and endDate, so
		// the month shown matches the first load.
		label.setText(((HomeLstAniversariosActivity)action.d).periodModel.formatLabel());
		label.setOnClickListener(new ScreenClickHandlers(action, 23));
		
		// The initial load runs only after the adapter is attached to the ListView and the date
		// range is set.
		refreshList();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_lst_aniver, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_incluir_agenda: {
			ConfirmDialogBuilder confirm = new ConfirmDialogBuilder(this);
			confirm.message.setText(VMApp.currentApp.getString(R.string.deseja_atualizar_a_agenda_deste_app_para_receber_notificacoes_dos_aniversarios_dos_clientes));
			confirm.okButton.setEnabled(true);
			confirm.okButton.setText(getString(android.R.string.ok));
			confirm.checkBox.setVisibility(View.GONE);
			confirm.checkBox.setChecked(false);
			confirm.cancelable = true;
			confirm.listener = new AniversariosListener(this);
			confirm.show();
			break;
		}
		case R.id.action_filto_dt_aniv_hoje:
			// Only the values of the shared DateValue objects are replaced, so the task sees today
			// as both start and end, while periodModel and the month label are left as they were.
			startDate.value = DateValue.todayDate();
			endDate.value = DateValue.todayDate();
			refreshList();
			break;
		case R.id.action_filto_dt_aniv_ex: {
			DialogHolder dialog = new DialogHolder(this, 15);
			((AlertDialog.Builder)dialog.dialog).setTitle(getString(R.string.filtro));
			// The range dialog opens pre-filled with the range currently applied, not with the
			// month shown in the label.
			dialog.setDateRange((Date)startDate.value, (Date)endDate.value);
			dialog.list = new AniversariosListener(this);
			dialog.show2();
			break;
		}
		case R.id.action_mudar_msg_aniv: {
			String defaultTemplate = CustomerBalanceReport.defaultBirthdayTemplate;
			// The saved template under "modelo_msg_aniversario" is used if present; otherwise the
			// built-in default is used, and the default is also passed to the dialog.
			String currentTemplate = SettingsCache.getSetting("modelo_msg_aniversario", defaultTemplate);
			u2_2 dialog = new u2_2(this, VMApp.currentApp.getString(R.string.titulo_dialog_aniversario), currentTemplate, defaultTemplate, TextUtils.join(Constants.LIST_SEPARATOR, CustomerBalanceReport.placeholders), 500, new ClickCallback(8));
			dialog.s();
			break;
		}
		case R.id.action_imprimir_anivers: {
			// The export works on a snapshot of every row the adapter holds at the moment the item
			// is tapped.
			ArrayList<SelectionHolder> selection = new ArrayList<SelectionHolder>();
			for (int i = 0; i < adapter.getCount(); ++i) {
				SelectionHolder item1 = (SelectionHolder)adapter.getItem(i);
				selection.add(item1);
			}
			try {
				// If the temporary file cannot be created, the exception is only printed and no
				// export task is started.
				File tempFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getSharedDir());
				new KeyedExecutor().execute(new ExportTask(this, tempFile, selection));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
		// Handled items other than Home still reach the superclass, because each case breaks
		// instead of returning.
		return super.onOptionsItemSelected(item);
	}

	public final void refreshList() {
		// com a licença bloqueada mostra o aviso em vez de carregar a lista
		if (License.isBlocked()) {
			new BoletoGenerator(this).show();
		} else {
			// Each refresh starts a new task on a new KeyedExecutor, passing the current startDate
			// and endDate objects.
			BirthdayListTask task = new BirthdayListTask(this);
			task.startDate = startDate;
			task.endDate = endDate;
			new KeyedExecutor().execute(task);
		}
	}
}
