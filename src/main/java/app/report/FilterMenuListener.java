/*
 * Handles selections from the filter menus of the titles list fragment. In mode 0 a chosen entry
 * adds a new filter button to the fragment and gives it a label, a key in hintText (plus valueText
 * for date ranges), a menu with Select (0) and Delete (99) and a listener, then opens the matching
 * editor at once. Every other mode serves an existing button's own menu: 99 removes the button
 * from filterPanel and reloads the titles, while 0 reopens the editor that fits the mode, so mode
 * and button kind must agree.
 */
package app.report;

import android.view.MenuItem;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.sales.callback.CallbackDispatcher;
import app.sales.callback.DispatchCallback;
import app.ui.PedidoMenuListener2;
import app.ui2.RouteItemDialog;

public final class FilterMenuListener implements PedidoMenuListener2
{
    public final int mode;
    public final HomeLstTitulosFragment fragment;

    public FilterMenuListener(HomeLstTitulosFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(MenuButtonView menuButtonView, MenuItem item)
    {
        HomeLstTitulosFragment fragment = this.fragment;
        // Mode picks the menu this listener serves: 0 is the add-filter menu, 1 reopens the
        // company picker, 2 the date picker, 3 and 4 the text dialog, and any other value the
        // payment-method dialog.
        switch (this.mode)
        {
        case 0:
            switch (item.getItemId())
            {
            case R.id.menu_dt_vecimento:
            {
                // The ids 0 and 99 added to each new button are the ones the non-zero modes below
                // switch on, and any other id is ignored there.
                MenuButtonView button = fragment.addFilterButton();
                button.setButtonText(fragment.getString(R.string.vencimento));
                button.inflateMenu(R.menu.menu_filtro);
                button.addMenuItem(0, fragment.getString(R.string.selecionar));
                button.addMenuItem(99, fragment.getString(R.string.excluir));
                button.listener = fragment.printListener;
                // Date filters store a start key in hintText and an end key in valueText; as
                // written, the due-date button uses the DT_PEDIDO pair and the issue-date button
                // below uses the DT_ENTREGA pair.
                button.hintText = "DT_PEDIDO_INI";
                button.valueText = "DT_PEDIDO_FIM";
                // The picker opens right after the button is added, so the new filter is filled in
                // without a second tap.
                fragment.showDatePicker(button);
                break;
            }
            case R.id.menu_dt_emissao:
            {
                MenuButtonView button = fragment.addFilterButton();
                button.setButtonText(fragment.getString(R.string.emissao_1));
                button.inflateMenu(R.menu.menu_filtro);
                button.addMenuItem(0, fragment.getString(R.string.selecionar));
                button.addMenuItem(99, fragment.getString(R.string.excluir));
                button.listener = fragment.printListener;
                button.hintText = "DT_ENTREGA_INI";
                button.valueText = "DT_ENTREGA_FIM";
                fragment.showDatePicker(button);
                break;
            }
            case R.id.menu_numero_titulo:
            {
                MenuButtonView button = fragment.addFilterButton();
                button.setButtonText(fragment.getString(R.string.numero));
                button.inflateMenu(R.menu.menu_filtro);
                button.addMenuItem(0, fragment.getString(R.string.selecionar));
                button.addMenuItem(99, fragment.getString(R.string.excluir));
                button.listener = fragment.summaryListener;
                // Text filters keep a single key in hintText and leave valueText unset.
                button.hintText = "numero";
                fragment.showTextFilterDialog(button);
                break;
            }
            // This button takes its name through extraText, not setButtonText. The payment dialog reports
            // back through a DispatchCallback bound to this button.
            case R.id.menu_forma_cobranca:
            {
                MenuButtonView button = fragment.addFilterButton();
                button.extraText = fragment.getString(R.string.forma_pagamento2);
                button.inflateMenu(R.menu.menu_filtro);
                button.addMenuItem(0, fragment.getString(R.string.selecionar));
                button.addMenuItem(99, fragment.getString(R.string.excluir));
                button.listener = fragment.clearFilterListener;
                button.hintText = "idcobranca";
                Dispatcher dispatcher = new Dispatcher(fragment);
                dispatcher.target = new DispatchCallback(22, fragment, button);
                dispatcher.showPaymentMethodDialog();
                break;
            }
            case R.id.menu_empresa:
            {
                MenuButtonView button = fragment.addFilterButton();
                button.setButtonText(fragment.getString(R.string.empresa_1));
                button.inflateMenu(R.menu.menu_filtro);
                button.addMenuItem(0, fragment.getString(R.string.selecionar));
                button.addMenuItem(99, fragment.getString(R.string.excluir));
                button.listener = fragment.dateListener;
                button.hintText = "idempresa";
                // The company picker reports through a CallbackDispatcher bound to this fragment
                // and button, with the same code 22 used by the reopen path in mode 1.
                new RouteItemDialog(fragment, new CallbackDispatcher(22, fragment, button)).show();
                break;
            }
            case R.id.menu_cidade:
            {
                MenuButtonView button = fragment.addFilterButton();
                button.setButtonText(fragment.getString(R.string.cidade));
                button.inflateMenu(R.menu.menu_filtro);
                button.addMenuItem(0, fragment.getString(R.string.selecionar));
                button.addMenuItem(99, fragment.getString(R.string.excluir));
                button.listener = fragment.textFilterListener;
                button.hintText = "ds_cidade";
                fragment.showTextFilterDialog(button);
                break;
            }
            }
            // Menu ids not listed above fall through without adding a button.
            break;
        case 1:
            switch (item.getItemId())
            {
            // The view is removed from filterPanel first, so reloadTitulos runs only after the
            // panel has lost this button.
            case 99:
                fragment.filterPanel.removeView(menuButtonView);
                fragment.reloadTitulos();
                break;
            case 0:
                // Reopens the company picker on the existing button instead of adding a new one.
                new RouteItemDialog(fragment, new CallbackDispatcher(22, fragment, menuButtonView)).show();
                break;
            }
            break;
        case 2:
            switch (item.getItemId())
            {
            case 99:
                fragment.filterPanel.removeView(menuButtonView);
                fragment.reloadTitulos();
                break;
            case 0:
                // Edits the existing button, so no new button is added in any non-zero mode.
                fragment.showDatePicker(menuButtonView);
                break;
            }
            break;
        case 3:
            switch (item.getItemId())
            {
            case 99:
                fragment.filterPanel.removeView(menuButtonView);
                fragment.reloadTitulos();
                break;
            case 0:
                // Modes 3 and 4 behave the same here, both opening the text filter dialog on this
                // button.
                fragment.showTextFilterDialog(menuButtonView);
                break;
            }
            break;
        case 4:
            switch (item.getItemId())
            {
            case 99:
                fragment.filterPanel.removeView(menuButtonView);
                fragment.reloadTitulos();
                break;
            case 0:
                fragment.showTextFilterDialog(menuButtonView);
                break;
            }
            break;
        default:
            switch (item.getItemId())
            {
            case 99:
                fragment.filterPanel.removeView(menuButtonView);
                fragment.reloadTitulos();
                break;
            case 0:
                // Any mode above 4 or below 0 lands here and reopens the payment-method dialog
                // bound to this button.
                Dispatcher dispatcher = new Dispatcher(fragment);
                dispatcher.target = new DispatchCallback(22, fragment, menuButtonView);
                dispatcher.showPaymentMethodDialog();
                break;
            }
            break;
        }
    }
}
