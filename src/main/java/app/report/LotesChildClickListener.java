/*
 * Handles a child tap in the lot-entry list. It reads the tapped group's Product and the child's
 * EntryGroup from the activity's adapter, then opens the activity's summary dialog for that
 * product with false and the entry group's items.
 */
package app.report;

import android.view.View;
import android.widget.ExpandableListView;

import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity;

import app.db.Product;
import app.ui4.EntryGroup;

public final class LotesChildClickListener implements ExpandableListView.OnChildClickListener {
	public final HomeDoctoLotesEntradaActivity activity;

	public LotesChildClickListener(HomeDoctoLotesEntradaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(final ExpandableListView parent, final View v,
	                                  final int groupPosition, final int childPosition,
	                                  final long id) {
		// Casts assume the adapter returns a Product for each group and an EntryGroup for each
		// child.
		final Product product = (Product) this.activity.adapter.getGroup(groupPosition);
		final EntryGroup entryGroup = (EntryGroup) this.activity.adapter.getChild(groupPosition, childPosition);
		this.activity.showSummaryDialog(product, false, entryGroup.items);
		// Returning false tells the list this listener did not consume the click.
		return false;
	}
}
