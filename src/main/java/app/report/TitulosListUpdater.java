/*
 * Refreshes a list screen of the given activity from two prepared lists and a total, run as a
 * Runnable. It reads and changes the activity's views and adapters, which Android allows only on
 * the thread that created those views. Each run clears the current adapter, hides both the empty
 * view and the grid, then shows exactly one of them; any exception leaves the screen as it was at
 * that point.
 */
package app.report;

import android.view.View;

import app.ui.FlexTotals;

import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;

import java.util.ArrayList;
import java.util.List;

import static app.ui2.PdfShareUtils.formatCurrency;

public final class TitulosListUpdater implements Runnable {
	public final List titles, items;
	public final FinanTitulosEfetuadosPendentesActivity activity;
	public final double total;
	public TitulosListUpdater(FinanTitulosEfetuadosPendentesActivity a, ArrayList titles, 
			ArrayList items, double total) {
		this.activity = a;
		this.titles = titles;
		this.items = items;
		this.total = total;
	}
	@Override
	public final void run() {
		final List items = this.items;
		final List titles = this.titles;
		final FinanTitulosEfetuadosPendentesActivity a = this.activity;
		try {
		a.currentAdapter().clear();
		a.emptyView.setVisibility(View.GONE);
		a.gridView.setVisibility(View.GONE);
		// With both lists empty, only the empty view is shown and the counters are left untouched.
		if (titles.size() + items.size() == 0)
			a.emptyView.setVisibility(View.VISIBLE);
			else {
				// Status "QT" fills the paid adapter from items, and any other status fills the
				// pending adapter from titles; the other list is not shown.
				if (a.status.equals("QT"))
				a.paidAdapter.addAll(items);
				else
				a.pendingAdapter.addAll(titles);
			a.titlesList.setAdapter(a.currentAdapter());
			a.currentAdapter().notifyDataSetInvalidated();

			// The count always adds both lists, even though only one of them was loaded into an
			// adapter.
			a.itemCountLabel.setText(String.valueOf(titles.size() + items.size()));
			// For type "P" the balance is shown negated, so a total of 120 is shown as -120; any
			// other type shows 120.
			a.balanceLabel.setText(formatCurrency(total * 
					(a.type.equals("P") ? -1 : 1)));
			FlexTotals.setRedIf(a.balanceLabel, a.type.equals("P"));
			

			a.gridView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// a failed refresh leaves the list as it is
		}
	}
}
