/*
 * Handles clicks on a FinanView40ClientesEmAtraso view, and the mode fixed at construction picks
 * the action. Mode 0 opens the search field, 1 toggles the view, and 2 switches search on or off.
 * Any other value starts FinanTitulosPrevistoActivity2 for the view's current group and period.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ui2.SalesUtils;

import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;
import com.lannotro.vendas.finan.FinanView40ClientesEmAtraso;

public final class OverdueClientsClickListener implements
		View.OnClickListener{

	
	public final FinanView40ClientesEmAtraso view;
	public final int mode;

	public OverdueClientsClickListener(FinanView40ClientesEmAtraso view0, int mode){
		this.mode = mode;
		this.view = view0;
	}

	@Override
	public final void onClick(View clicked) {
		switch (mode) {
		case 0:
			FinanView40ClientesEmAtraso overdueView = this.view;
			// Unlike mode 2, this only shows and focuses the field: it keeps any existing text and
			// never hides it.
			overdueView.findEdit.setVisibility(View.VISIBLE);
			overdueView.btnFind.setVisibility(View.VISIBLE);
			overdueView.findEdit.requestFocus();
			SalesUtils.showKeyboardDelayed(overdueView.getContext(), overdueView.findEdit, true);
			break;
		case 1:
			this.view.toggleVisible();
			break;
		case 2:
			FinanView40ClientesEmAtraso searchOwner = this.view;
			// When the field is visible and holds text, the click only clears it and keeps the
			// keyboard up; a second click then hides the search.
			boolean query = (searchOwner.findEdit.getVisibility() == View.VISIBLE);
			if(query && searchOwner.findEdit.length() > 0){
				searchOwner.findEdit.setText("");
				SalesUtils.showKeyboardDelayed(searchOwner.getContext(), searchOwner.findEdit, true);
			}else{
				query = !query;
				searchOwner.findEdit.setVisibility(query ? View.VISIBLE : View.GONE);
				searchOwner.btnFind.setVisibility(query ? View.VISIBLE : View.GONE);
				if (query) {
					searchOwner.findEdit.setText("");
					searchOwner.findEdit.requestFocus();
				} else {
					// Hiding the search also resets filterText and calls refresh, so the view is
					// rebuilt without the old filter.
					searchOwner.filterText = "";
					searchOwner.refresh();
				}
				SalesUtils.showKeyboardDelayed(searchOwner.getContext(), searchOwner.findEdit, query);
			}
			break;
		default:
			FinanView40ClientesEmAtraso mainView = this.view;
			final Activity activity = (Activity) mainView.getContext();
			// Group and period are read at click time, so the screen opens for the current
			// selection.
			AccountGroups currentGroup = mainView.configStore.configStore.getPeriod2();
			CalendarPeriod currentRange0 = mainView.configStore.actions.getPeriod();
			// Started with request code 1, so the result returns to the hosting activity's
			// onActivityResult.
			final Intent intent = new Intent(activity, FinanTitulosPrevistoActivity2.class);
			intent.putExtra("grupo"	  , currentGroup.currentGroup);
			intent.putExtra("title"	  , currentRange0.formatLabel());
			intent.putExtra("timeinmillis" , currentRange0.current.getTimeInMillis());
			intent.putExtra("navmode"		  , currentRange0.mode);
			((Activity) mainView.getContext()).startActivityForResult(intent, 1);
			break;
		}
	}

}
