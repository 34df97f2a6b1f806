/*
 * Forwards popup menu clicks to the listener held by a MenuButtonView, passing the button together
 * with the chosen item.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lannotro.vendas.pedido.MenuButtonView;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	public final MenuButtonView menuButton;

	public MenuItemClickListener(MenuButtonView menuButtonView) {
		menuButton = menuButtonView;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
        PedidoMenuListener2 orderField = menuButton.listener;
		if (orderField != null) {
			orderField.onMenuItemSelected(menuButton, menuItem);
		}
		// Reports every click as handled, even when no listener is set.
		return true;
	}
}
