/*
 * Handles menu picks on the collection list's filter buttons, with behaviour chosen by `type`.
 * Type 4 serves the menu for adding a filter. Each of its branches creates a new filter button,
 * labels it, stores a key in `hintText`, and opens a value picker right away. The other types
 * serve the menu of an existing filter button. Item 0 re-picks the value, using free text, a
 * chooser, a company dialog or a date range depending on the type. Item 99 removes the filter. All
 * work is delegated to `HomeLstCobrancaFragment`.
 */
package app.report;

import android.view.MenuItem;

import app.db.PaymentTitle;
import app.sales.callback.CallbackDispatcher;
import app.ui.PedidoMenuListener2;
import app.ui2.RouteItemDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstCobrancaFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.util.HashMap;

public final class CobrancaMenuListener implements PedidoMenuListener2 {

    public final HomeLstCobrancaFragment fragment;
    public final int type;

    public CobrancaMenuListener(
            HomeLstCobrancaFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override()
    public final void onMenuItemSelected(MenuButtonView view, MenuItem item) {
        HomeLstCobrancaFragment fragment = this.fragment;
        // Types 0 to 3 and the default branch all behave the same: item 0 edits the filter as text
        // and item 99 removes it. An item id other than 0 or 99 does nothing in any branch.
        switch (type) {
            case 0:
                if (item.getItemId() == 0) {
                    fragment.editFilterText(view);
                } else if (item.getItemId() == 99) {
                    fragment.removeFilter(view);
                }
                break;
            case 1:
                if (item.getItemId() == 0) {
                    fragment.editFilterText(view);
                } else if (item.getItemId() == 99) {
                    fragment.removeFilter(view);
                }
                break;
            case 2:
                if (item.getItemId() == 0) {
                    fragment.editFilterText(view);
                } else if (item.getItemId() == 99) {
                    fragment.removeFilter(view);
                }
                break;
            case 3:
                if (item.getItemId() == 0) {
                    fragment.editFilterText(view);
                } else if (item.getItemId() == 99) {
                    fragment.removeFilter(view);
                }
                break;
            case 4:
                // Each branch gives the new button the same two items (0 select, 99 delete) that
                // the other types handle. It also sets one of the fragment's listener fields and
                // the filter key, then opens the first value pick. A menu id not listed here
                // creates no button.
                switch (item.getItemId()) {
                    case R.id.menu_dt_vecimento:
                        // `view` now points at the newly created button instead of the one whose
                        // menu was opened, so every call below works on the new filter.
                        view = fragment.createFilterButton();
                        view.setButtonText(fragment.getString(R.string.vencimento));
                        view.inflateMenu(R.menu.menu_filtro);
                        view.addMenuItem(0, fragment.getString(R.string.selecionar));
                        view.addMenuItem(99,
                                fragment.getString(R.string.excluir));
                        view.listener = fragment.valueListener;
                        // A date range filter needs two keys, a start key in hintText and an end
                        // key in valueText.
                        view.hintText = "DT_PEDIDO_INI";
                        view.valueText = "DT_PEDIDO_FIM";
                        fragment.pickDateRange(view);
                        break;
                    case R.id.menu_rel_cidade:
                        view = fragment.createFilterButton();
                        view.setButtonText(VMApp.currentApp.getString(R.string.cidade));
                        view.inflateMenu(R.menu.menu_filtro);
                        view.addMenuItem(0, fragment.getString(R.string.selecionar));
                        view.addMenuItem(99,
                                fragment.getString(R.string.excluir));
                        view.listener = fragment.statusListener;
                        // The key in `hintText` names the field the filter applies to, for example
                        // `ds_cidade` for the city filter. The text filters below follow the same
                        // pattern with their own keys.
                        view.hintText = "ds_cidade";
                        fragment.editFilterText(view);
                        break;
                    case R.id.menu_rel_bairro:
                        view = fragment.createFilterButton();
                        view.setButtonText(VMApp.currentApp.getString(R.string.bairro));
                        view.inflateMenu(R.menu.menu_filtro);
                        view.addMenuItem(0, fragment.getString(R.string.selecionar));
                        view.addMenuItem(99,
                                fragment.getString(R.string.excluir));
                        view.listener = fragment.orderListener;
                        view.hintText = "bairro";
                        fragment.editFilterText(view);
                        break;
                    case R.id.menu_rel_cep:
                        view = fragment.createFilterButton();
                        view.setButtonText(VMApp.currentApp.getString(R.string.CEP));
                        view.inflateMenu(R.menu.menu_filtro);
                        view.addMenuItem(0, fragment.getString(R.string.selecionar));
                        view.addMenuItem(99,
                                fragment.getString(R.string.excluir));
                        view.listener = fragment.limitListener;
                        view.hintText = "cep";
                        fragment.editFilterText(view);
                        break;
                    case R.id.menu_rel_endereco:
                        view = fragment.createFilterButton();
                        view.setButtonText(VMApp.currentApp.getString(R.string.endereco));
                        view.inflateMenu(R.menu.menu_filtro);
                        view.addMenuItem(0, fragment.getString(R.string.selecionar));
                        view.addMenuItem(99,
                                fragment.getString(R.string.excluir));
                        view.listener = fragment.directionListener;
                        view.hintText = "endereco";
                        fragment.editFilterText(view);
                        break;
                    case R.id.menu_rel_uf:
                        view = fragment.createFilterButton();
                        view.setButtonText(VMApp.currentApp.getString(R.string.res_uf));
                        view.inflateMenu(R.menu.menu_filtro);
                        view.addMenuItem(0, fragment.getString(R.string.selecionar));
                        view.addMenuItem(99,
                                fragment.getString(R.string.excluir));
                        view.listener = fragment.dateListener;
                        view.hintText = "iduf";
                        fragment.editFilterText(view);
                        break;
                    case R.id.menu_representadas:
                        view = fragment.createFilterButton();
                        view.setButtonText(fragment.getString(R.string.representadas));
                        view.inflateMenu(R.menu.menu_filtro);
                        view.addMenuItem(0, fragment.getString(R.string.selecionar));
                        view.addMenuItem(99,
                                fragment.getString(R.string.excluir));
                        view.listener = fragment.periodListener;
                        HashMap fieldMap = PaymentTitle.classCache;
                        view.hintText = "idusuario";
                        // The representadas filter uses key `idusuario` and the multi-value
                        // chooser instead of free text.
                        fragment.chooseFilterValues(view);
                        break;
                    case R.id.menu_empresa:
                        view = fragment.createFilterButton();
                        view.setButtonText(fragment.getString(R.string.empresa_1));
                        view.inflateMenu(R.menu.menu_filtro);
                        view.addMenuItem(0, fragment.getString(R.string.selecionar));
                        view.addMenuItem(99,
                                fragment.getString(R.string.excluir));
                        view.listener = fragment.sortListener;
                        view.hintText = "idempresa";
                        // The empresa filter is picked through `RouteItemDialog`. The new button
                        // goes into `CallbackDispatcher` together with the fragment and the number
                        // 14, so the result can be tied to this button.
                        new RouteItemDialog(fragment, new CallbackDispatcher(14,
                                fragment, view)).show();
                }
                break;
            case 5:
                if (item.getItemId() == 0) {
                    // Type 5 reopens the same company dialog used when the empresa filter was
                    // created, with the current button as target.
                    new RouteItemDialog(fragment,
                            new CallbackDispatcher(14, fragment, view)).show();
                } else if (item.getItemId() == 99) {
                    fragment.removeFilter(view);
                }
                break;
            case 6:
                if (item.getItemId() == 0) {
                    // Type 6 re-picks through the multi-value chooser, as used by the
                    // representadas filter.
                    fragment.chooseFilterValues(view);
                } else if (item.getItemId() == 99) {
                    fragment.removeFilter(view);
                }
                break;
            case 7:
                if (item.getItemId() == 0) {
                    // Type 7 re-picks through the date range picker, as used by the vencimento
                    // filter.
                    fragment.pickDateRange(view);
                } else if (item.getItemId() == 99) {
                    fragment.removeFilter(view);
                }
                break;
            default:
                if (item.getItemId() == 0) {
                    fragment.editFilterText(view);
                } else if (item.getItemId() == 99) {
                    fragment.removeFilter(view);
                }
        }
    }
}
