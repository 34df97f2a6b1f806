/*
 * Handles menu selections for the filter buttons of a report fragment, with the fixed `mode`
 * deciding how each selection is read. In mode 1 the chosen menu id names a filter kind. That
 * branch builds a button through the fragment's `createFilterButton`, labels it and gives it a
 * menu with items 0 and 99. It then attaches one of the fragment's filter listeners and a
 * `hintText` string, and opens the matching picker at once. Every other mode reads only items 0
 * and 99 on an existing button and reopens that button's picker through the same fragment method
 * or dialog used when the button was made.
 */
package app.report;

import android.view.MenuItem;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.db.PaymentTitle;
import app.db.Salesperson;
import app.sales.callback.CallbackDispatcher;
import app.sales.callback.DispatchCallback;
import app.ui.PedidoMenuListener2;
import app.ui2.RouteItemDialog;

import java.util.HashMap;

public final class MenuFilterListener implements PedidoMenuListener2 {
    /**
     * Chooses the branch of `onMenuItemSelected`; it is final, so one instance always handles one
     * kind of menu.
     */
    public final int mode;

    /**
     * Every branch acts through this fragment: creating buttons, removing them, opening pickers
     * and supplying strings and listeners.
     */
    public final HomeLstBaixasFragment fragment;

    public MenuFilterListener(HomeLstBaixasFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    // Mode 1 adds a new filter button; the other modes handle a filter button's own menu,
    // where item 0 opens the filter's picker and item 99 removes the filter.
    @Override
    public final void onMenuItemSelected(MenuButtonView view, MenuItem item) {
        HomeLstBaixasFragment fragment;
        switch (this.mode) {
            // Modes 5 and 4 run identical code, both reopening the text picker for the button that
            // was tapped.
            case 5: {
                fragment = this.fragment;
                int itemId = item.getItemId();
                // Item ids other than 0 and 99 fall through both tests and the method returns
                // without doing anything.
                if (itemId == 0) {
                    fragment.showTextFilter(view);
                } else if (itemId == 99) {
                    this.fragment.removeFilterView(view);
                }
                return;
            }
            case 4: {
                fragment = this.fragment;
                int itemId = item.getItemId();
                if (itemId == 0) {
                    fragment.showTextFilter(view);
                } else if (itemId == 99) {
                    this.fragment.removeFilterView(view);
                }
                return;
            }
            // Mode 3 reopens the same date picker that the payment-date button opens when it is
            // first created.
            case 3: {
                fragment = this.fragment;
                int itemId = item.getItemId();
                if (itemId == 0) {
                    fragment.showDateFilter(view);
                } else if (itemId == 99) {
                    this.fragment.removeFilterView(view);
                }
                return;
            }
            case 2: {
                fragment = this.fragment;
                int itemId = item.getItemId();
                if (itemId == 0) {
                    // The dialog gets `CallbackDispatcher` code 13 with the tapped view, the same
                    // code used when the company filter button is created, so the result goes back
                    // to this existing button.
                    new RouteItemDialog(fragment, new CallbackDispatcher(13, fragment, view)).show();
                } else if (itemId == 99) {
                    this.fragment.removeFilterView(view);
                }
                return;
            }
            case 1:
                // Menu ids that match no case reach `default` and return, so no button is created
                // for them.
                switch (item.getItemId()) {
                    // Each creation branch builds the button in the same order: label,
                    // `menu_filtro`, items 0 and 99, listener, `hintText`, then picker. The picker
                    // opens immediately, so a new filter starts with a selection prompt.
                    case R.id.menu_empresa:
                        MenuButtonView companyButton = this.fragment.createFilterButton();
                        companyButton.button.setText(this.fragment.getString(R.string.empresa_1));
                        companyButton.inflateMenu(R.menu.menu_filtro);
                        companyButton.addMenuItem(0, this.fragment.getString(R.string.selecionar));
                        companyButton.addMenuItem(99, this.fragment.getString(R.string.excluir));
                        companyButton.listener = this.fragment.filterListener2;
                        // `hintText` gets a different fixed string in each creation branch; this
                        // one is "idempresa".
                        companyButton.hintText = "idempresa";
                        new RouteItemDialog(this.fragment, new CallbackDispatcher(13, this.fragment, companyButton)).show();
                        return;
                    case R.id.menu_numero_titulo:
                        MenuButtonView numberButton = this.fragment.createFilterButton();
                        numberButton.button.setText(this.fragment.getString(R.string.numero));
                        numberButton.inflateMenu(R.menu.menu_filtro);
                        numberButton.addMenuItem(0, this.fragment.getString(R.string.selecionar));
                        numberButton.addMenuItem(99, this.fragment.getString(R.string.excluir));
                        numberButton.listener = this.fragment.filterListener4;
                        HashMap map = PaymentTitle.classCache;
                        numberButton.hintText = "numero";
                        this.fragment.showTextFilter(numberButton);
                        return;
                    default:
                        return;
                    // This branch opens the date picker and is the only one that also sets
                    // `valueText`, giving the button a second string besides `hintText`.
                    case R.id.menu_dt_pagamento:
                        MenuButtonView dateButton = this.fragment.createFilterButton();
                        dateButton.button.setText(this.fragment.getString(R.string.data_pagamento1));
                        dateButton.inflateMenu(R.menu.menu_filtro);
                        dateButton.addMenuItem(0, this.fragment.getString(R.string.selecionar));
                        dateButton.addMenuItem(99, this.fragment.getString(R.string.excluir));
                        dateButton.listener = this.fragment.filterListener3;
                        dateButton.hintText = "DT_PEDIDO_INI";
                        dateButton.valueText = "DT_PEDIDO_FIM";
                        this.fragment.showDateFilter(dateButton);
                        return;
                    case R.id.menu_forma_cobranca:
                        MenuButtonView paymentButton = this.fragment.createFilterButton();
                        // Payment method and seller buttons set `extraText` from a string resource
                        // instead of calling `button.setText` as the other branches do.
                        paymentButton.extraText = this.fragment.getString(R.string.forma_pagamento2);
                        paymentButton.inflateMenu(R.menu.menu_filtro);
                        paymentButton.addMenuItem(0, this.fragment.getString(R.string.selecionar));
                        paymentButton.addMenuItem(99, this.fragment.getString(R.string.excluir));
                        paymentButton.listener = this.fragment.defaultFilterListener;
                        paymentButton.hintText = "idcobranca";
                        // `target` is assigned before `showPaymentMethods`, matching the order in
                        // mode 0, and is built with `DispatchCallback` code 12 and the new button.
                        Dispatcher paymentDispatcher = new Dispatcher(this.fragment);
                        paymentDispatcher.target = new DispatchCallback(12, this.fragment, paymentButton);
                        paymentDispatcher.showPaymentMethods();
                        return;
                    case R.id.menu_cidade:
                        // The city filter is opened as free text, like the title-number filter,
                        // and differs from it only in label, listener and `hintText` string.
                        MenuButtonView cityButton = this.fragment.createFilterButton();
                        cityButton.button.setText(this.fragment.getString(R.string.cidade));
                        cityButton.inflateMenu(R.menu.menu_filtro);
                        cityButton.addMenuItem(0, this.fragment.getString(R.string.selecionar));
                        cityButton.addMenuItem(99, this.fragment.getString(R.string.excluir));
                        cityButton.listener = this.fragment.filterListener5;
                        cityButton.hintText = "ds_cidade";
                        this.fragment.showTextFilter(cityButton);
                        return;
                    // The seller filter opens the list picker, which is the picker that any mode
                    // not named in the outer switch reopens.
                    case R.id.menu_vendedor:
                        MenuButtonView sellerButton = this.fragment.createFilterButton();
                        sellerButton.extraText = this.fragment.getString(R.string.vendedor2);
                        sellerButton.inflateMenu(R.menu.menu_filtro);
                        sellerButton.addMenuItem(0, this.fragment.getString(R.string.selecionar));
                        sellerButton.addMenuItem(99, this.fragment.getString(R.string.excluir));
                        sellerButton.listener = this.fragment.filterListener6;
                        Salesperson salesperson = Salesperson.currentSalesperson;
                        sellerButton.hintText = "idvendedor";
                        this.fragment.showListFilter(sellerButton);
                        // Every inner case ends in `return`, so control never leaves the inner
                        // switch into `case 0`.
                        return;
                }
            // Mode 0 reopens the payment method chooser for the tapped view, using the same
            // `Dispatcher` and `DispatchCallback` code 12 as when the payment button is first
            // created.
            case 0: {
                fragment = this.fragment;
                int itemId = item.getItemId();
                if (itemId == 0) {
                    Dispatcher dispatcher = new Dispatcher(fragment);
                    dispatcher.target = new DispatchCallback(12, fragment, view);
                    dispatcher.showPaymentMethods();
                } else if (itemId == 99) {
                    this.fragment.removeFilterView(view);
                }
                return;
            }
            // Any mode other than 0 to 5 reopens the list picker, the one shown when a seller
            // filter is created.
            default: {
                fragment = this.fragment;
                int itemId = item.getItemId();
                if (itemId == 0) {
                    fragment.showListFilter(view);
                } else if (itemId == 99) {
                    this.fragment.removeFilterView(view);
                }
                return;
            }
        }
    }
}
