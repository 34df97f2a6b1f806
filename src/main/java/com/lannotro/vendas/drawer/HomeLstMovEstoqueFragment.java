/*
 * Lists stock movements for a period, narrowed by a row of filter buttons, with month navigation,
 * a product search and a print action. onCreate puts the add-filter button first in filterPanel,
 * wires the month arrows and label to a shared listener, then calls reloadData. reloadData
 * rebuilds filterValues from the filter buttons after the first and falls back to the selected
 * month when none has a value. It then starts MultiPurposeTask with this activity. The show*Picker
 * methods open dialogs whose handlers receive the MenuButtonView being set, and removeFilter drops
 * a button and reloads.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.DialogButtonHandlers;

import app.adapter.RowAdapter2;

import app.dialog.DialogHolder;

import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.FinishOnBackCallback;
import app.report.MovEstoqueMenuListener;
import app.report.MultiActionClickListener;
import app.report.MultiPurposeTask;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.sales.callback.DispatchCallback;
import app.sales.callback.CallbackDispatcher3;

import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.AccountGroups;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.ui2.DateValue;
import app.ui2.SalesUtils;

public class HomeLstMovEstoqueFragment extends VMAppCompatActivity implements SearchView.OnQueryTextListener
{
	public static final int DEFAULT_KIND = 0;
	public FlowLayout filterPanel;
	/**
	 * Keyed by each filter button's hint text with its escaped subtitle as value; cleared and
	 * rebuilt on every reloadData before the task starts.
	 */
	public final HashMap<String, String> filterValues = new HashMap<>();

	public RowAdapter2 adapter;
	public ListView listView;
	/**
	 * Set by the search callbacks just before they call reloadData.
	 */
	public boolean hasQuery = false;
	public String queryText = "";
	public View prevMonthButton;
	public View nextMonthButton;
	public TextView monthLabel;
	public CalendarPeriod monthNav;
	public final MultiActionClickListener monthClickListener = new MultiActionClickListener(this, 10);
	/**
	 * Attached to the add-filter button's popup menu in onCreate.
	 */
	public final MovEstoqueMenuListener searchFilterListener = new MovEstoqueMenuListener(this, 6);
	public final MovEstoqueMenuListener typeFilterListener = new MovEstoqueMenuListener(this, 7);
	public final MovEstoqueMenuListener valueFilterListener = new MovEstoqueMenuListener(this, 8);
	public final MovEstoqueMenuListener dateFilterListener = new MovEstoqueMenuListener(this, 0);
	public final MovEstoqueMenuListener productFilterListener = new MovEstoqueMenuListener(this, 1);
	public final MovEstoqueMenuListener warehouseFilterListener = new MovEstoqueMenuListener(this, 2);
	public final MovEstoqueMenuListener userFilterListener = new MovEstoqueMenuListener(this, 3);
	public final MovEstoqueMenuListener statusFilterListener = new MovEstoqueMenuListener(this, 4);
	public final MovEstoqueMenuListener categoryFilterListener = new MovEstoqueMenuListener(this, 5);

	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.home_lst_movestoque_activity);
		
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		FinishOnBackCallback callback = new FinishOnBackCallback(this, 8);
		getOnBackPressedDispatcher().addCallback(this, callback);

		prevMonthButton = findViewById(R.id.img_mes_left);
		monthLabel = (TextView) findViewById(R.id.txt_mes);
		nextMonthButton = findViewById(R.id.img_mes_right);
		filterPanel = (FlowLayout) findViewById(R.id.flowPanel);

		// Called while the panel is empty, so this button gets the filter icon and sits at index
		// 0, which reloadData skips.
		MenuButtonView overflowButton = addFilterButton();
		String filtrar = getString(R.string.filtrar);

		overflowButton.setButtonText(filtrar);
		overflowButton.inflateMenu(R.menu.popup_add_filtro_movestoque);
		overflowButton.listener = searchFilterListener;
		adapter = new RowAdapter2(this, 12, (byte) 0);
		listView = (ListView) findViewById(R.id.lvEstoque);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);

		new AccountGroups("");
		monthNav = new CalendarPeriod(2);

		TextView label = monthLabel;
		View prevButton = prevMonthButton;
		View nextButton = nextMonthButton;
		MultiActionClickListener listener = monthClickListener;
		
		prevButton.setOnClickListener(listener);
		nextButton.setOnClickListener(listener);
		// listener.target is this activity, so the label shows monthNav's current period.
		label.setText(((HomeLstMovEstoqueFragment) listener.target).monthNav.formatLabel());
		label.setOnClickListener(new MultiActionClickListener(listener, 9));

		// With no filters yet, this first load uses the month range.
		reloadData();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		getMenuInflater().inflate(R.menu.menu_lst_movestoque, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setQueryHint(VMApp.currentApp.getString(R.string.produto_ou_codigo));
		searchView.setOnQueryTextListener(this);
		SalesUtils.adjustSearchViewWidth(searchView);
		
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		if (id == R.id.action_imprimir_movestoque)
		{
			// Every adapter row's stock item is collected in list order for the print dialog.
			ArrayList entries = new ArrayList<>();

			for (int i = 0; i < adapter.getCount(); i++)
			{
				entries.add(adapter.getEstoqueItem(i));
			}

			// Exceptions from building or showing the dialog are printed and swallowed; the method
			// then goes on to the home check and super.
			try
			{
                ActionDialog dialog = new ActionDialog(
                        this, new DispatchCallback(this, 18, entries, false));
				dialog.mode = 121;
                dialog.show();
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if (id == android.R.id.home)
		{
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final boolean onQueryTextChange(String newText)
	{
		queryText = "";
		hasQuery = queryText.length() > 0;
		reloadData();
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		// hasQuery is true only for a non-empty query; returning false leaves the SearchView's
		// default submit handling in place.
		this.queryText = query;
		hasQuery = query.length() > 0;
		reloadData();
		return false;
	}

	/**
	 * The first button in the panel gets the filter icon and later ones the overflow icon; each is
	 * appended at the end and returned for the caller to configure.
	 */
	public final MenuButtonView addFilterButton()
	{
		MenuButtonView newButton = new MenuButtonView(this);

		if (filterPanel.getChildCount() == 0)
		{
			Drawable icon = getResources().getDrawable(R.drawable.img_filtro);

			newButton.setImageResurce(icon);
		}
		else
		{
			Drawable icon = getResources().getDrawable(R.drawable.menu_overflow);

			newButton.setImageResurce(icon);
		}

		filterPanel.addView(newButton);
		return newButton;
	}

	public final void removeFilter(View button)
	{
		// Reloads at once so the removed filter no longer affects filterValues.
		filterPanel.removeView(button);
		reloadData();
	}

	public final void reloadData()
	{
		filterValues.clear();

		// The first child is the add-filter button, so filters start at index 1
		for (int idx = 1; idx < filterPanel.getChildCount(); idx++)
		{
			MenuButtonView button = (MenuButtonView) filterPanel.getChildAt(idx);

			// Buttons with an empty subtitle add nothing.
			if (!button.getSubtitleText().equals(""))
			{
				filterValues.put(button.getHintText(), SalesUtils.escapeSqlString(button.getSubtitleText()));

				// The date-start button adds a second pair, its value text mapped to its detail
				// text, so one button can supply two entries.
				if ("DT_PEDIDO_INI".equals(button.getHintText()))
				{
					filterValues.put(button.getValueText(), button.getDetailText());
				}
			}
		}
		
		// Without filters, default to the selected month
		if (filterValues.size() == 0)
		{
			// Both ends are formatted yyyy-MM-dd from monthNav's range start and end.
			String from = monthNav.getRangeStart().formatPattern("yyyy-MM-dd");
			filterValues.put("DT_PEDIDO_INI", from);
			String to = monthNav.getRangeEnd().formatPattern("yyyy-MM-dd");
			filterValues.put("DT_PEDIDO_FIM", to);
		}

		new MultiPurposeTask(this).execute(new Void[0]);
	}

	public final void showDatePicker(MenuButtonView button)
	{
		// The dialog is preset to the current month from SalesUtils, not to monthNav's period.
		DateValue from = SalesUtils.startOfMonth();
		DateValue to = SalesUtils.endOfMonth();
		DialogHolder dialogHolder = new DialogHolder(this, 15);
		String buttonText = button.getButtonText();
		AlertDialog.Builder dialog = (AlertDialog.Builder) dialogHolder.dialog;
		dialog.setTitle(buttonText);
		dialogHolder.setDateRange((Date)from.value, (Date)to.value);
		// The chosen range is dispatched together with the button that opened the dialog.
		dialogHolder.list = new CallbackDispatcher3(18, this, button);
		dialogHolder.show2();
	}

	public final void showTypePicker(MenuButtonView button)
	{
		// keys and values are parallel arrays: "1" pairs with entrada and "-1" with saida; -1
		// below leaves no item preselected.
		String[] keys = new String[] { "1", "-1" };
		String[] values = new String[] { getString(R.string.entrada), getString(R.string.saida) };
		androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
		dialog.setTitle(button.getButtonText());
        dialog.setSingleChoiceItems(values, -1, new DialogButtonHandlers(this, button, values, keys, 4));
		dialog.show();
	}

	public final void showTextFilter(MenuButtonView button)
	{
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setTitle(button.getButtonText());
        EditText editText = new EditText(this);
        builder.setView(editText);
        // The OK handler gets the EditText and the button so it can copy the typed text onto that
        // filter.
        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogClickHandler(this, 14, editText, button));
        builder.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(18));
        builder.show();
    }
}
