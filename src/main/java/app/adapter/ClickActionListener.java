/*
 * Routes a click to one of five actions chosen by kind; each casts owner to a different type and
 * uses position as a row index or page number. Kind 0 opens an action dialog for the order at
 * position, kind 1 shows an update dialog, kind 2 removes a row from a field list, and kind 3 or
 * any other value moves a view pager to page position.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ScreenListAdapter;
import androidx.appcompat.widget.u2_2;
import androidx.viewpager.widget.ViewPager;

import app.engine.ActionDialog;
import app.report.StartFragment;
import app.sales.callback.CallbackDispatcher3;
import app.ui.FieldListAdapter;
import app.ui3.DialogController;
import app.ui3.ReportHelper;
import app.ui4.GaleriaPagerAdapter;

import com.lannotro.vendas.drawer.HomeLstCobrancaEmailFragment;
import com.lannotro.vendas.widget.CheckVersionAppWorker;

import java.util.ArrayList;

public final class ClickActionListener implements View.OnClickListener {
	public final int kind;
	public final Object owner;
	public final int position;

	/**
	 * The second argument becomes kind and the first becomes position, so callers must pass them
	 * in that order.
	 */
	public ClickActionListener(int position, int index, Object owner) {
		this.kind = index;
		this.owner = owner;
		this.position = position;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		switch (this.kind) {
		case 0:
			CallbackDispatcher3 dispatcher = (CallbackDispatcher3) ((ScreenListAdapter) this.owner).f;
			// Nothing happens when the adapter has no dispatcher or when no order exists at
			// position.
			if (dispatcher != null) {
				HomeLstCobrancaEmailFragment fragment = (HomeLstCobrancaEmailFragment) dispatcher.owner;
				OrderReport order = fragment.adapter.findItem(this.position);
				if (order != null) {
					Activity activity = (Activity) dispatcher.target;
					ReportHelper helper = new ReportHelper(fragment, order, activity, 29, false);
					ActionDialog dialog = new ActionDialog(activity, helper);
					dialog.requestCode = 31;
					dialog.open();

				}
				return;
			}
			return;
		case 1:

			try {
				// Any exception while showing the update dialog is swallowed, so the click simply
				// does nothing.
				CheckVersionAppWorker.showUpdateDialog(((StartFragment) this.owner).getActivity(), this.position);
			} catch (Exception e) {
			}
			return;
		case 2:
			FieldListAdapter adapter = (FieldListAdapter) this.owner;
			((ArrayList) adapter.items).remove(this.position);
			// Invalidating after the removal makes the list redraw without the deleted row.
			adapter.notifyDataSetInvalidated();


			return;
		case 3:
			((ViewPager) ((DialogController) ((GaleriaPagerAdapter) this.owner).fonte).state).setCurrentItem(this.position);
			return;
		// Every kind other than 0 to 3 lands here, reading the pager from a different field of the
		// adapter's source.
		default:
			((ViewPager) ((u2_2) ((GaleriaPagerAdapter) this.owner).fonte).l).setCurrentItem(this.position);
			return;
		}
	}
}
