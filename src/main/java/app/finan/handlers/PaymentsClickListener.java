/*
 * Handles clicks on a FinanView8Pagamentos view. Mode 0 toggles the view, and any other mode
 * starts FinanPagamentosActivity for a result with request code 1. It passes the group, period
 * label, navigation mode and period time read from the view's config store.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lannotro.vendas.drawer.FinanPagamentosActivity;
import com.lannotro.vendas.finan.FinanView8Pagamentos;

public final class PaymentsClickListener implements View.OnClickListener {

	
	public final FinanView8Pagamentos view;
	public final int mode;

	public PaymentsClickListener(FinanView8Pagamentos view0, int mode){
		this.mode = mode;
		this.view = view0;
	}

	@Override
	public final void onClick(View clicked) {
		FinanView8Pagamentos pagamentosView = view;
		switch (mode) {
		case 0:
			view.toggleVisible();
			break;
		default:
			final Activity activity = (Activity) pagamentosView.getContext();
			// Read at click time, so the screen opens for the period that is currently selected.
			AccountGroups currentGroup = pagamentosView.configStore.configStore.getPeriod2();
			CalendarPeriod currentRange0 = pagamentosView.configStore.actions.getPeriod();
			final Intent intent = new Intent(activity, FinanPagamentosActivity.class);
			intent.putExtra("grupo"	  , currentGroup.currentGroup);
			intent.putExtra("title"	  , currentRange0.formatLabel());
			intent.putExtra("navmode"		  , currentRange0.mode);
			intent.putExtra("timeinmillis" , currentRange0.current.getTimeInMillis());
			((Activity) pagamentosView.getContext()).startActivityForResult(intent, 1);
			break;
		}
	}

}
