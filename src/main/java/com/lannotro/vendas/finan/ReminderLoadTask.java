/*
 * Background job that sums the payable and receivable items of one date range from the local
 * database for the session's groups and branches. When the session does not include all profiles,
 * it also sums the same range over the other profiles' branches. It then posts a ReminderUiUpdate
 * carrying the combined count to the activity's UI thread.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.finance.ui.Sessao;
import json.JsonUtils;
import app.ui2.DateValue;
import app.util.MeasuredValue;

import java.util.ArrayList;

/** Thread que carrega os dados dos lembretes
 *
 */
public final class ReminderLoadTask implements Runnable {

	public final FinanView11Lembretes.ReminderPagerAdapter adapter;
	public final DateValue start;
	public final DateValue end;

	public final Activity activity;

	public final boolean isToday;
	public final View background;
	public final TextView msgTitulos;
	public final TextView titPagar;
	public final TextView titReceber;
	public final TextView msgOutrosPerfis;

	public MeasuredValue payableSummary;
	public MeasuredValue receivableSummary;
	/**
	 * Starts as a new object so ReminderUiUpdate can read its count even when the other-profile
	 * query is skipped.
	 */
	public MeasuredValue otherProfileSummary = new MeasuredValue();

	public ReminderLoadTask(FinanView11Lembretes.ReminderPagerAdapter adapter, DateValue start, DateValue end, Activity activity, boolean isToday, View background, TextView msgTitulos, TextView titPagar, TextView titReceber, TextView msgOutrosPerfis) {
		this.adapter         = adapter;
		this.start           = start;
		this.end             = end;
		this.activity        = activity;
		this.isToday         = isToday;
		this.background      = background;
		this.msgTitulos      = msgTitulos;
		this.titPagar        = titPagar;
		this.titReceber      = titReceber;
		this.msgOutrosPerfis = msgOutrosPerfis;
	}

	@Override
	public final void run() {
		DatabaseHelper db = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
		ArrayList grupos       = Sessao.getGrupos();
		ArrayList filiais      = adapter.owner.preferences.sessionSource.getSessao().getFiliais();
		payableSummary  = JsonUtils.summarize(db, start, end, "P", grupos, filiais);
		receivableSummary  = JsonUtils.summarize(db, start, end, "R", grupos, filiais);
		// The count covers both kinds, e.g. 3 payable plus 2 receivable gives 5; the other-profile
		// count is kept apart.
		int count = payableSummary.count + receivableSummary.count;
		// Resume também os títulos de outros perfis quando a sessão não inclui todos
		if (adapter.owner.preferences.sessionSource.getSessao().incluiTodosPerfis() == false) {
			// Keeps the same groups but swaps in the branches of the other profiles.
			filiais = adapter.owner.preferences.sessionSource.getSessao().getFiliaisOutrosPerfis();
			otherProfileSummary = JsonUtils.summarize(db, start, end, "", grupos, filiais);
		}
		// Views may only be changed on the UI thread, so the results are handed over through
		// runOnUiThread rather than applied here.
		activity.runOnUiThread(new ReminderUiUpdate(this, count));
	}

} // ReminderLoadTask
