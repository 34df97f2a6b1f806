/*
 * Popup-menu handler for the filter buttons of the synthetic sales list, with the branch chosen by
 * the menu index given at construction. Index 10 is the add-filter menu. Each of its entries
 * creates a new filter button, labels it, gives it item ids 0 and 99, attaches one of the
 * fragment's listeners and a key string, and then opens the matching selection dialog at once.
 * Every other index handles a tap on an existing button: item 0 reopens a selection dialog for
 * that button and item 99 removes the button from the fragment.
 */
package app.report;

import android.view.MenuItem;

import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.DispatchCallback;
import app.task.ActionHandler;
import app.ui.PedidoMenuListener2;
import app.ui2.RouteItemDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

public final class FilterMenuListener2 implements PedidoMenuListener2 {

	/**
	 * Selects the branch of onMenuItemSelected; indexes 0 to 13 have their own branches, and any
	 * other value falls to the client-dialog branch.
	 */
	public final int menuIndex;
	public final HomeLstVendasSinteticoFragment fragment;
	
	public FilterMenuListener2(HomeLstVendasSinteticoFragment fragment, int menuIndex) {
		this.menuIndex = menuIndex;
		this.fragment = fragment;
	}
	
	
	@Override
	public final void onMenuItemSelected(final MenuButtonView view, final MenuItem item) {
		
		final HomeLstVendasSinteticoFragment fragment = this.fragment;
		
		// Inside each branch, an item id not listed in the inner switch does nothing.
		switch (this.menuIndex) {
		case 0:
			
			switch (item.getItemId()) {
			case 0:
				// This is the same construction the classification entry of the add-filter menu
				// uses: code 24 plus the tapped button go into the DispatchCallback before A is
				// called.
				final com.android.billingclient.api.p_2 tc = new com.android.billingclient.api.p_2(fragment, 13);
				tc.f = new DispatchCallback(24, fragment, view);
				tc.A();
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		case 1:
			
			switch (item.getItemId()) {
			case 0:
				fragment.showStatusDialog(view);
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		case 2:
			
			switch (item.getItemId()) {
			case 0:
				fragment.showFreightDialog(view);
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		case 3:
			
			switch (item.getItemId()) {
			case 0:
				fragment.showFreightTypeDialog(view);
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		// Indexes 4, 5 and 6 make the same call, so only the passed button, with the key set when
		// it was added, differs between them.
		case 4:
			
			switch (item.getItemId()) {
			case 0:
				fragment.showTextFilterDialog(view);
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		case 5:
			
			switch (item.getItemId()) {
			case 0:
				fragment.showTextFilterDialog(view);
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		case 6:
			
			switch (item.getItemId()) {
			case 0:
				fragment.showTextFilterDialog(view);
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		case 7:
			
			switch (item.getItemId()) {
			case 0:
				// This is the same flow as the collection-method entry below: a Dispatcher for the
				// fragment gets a CallbackDispatcher2 with code 22 and the tapped button, then
				// shows the payment-method dialog.
				final Dispatcher cpd = new Dispatcher(fragment);
				cpd.target = new CallbackDispatcher2(22, fragment, view);
				cpd.showPaymentMethodDialog();
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		case 8:
			
			switch (item.getItemId()) {
			case 0:
				fragment.showSellerDialog(view);
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		case 9:
			
			switch (item.getItemId()) {
			case 0:
				fragment.showOrderTypeDialog(view);
				break;
			case 99:
				fragment.removeFilterButton(view);
			}
			
			break;
			
		case 10:
			
			// Here the item id is a menu resource id rather than 0 or 99. Each entry calls
			// addFilterButton, so picking the same entry twice asks the fragment for two buttons.
			switch (item.getItemId()) {
			case R.id.menu_cidade:
				
				// The new button is fully configured before its dialog opens, so the dialog
				// receives a button that already has its label, menu, listener and key.
				final MenuButtonView view3 = fragment.addFilterButton();
				view3.extraText = fragment.getString(R.string.cidade);
				// Items 0 and 99 are the ids the other branches of this method test for.
				view3.inflateMenu(R.menu.menu_filtro);
				view3.addMenuItem(0, fragment.getString(R.string.selecionar));
				view3.addMenuItem(99, fragment.getString(R.string.excluir));
				view3.listener = fragment.filterMenuListener6;
				view3.hintText = "ds_cidade";
				
				fragment.showTextFilterDialog(view3);
				
				break;
			
			case R.id.menu_classificacao:
				
				final MenuButtonView view4 = fragment.addFilterButton();
				// Unlike the other entries, this label goes straight onto the button's text
				// instead of extraText.
				view4.button.setText(VMApp.currentApp.getString(R.string.classificacao_do_cliente));
				view4.inflateMenu(R.menu.menu_filtro);
				view4.addMenuItem(0, fragment.getString(R.string.selecionar));
				view4.addMenuItem(99, fragment.getString(R.string.excluir));
				view4.listener = fragment.filterMenuListener0;
				view4.hintText = "idclassif";
				
				final com.android.billingclient.api.p_2 tc = new com.android.billingclient.api.p_2(fragment, 13);
				tc.f = new DispatchCallback(24, fragment, view4);
				tc.A();
				
				break;
				
			case R.id.menu_cond_pagto:
				
				final MenuButtonView view5 = fragment.addFilterButton();
				view5.extraText = fragment.getString(R.string.Cond_de_pagamento);
				view5.inflateMenu(R.menu.menu_filtro);
				view5.addMenuItem(0, fragment.getString(R.string.selecionar));
				view5.addMenuItem(99, fragment.getString(R.string.excluir));
				view5.listener = fragment.filterMenuListener8;
				view5.hintText = "idcondpagto";
				
				// This opens the seller dialog, the same one index 8 reopens.
				fragment.showSellerDialog(view5);
				
				break;
				
			case R.id.menu_dt_entrega:
				
				final MenuButtonView view6 = fragment.addFilterButton();
				view6.extraText = VMApp.currentApp.getString(R.string.entrega);
				view6.inflateMenu(R.menu.menu_filtro);
				view6.addMenuItem(0, fragment.getString(R.string.selecionar));
				view6.addMenuItem(99, fragment.getString(R.string.excluir));
				view6.listener = fragment.removeFilterListener;
				// Date filters carry two keys, with hintText holding the start key and valueText
				// the end key, and both are set before the date dialog opens.
				view6.hintText = "DT_ENTREGA_INI";
				view6.valueText = "DT_ENTREGA_FIM";
				
				fragment.showDateDialog(view6);
				
				break;
				
			case R.id.menu_dt_movimento:
				
				final MenuButtonView view7 = fragment.addFilterButton();
				view7.extraText = fragment.getString(R.string.emissao_1);
				view7.inflateMenu(R.menu.menu_filtro);
				view7.addMenuItem(0, fragment.getString(R.string.selecionar));
				view7.addMenuItem(99, fragment.getString(R.string.excluir));
				view7.listener = fragment.removeFilterListener;
				view7.hintText = "DT_PEDIDO_INI";
				view7.valueText = "DT_PEDIDO_FIM";
				
				fragment.showDateDialog(view7);
				
				break;
				
			case R.id.menu_empresa:
				
				final MenuButtonView view8 = fragment.addFilterButton();
				view8.extraText = fragment.getString(R.string.empresa_1);
				view8.inflateMenu(R.menu.menu_filtro);
				view8.addMenuItem(0, fragment.getString(R.string.selecionar));
				view8.addMenuItem(99, fragment.getString(R.string.excluir));
				view8.listener = fragment.filterMenuListener13;
				view8.hintText = "idempresa";
				
				// The ActionHandler gets code 21, the new button and false. The carrier entry and
				// index 13 build the same handler, differing only in the button passed.
				final RouteItemDialog rid = new RouteItemDialog(fragment, new ActionHandler(fragment, 21, view8, false));
		        rid.show();
				
				break;
				
			case R.id.menu_forma_cobranca:
				
				final MenuButtonView view9 = fragment.addFilterButton();
				view9.extraText = fragment.getString(R.string.res_forma_cobranca);
				view9.inflateMenu(R.menu.menu_filtro);
				view9.addMenuItem(0, fragment.getString(R.string.selecionar));
				view9.addMenuItem(99, fragment.getString(R.string.excluir));
				view9.listener = fragment.filterMenuListener7;
				view9.hintText = "idcobranca";
				
				final Dispatcher cpd = new Dispatcher(fragment);
				cpd.target = new CallbackDispatcher2(22, fragment, view9);
				cpd.showPaymentMethodDialog();
				
				break;
				
			case R.id.menu_nome_transp:
				
				final MenuButtonView view10 = fragment.addFilterButton();
				view10.extraText = fragment.getString(R.string.transportadora1);
				view10.inflateMenu(R.menu.menu_filtro);
				view10.addMenuItem(0, fragment.getString(R.string.selecionar));
				view10.addMenuItem(99, fragment.getString(R.string.excluir));
				// This entry shares filterMenuListener13 with the company entry, so both kinds of
				// button use the same listener and differ only in their key.
				view10.listener = fragment.filterMenuListener13;
				view10.hintText = "idempresa_trans";
				
				final RouteItemDialog rid2 = new RouteItemDialog(fragment, new ActionHandler(fragment, 21, view10, false));
		        rid2.show();
				
				break;
				
			case R.id.menu_nro_pedido:
				
				final MenuButtonView view11 = fragment.addFilterButton();
				view11.extraText = fragment.getString(R.string.nro_pedido1);
				view11.inflateMenu(R.menu.menu_filtro);
				view11.addMenuItem(0, fragment.getString(R.string.selecionar));
				view11.addMenuItem(99, fragment.getString(R.string.excluir));
				view11.listener = fragment.filterMenuListener4;
				view11.hintText = "nro_pedido";
				
				fragment.showTextFilterDialog(view11);
				
				break;
				
			case R.id.menu_obs_pedido:
				
				final MenuButtonView view12 = fragment.addFilterButton();
				view12.extraText = fragment.getString(R.string.observacoes);
				view12.inflateMenu(R.menu.menu_filtro);
				view12.addMenuItem(0, fragment.getString(R.string.selecionar));
				view12.addMenuItem(99, fragment.getString(R.string.excluir));
				view12.listener = fragment.filterMenuListener5;
				view12.hintText = "obs_pedido";
				
				fragment.showTextFilterDialog(view12);
				
				break;
				
			case R.id.menu_status_frete:
				
				final MenuButtonView view13 = fragment.addFilterButton();
				view13.extraText = fragment.getString(R.string.tipo_frete2);
				view13.inflateMenu(R.menu.menu_filtro);
				view13.addMenuItem(0, fragment.getString(R.string.selecionar));
				view13.addMenuItem(99, fragment.getString(R.string.excluir));
				view13.listener = fragment.filterMenuListener2;
				view13.hintText = "status_frete";
				
				// This opens the freight dialog, the same one index 2 reopens.
				fragment.showFreightDialog(view13);
				
				break;
				
			case R.id.menu_status_ped:
				
				final MenuButtonView view14 = fragment.addFilterButton();
				view14.extraText = fragment.getString(R.string.status_pedido1);
				view14.inflateMenu(R.menu.menu_filtro);
				view14.addMenuItem(0, fragment.getString(R.string.selecionar));
				view14.addMenuItem(99, fragment.getString(R.string.excluir));
				view14.listener = fragment.filterMenuListener1;
				view14.hintText = "status_ped";
				
				fragment.showStatusDialog(view14);
				
				break;
				
			case R.id.menu_tipo_frete:
				
				final MenuButtonView view15 = fragment.addFilterButton();
				view15.extraText = fragment.getString(R.string.tipo_frete2);
				view15.inflateMenu(R.menu.menu_filtro);
				view15.addMenuItem(0, fragment.getString(R.string.selecionar));
				view15.addMenuItem(99, fragment.getString(R.string.excluir));
				view15.listener = fragment.filterMenuListener3;
				view15.hintText = "tipo_frete";
				
				fragment.showFreightTypeDialog(view15);
				
				break;
				
			case R.id.menu_tipo_pedido:
				
				final MenuButtonView view16 = fragment.addFilterButton();
				view16.extraText = fragment.getString(R.string.tipo_pedido);
				view16.inflateMenu(R.menu.menu_filtro);
				view16.addMenuItem(0, fragment.getString(R.string.selecionar));
				view16.addMenuItem(99, fragment.getString(R.string.excluir));
				view16.listener = fragment.filterMenuListener9;
				view16.hintText = "tipo_ped";
				
				fragment.showOrderTypeDialog(view16);
				
				break;
				
			case R.id.menu_vendedor:
				
				final MenuButtonView view17 = fragment.addFilterButton();
				view17.extraText = fragment.getString(R.string.vendedor2);
				view17.inflateMenu(R.menu.menu_filtro);
				view17.addMenuItem(0, fragment.getString(R.string.selecionar));
				view17.addMenuItem(99, fragment.getString(R.string.excluir));
				view17.listener = fragment.filterMenuListener14;
				view17.hintText = "idvendedor";

				
				fragment.showClientDialog(view17);
				
				break;
				
			}
			
			break;
			
		case 11:
			
			switch (item.getItemId()) {
				
			case 0:
				// The chosen item's title is copied onto the button before the date dialog opens;
				// index 12 does the same.
				view.setButtonText(item.getTitle());
				fragment.showDateDialog(view);
				
				break;
				
			case 99:
				fragment.removeFilterButton(view);
				break;
				
			}
			
			break;
			
		case 12:
			
			switch (item.getItemId()) {
				
			case 0:
				view.setButtonText(item.getTitle());
				fragment.showDateDialog(view);
				break;
				
			case 99:
				fragment.removeFilterButton(view);
				break;
			
			}
			
			break;
			
		case 13:
			
			switch (item.getItemId()) {
				
			case 0:
		        // Reopens the route item dialog that the company and carrier entries open, bound
		        // to the tapped button.
		        final RouteItemDialog rid2 = new RouteItemDialog(fragment, new ActionHandler(fragment, 21, view, false));
		        rid2.show();
				
				break;
				
			case 99:
				fragment.removeFilterButton(view);
				break;
				
			}
			
			break;
			
		// Catches every index outside 0 to 13. Item 0 opens the same client dialog the vendor
		// entry opens when that button is added.
		default:
			
			switch (item.getItemId()) {
				
			case 0:
				fragment.showClientDialog(view);
				break;
				
			case 99:
				fragment.removeFilterButton(view);
				break;
				
			}
			
			break;
			
		}
		
	}
	
	
}
