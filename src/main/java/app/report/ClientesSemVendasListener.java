/*
 * Handles the date range and filter menus of the client list screen. A date change is copied into
 * the activity's start and end dates and triggers a reload. Kind 1 reacts to the add-filter menu:
 * it creates a button for the chosen address field, wires that button's menu and listener, and
 * opens the value editor. Every other kind handles the menu of a filter button that already
 * exists, where item 0 edits its value and item 99 removes it and reloads.
 */
package app.report;

import android.view.MenuItem;

import app.ui.PedidoMenuListener2;
import app.ui4.DateRangeListener;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstClientesSemVendas;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.util.Date;

public final class ClientesSemVendasListener implements DateRangeListener, PedidoMenuListener2 {
    public final HomeLstClientesSemVendas vendas;
    public final int kind;

    public ClientesSemVendasListener(HomeLstClientesSemVendas homeLstClientesSemVendas, int n) {
        this.kind = n;
        this.vendas = homeLstClientesSemVendas;
    }

    @Override
    public void onDateRangeChanged(Date date, Date date2) {
        HomeLstClientesSemVendas homeLstClientesSemVendas = this.vendas;
        ((Date) homeLstClientesSemVendas.startDate.value).setTime(date.getTime());
        ((Date) homeLstClientesSemVendas.endDate.value).setTime(date2.getTime());
        // The reload runs only after both bounds are set, so it never sees a new start paired with
        // the old end.
        homeLstClientesSemVendas.reloadData();
    }

    @Override
    public void onMenuItemSelected(MenuButtonView view, MenuItem item) {
        switch (this.kind) {
            case 1: {
                int itemId = item.getItemId();
                HomeLstClientesSemVendas vendas = this.vendas;
                // Every case below takes the same steps: create the button, set its label, inflate
                // the filter menu, add item 0 (select) and item 99 (delete), attach a listener,
                // set hintText, then open the editor. Only the label, the listener and the key
                // differ.
                switch (itemId) {
                    case R.id.menu_rel_bairro: {
                        MenuButtonView button = vendas.createFilterButton();
                        String string = VMApp.currentApp.getString(R.string.bairro);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, vendas.getString(R.string.selecionar));
                        button.addMenuItem(99, vendas.getString(R.string.excluir));
                        // Each field gets a different listener object from the activity; that
                        // listener then handles the 0 and 99 items of this button's menu.
                        button.listener = vendas.sortListener;
                        // hintText carries the key string for this filter, here "bairro"; the
                        // other cases use "cep", "ds_cidade", "endereco" and "iduf".
                        button.hintText = "bairro";
                        // The value editor opens right after the button is created, so each new
                        // filter starts with a prompt for its value.
                        vendas.editFilterValue(button);
                        break;
                    }
                    case R.id.menu_rel_cep: {
                        MenuButtonView button = vendas.createFilterButton();
                        String string = VMApp.currentApp.getString(R.string.CEP);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, vendas.getString(R.string.selecionar));
                        button.addMenuItem(99, vendas.getString(R.string.excluir));
                        button.listener = vendas.periodListener;
                        button.hintText = "cep";
                        vendas.editFilterValue(button);
                        break;
                    }
                    case R.id.menu_rel_cidade: {
                        MenuButtonView button = vendas.createFilterButton();
                        String string = VMApp.currentApp.getString(R.string.cidade);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, vendas.getString(R.string.selecionar));
                        button.addMenuItem(99, vendas.getString(R.string.excluir));
                        button.listener = vendas.orderListener;
                        button.hintText = "ds_cidade";
                        vendas.editFilterValue(button);
                        break;
                    }
                    case R.id.menu_rel_endereco: {
                        MenuButtonView button = vendas.createFilterButton();
                        String string = VMApp.currentApp.getString(R.string.endereco);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, vendas.getString(R.string.selecionar));
                        button.addMenuItem(99, vendas.getString(R.string.excluir));
                        button.listener = vendas.directionListener;
                        button.hintText = "endereco";
                        vendas.editFilterValue(button);
                        break;
                    }
                    case R.id.menu_rel_uf: {
                        MenuButtonView button = vendas.createFilterButton();
                        String string = VMApp.currentApp.getString(R.string.res_uf);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, vendas.getString(R.string.selecionar));
                        button.addMenuItem(99, vendas.getString(R.string.excluir));
                        button.listener = vendas.limitListener;
                        button.hintText = "iduf";
                        vendas.editFilterValue(button);
                        break;
                    }
                    // A menu id not listed here adds no filter.
                    default:
                        break;
                }
                return;
            }
            case 2: {
                int itemId = item.getItemId();
                HomeLstClientesSemVendas vendas = this.vendas;
                // Item 0 is the added select entry and 99 the delete entry; any other id, such as
                // an item inflated from menu_filtro, does nothing here.
                if (itemId != 0) {
                    if (itemId == 99) {
                        // The reload runs only after the button has left the panel.
                        vendas.filterPanel.removeView(view);
                        vendas.reloadData();
                    }
                } else {
                    vendas.editFilterValue(view);
                }
                return;
            }
            // Kinds 2 through 5 and the default all behave exactly like kind 2.
            case 3: {
                int itemId = item.getItemId();
                HomeLstClientesSemVendas vendas = this.vendas;
                if (itemId != 0) {
                    if (itemId == 99) {
                        vendas.filterPanel.removeView(view);
                        vendas.reloadData();
                    }
                } else {
                    vendas.editFilterValue(view);
                }
                return;
            }
            case 4: {
                int itemId = item.getItemId();
                HomeLstClientesSemVendas vendas = this.vendas;
                if (itemId != 0) {
                    if (itemId == 99) {
                        vendas.filterPanel.removeView(view);
                        vendas.reloadData();
                    }
                } else {
                    vendas.editFilterValue(view);
                }
                return;
            }
            case 5: {
                int itemId = item.getItemId();
                HomeLstClientesSemVendas vendas = this.vendas;
                if (itemId != 0) {
                    if (itemId == 99) {
                        vendas.filterPanel.removeView(view);
                        vendas.reloadData();
                    }
                } else {
                    vendas.editFilterValue(view);
                }
                return;
            }
            default: {
                int itemId = item.getItemId();
                HomeLstClientesSemVendas vendas = this.vendas;
                if (itemId != 0) {
                    if (itemId == 99) {
                        vendas.filterPanel.removeView(view);
                        vendas.reloadData();
                    }
                } else {
                    vendas.editFilterValue(view);
                }
                return;
            }
        }
    }
}
