/*
 * Handles menu picks for the inventory filter buttons of a HomeLstInventarioFragment. Kind 5
 * serves the add-filter menu: each option builds a new filter button and gives it a title, a
 * two-item menu and a column name in hintText, then opens that filter's picker at once. Every
 * other kind serves the menu of an existing filter button, where item 0 reopens a picker and item
 * 99 removes the filter. The pickers reopened by kinds 0 to 4 and the default are the same calls
 * that kind 5 makes for one column each, so changes to one path need the matching change in the
 * other.
 */
package app.report;

import android.view.MenuItem;

import app.sales.callback.CallbackDispatcher;
import app.task.ActionHandler;
import app.ui.PedidoMenuListener2;
import com.bumptech.glide.DialogHolder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

// Popup-menu handlers of the inventory filter buttons in HomeLstInventarioFragment.
public final class InventoryMenuListener implements PedidoMenuListener2
{
    /**
     * Selects the branch of onMenuItemSelected; only 0 to 5 have their own code, and any other
     * value takes the default branch, which reopens the sign dialog.
     */
    public final int kind;
    public final HomeLstInventarioFragment fragment;

    public InventoryMenuListener(HomeLstInventarioFragment fragment, int i)
    {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(MenuButtonView view, MenuItem item)
    {
        switch (kind) {
        case 0: {
            int itemId = item.getItemId();
            HomeLstInventarioFragment fragment = this.fragment;
            // Ids 0 and 99 are the selecionar and excluir items that kind 5 adds to every new
            // filter button; any other id returns without action.
            if (itemId != 0) {
                if (itemId != 99)
                    return;
                fragment.removeFilter(view);
            } else {
                // Reopens the picker that the product filter of kind 5 uses: an ActionHandler
                // given this button, shown through a DialogHolder.
                ActionHandler target = new ActionHandler(fragment, 15, view, false);

                DialogHolder loader = new DialogHolder(fragment, target);
                loader.j();
            }
            return;
        }
        // Kinds 1 and 2 share code: both reopen the free value dialog, as the description and type
        // filters of kind 5 do.
        case 1: {
            int itemId = item.getItemId();
            HomeLstInventarioFragment fragment = this.fragment;
            if (itemId != 0) {
                if (itemId != 99)
                    return;
                fragment.removeFilter(view);
            } else {
                fragment.showValueFilterDialog(view);
            }
            return;
        }
        case 2: {
            int itemId = item.getItemId();
            HomeLstInventarioFragment fragment = this.fragment;
            if (itemId != 0) {
                if (itemId != 99)
                    return;
                fragment.removeFilter(view);
            } else {
                fragment.showValueFilterDialog(view);
            }
            return;
        }
        case 3: {
            int itemId = item.getItemId();
            HomeLstInventarioFragment fragment = this.fragment;
            if (itemId != 0) {
                if (itemId != 99)
                    return;
                fragment.removeFilter(view);
            } else {
                // Matches the category filter of kind 5: a BoletoGenerator whose
                // CallbackDispatcher is given this button.
                BoletoGenerator boleto = new BoletoGenerator(fragment, 15);

                boleto.callback = new CallbackDispatcher(18, fragment, view);

                boleto.show();
            }
            return;
        }
        case 4: {
            int itemId = item.getItemId();
            HomeLstInventarioFragment fragment = this.fragment;
            if (itemId != 0) {
                if (itemId != 99)
                    return;
                fragment.removeFilter(view);
            } else {
                // Matches the brand filter of kind 5: a BaixaController whose ActionCallback is
                // given this button.
                BaixaController controller = new BaixaController(fragment);

                controller.callback = new ActionCallback(0, fragment, view);

                controller.show();
            }
            return;
        }
        case 5: {
            int itemId = item.getItemId();
            HomeLstInventarioFragment fragment = this.fragment;
            switch (itemId) {
                // Each entry follows one pattern: create the button, set its title, inflate
                // menu_filtro, add items 0 and 99, assign one of the fragment's listener fields
                // and store the column name in hintText, all before the picker for the new button
                // opens.
                case R.id.menu_categoria: {
                    MenuButtonView filterButton = fragment.createFilterButton();

                    String title = VMApp.currentApp.getString(R.string.categoria_do_produto);
                    filterButton.button.setText(title);

                    filterButton.inflateMenu(R.menu.menu_filtro);
                    filterButton.addMenuItem(0, fragment.getString(R.string.selecionar));
                    filterButton.addMenuItem(99, fragment.getString(R.string.excluir));

                    filterButton.listener = fragment.removeFilterListener3;
                    // hintText holds the column this button filters, and each entry uses a
                    // different one, idcategoria here.
                    filterButton.hintText = "idcategoria";

                    BoletoGenerator boleto = new BoletoGenerator(fragment, 15);
                    boleto.callback = new CallbackDispatcher(18, fragment, filterButton);
                    boleto.show();

                    break;
                }
                case R.id.menu_desc_produto: {
                    MenuButtonView filterButton = fragment.createFilterButton();

                    String title = VMApp.currentApp.getString(R.string.desc_produto);
                    filterButton.button.setText(title);

                    filterButton.inflateMenu(R.menu.menu_filtro);
                    filterButton.addMenuItem(0, fragment.getString(R.string.selecionar));
                    filterButton.addMenuItem(99, fragment.getString(R.string.excluir));

                    // The description and type filters both open the free value dialog but are
                    // given different listener fields of the fragment.
                    filterButton.listener = fragment.removeFilterListener1;
                    filterButton.hintText = "ds_mat";

                    fragment.showValueFilterDialog(filterButton);

                    break;
                }
                case R.id.menu_marca: {
                    MenuButtonView filterButton = fragment.createFilterButton();

                    String title = VMApp.currentApp.getString(R.string.marca);
                    filterButton.button.setText(title);

                    filterButton.inflateMenu(R.menu.menu_filtro);
                    filterButton.addMenuItem(0, fragment.getString(R.string.selecionar));
                    filterButton.addMenuItem(99, fragment.getString(R.string.excluir));

                    filterButton.listener = fragment.removeFilterListener4;
                    filterButton.hintText = "idmarca";

                    BaixaController controller = new BaixaController(fragment);
                    controller.callback = new ActionCallback(0, fragment, filterButton);
                    controller.show();

                    break;
                }
                // The stock quantity filter is the only entry that uses signFilterListener and the
                // sign dialog, which the default kind reopens.
                case R.id.menu_qtde_estoque: {
                    MenuButtonView filterButton = fragment.createFilterButton();

                    String title = VMApp.currentApp.getString(R.string.qtde_de_estoque);
                    filterButton.button.setText(title);

                    filterButton.inflateMenu(R.menu.menu_filtro);
                    filterButton.addMenuItem(0, fragment.getString(R.string.selecionar));
                    filterButton.addMenuItem(99, fragment.getString(R.string.excluir));

                    filterButton.listener = fragment.signFilterListener;
                    filterButton.hintText = "estoque_real";

                    fragment.showSignFilterDialog(filterButton);

                    break;
                }
                // The product filter uses the ActionHandler and DialogHolder pair that kind 0
                // reopens.
                case R.id.menu_referencia: {
                    MenuButtonView filterButton = fragment.createFilterButton();

                    String title = VMApp.currentApp.getString(R.string.produto);
                    filterButton.button.setText(title);

                    filterButton.inflateMenu(R.menu.menu_filtro);
                    filterButton.addMenuItem(0, fragment.getString(R.string.selecionar));
                    filterButton.addMenuItem(99, fragment.getString(R.string.excluir));

                    filterButton.listener = fragment.removeFilterListener0;
                    filterButton.hintText = "idmaterial";

                    ActionHandler target = new ActionHandler(fragment, 15, filterButton, false);

                    DialogHolder loader = new DialogHolder(fragment, target);
                    loader.j();

                    break;
                }
                case R.id.menu_tipo: {
                    MenuButtonView filterButton = fragment.createFilterButton();

                    String title = VMApp.currentApp.getString(R.string.tipo_do_produto);
                    filterButton.button.setText(title);

                    filterButton.inflateMenu(R.menu.menu_filtro);
                    filterButton.addMenuItem(0, fragment.getString(R.string.selecionar));
                    filterButton.addMenuItem(99, fragment.getString(R.string.excluir));

                    filterButton.listener = fragment.removeFilterListener2;
                    filterButton.hintText = "tipo";

                    fragment.showValueFilterDialog(filterButton);

                    break;
                }
                // Ids outside the six entries add no button.
                default:
                    break;
            }

            return;
        }

        // Any kind other than 0 to 5 reopens the sign dialog, as the stock quantity filter of kind
        // 5 does.
        default: {
            int itemId = item.getItemId();
            HomeLstInventarioFragment fragment = this.fragment;
            if (itemId != 0) {
                if (itemId != 99)
                    return;
                fragment.removeFilter(view);
            } else {
                fragment.showSignFilterDialog(view);
            }
            return;
        }
        }
    }
}
