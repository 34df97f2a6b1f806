/*
 * Handles menu picks for the filter buttons of the commission-by-payments screen. Mode 0 is the
 * add-filter menu. Each known item adds a MenuButtonView, labels it, gives it a menu with select
 * (id 0) and delete (id 99), and attaches one of the screen's filter listeners. It also stores the
 * filter's column key in hintText and opens a value picker. The other modes handle a filter
 * button's own menu: 0 reopens that filter's picker for the same button, and 99 removes the button
 * from filterPanel and reloads the screen's data.
 */
package app.report;

import android.view.MenuItem;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.sales.callback.CallbackDispatcher2;
import app.ui.PedidoMenuListener2;
import app.ui2.RouteItemDialog;

public final class PagamentosMenuListener implements PedidoMenuListener2 {
	public final HomeLstComisaoPorPagamentos screen;
	/**
	 * 0 means the add-filter menu; 1, 2, 3 and 4 match the company, salesman, date and number
	 * pickers, and any other value behaves like 4.
	 */
	public final int menuMode;

	public PagamentosMenuListener(HomeLstComisaoPorPagamentos screen, int mode) {
		menuMode = mode;
		this.screen = screen;
	}

	@Override
	public final void onMenuItemSelected(MenuButtonView mb, MenuItem item) {
		final HomeLstComisaoPorPagamentos comiss = this.screen;

		switch (menuMode) {
			case 0:
				switch (item.getItemId()) {
					// The company value is chosen through RouteItemDialog, with a
					// CallbackDispatcher2 of code 14 that targets the new button.
					case R.id.menu_empresa:
						MenuButtonView filterView = comiss.addFilterButton();
						filterView.setButtonText(comiss.getString(R.string.empresa_1));
						filterView.inflateMenu(R.menu.menu_filtro);
						filterView.addMenuItem(0, comiss
								.getString(R.string.selecionar));
						filterView.addMenuItem(99, comiss.getString(R.string.excluir));
						filterView.listener = comiss.filterListener1;
						filterView.hintText = "idempresa";
						new RouteItemDialog(comiss, new CallbackDispatcher2(14, comiss, filterView)).show();
						break;
					case R.id.menu_vendedor:
						filterView = comiss.addFilterButton();
						// Unlike the other filters, this label goes into extraText instead of
						// being set through setButtonText.
						filterView.extraText = comiss.getString(R.string.vendedor2);
						filterView.inflateMenu(R.menu.menu_filtro);
						filterView.addMenuItem(0, comiss
								.getString(R.string.selecionar));
						filterView.addMenuItem(99, comiss.getString(R.string.excluir));
						filterView.listener = comiss.filterListener2;
						filterView.hintText = "idvendedor";
						comiss.showSelectionDialog(filterView);
						break;
					case R.id.menu_numero_titulo:
						filterView = comiss.addFilterButton();
						filterView.setButtonText(comiss.getString(R.string.numero));
						filterView.inflateMenu(R.menu.menu_filtro);
						filterView.addMenuItem(0, comiss
								.getString(R.string.selecionar));
						filterView.addMenuItem(99, comiss
								.getString(R.string.excluir));
						filterView.listener = comiss.filterListener4;
						filterView.hintText = "numero";
						comiss.showInputDialog(filterView);
						break;
					case R.id.menu_dt_pagamento:
						filterView = comiss.addFilterButton();
						filterView.setButtonText(comiss.getString(R.string.data_pagamento1));
						filterView.inflateMenu(R.menu.menu_filtro);
						filterView.addMenuItem(0, comiss
								.getString(R.string.selecionar));
						filterView.addMenuItem(99, comiss.getString(R.string.excluir));
						filterView.listener = comiss.filterListener3;
						// A date range keeps two keys: the start key in hintText and the end key
						// in valueText.
						filterView.hintText = "DT_PEDIDO_INI";
						filterView.valueText = "DT_PEDIDO_FIM";
						comiss.showDatePicker(filterView);
						break;
					case R.id.menu_cidade:
						filterView = comiss.addFilterButton();
						filterView.setButtonText(comiss.getString(R.string.cidade));
						filterView.inflateMenu(R.menu.menu_filtro);
						filterView.addMenuItem(0, comiss
								.getString(R.string.selecionar));
						filterView.addMenuItem(99, comiss.getString(R.string.excluir));
						filterView.listener = comiss.filterListener5;
						filterView.hintText = "ds_cidade";
						comiss.showInputDialog(filterView);
						break;
				}
				break;

			// Select here reopens the same RouteItemDialog with code 14 as the company filter,
			// this time for the existing button mb.
			case 1:
				switch (item.getItemId()) {
					case 0:
						new RouteItemDialog(comiss, new CallbackDispatcher2(14, comiss, mb)).show();
						break;
					case 99:
						// Item 99 matches the delete entry added in mode 0; the button leaves
						// filterPanel before reloadData runs.
						comiss.filterPanel.removeView(mb);
						comiss.reloadData();
						break;
				}
				break;

			// Select reopens the salesman selection dialog for mb.
			case 2:
				switch (item.getItemId()) {
					case 0:
						comiss.showSelectionDialog(mb);
						break;
					case 99:
						comiss.filterPanel.removeView(mb);
						comiss.reloadData();
						break;
				}
				break;

			// Select reopens the date picker for mb.
			case 3:
				switch (item.getItemId()) {
					case 0:
						comiss.showDatePicker(mb);
						break;
					case 99:
						comiss.filterPanel.removeView(mb);
						comiss.reloadData();
						break;
				}
				break;

			case 4:
				switch (item.getItemId()) {
					case 0:
						comiss.showInputDialog(mb);
						break;
					case 99:
						comiss.filterPanel.removeView(mb);
						comiss.reloadData();
						break;
				}
				break;

			// Same handling as mode 4: select opens the text input dialog for mb.
			default:
				switch (item.getItemId()) {
					case 0:
						comiss.showInputDialog(mb);
						break;
					case 99:
						comiss.filterPanel.removeView(mb);
						comiss.reloadData();
						break;
				}
				break;
		}
	}
}
