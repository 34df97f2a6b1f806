package app.report;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.sales.callback.MultiPurposeHolder;
import app.ui2.PdfShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * T 0 reapplies the last-moves filter and reloads. Any other value opens the saved-filter popup.
 * As a choice dialog's listener, T 0 picks between the user's own sales and all sellers, and any
 * other value picks the sort order.
 */
public final class FilterMenuClickListener extends Object implements View.OnClickListener, DialogInterface.OnClickListener
{
	public final int T;
	public final OrdersFragment owner;

	public FilterMenuClickListener(OrdersFragment owner, int T)
	{
		super();

		this.T = T;
		this.owner = owner;
	}

	public void onClick1(View view)
	{
		owner.applyLastMovesFilter();
		owner.reloadOrders();
	}

	// Shows a popup with the saved filters plus the filter and clear actions
	public void onClick2(View view)
	{
		FragmentActivity activity = owner.getActivity();
		int color = PdfShareUtils.blueColor;
		CompanyProfile perfil = CompanyProfile.current();
		long userId = perfil.userId;
		HashMap registros = DatabaseHelper.getInstance(activity).loadRegistros(userId, "PREFIX_FILTRO_PEDIDO");

		MultiPurposeHolder holder = new MultiPurposeHolder(owner.getActivity(), view);
		holder.quaternary = owner;

		Menu menu = (androidx.appcompat.view.menu.MenuBuilder) holder.secondary;

		// HashMap order is unspecified, so saved filters may appear in any order.
		for (Object entry : registros.entrySet())
		{
			// Saved filters all use item id 0 and are told apart by title. 201 and 202 are the
			// fixed actions, and all items are in group 203.
			menu.add(203, 0, 0, (CharSequence) ((Map.Entry) entry).getKey());
		}

		menu.add(203, 201, 0, VMApp.currentApp.getString(R.string.filtrar1));
		menu.add(203, 202, 0, VMApp.currentApp.getString(R.string.apagar_filtros));
		androidx.appcompat.view.menu.MenuPopupHelper popup = (androidx.appcompat.view.menu.MenuPopupHelper) holder.tertiary;
		// When isShowing() returns false, mAnchorView must be set or IllegalStateException is
		// thrown. Otherwise showPopup is called with offset 0,0.
		if (!popup.isShowing()) {
			if (popup.mAnchorView == null) {
				throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
			} else {
				popup.showPopup(0, 0, false, false);
			}
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch(T)
		{
			case 0 :
				// 0 shows only the current seller's sales, 1 every seller's.
				if (which == 0) {
					new FilterCallbackDispatcher(owner, 0).onValue(Salesperson.getCurrentOrDefault());
				} else {
					owner.applyLastMovesFilter();
					owner.reloadOrders();
				}
				break;
			default :
				owner.sortOrder = which;
				SettingsCache.setSetting("ordenacao_vendas", String.valueOf(which));
				owner.reloadOrders();
				break;
		}
		dialog.dismiss();
	}

	@Override
	public final void onClick(View view)
	{
		switch(T)
		{
			case 0 :
				onClick1(view);
				break;
			default :
				onClick2(view);
				break;
		}
	}
}
