/*
 * Handles menu picks on the filter buttons of the purchase-need fragment and on its add-filter
 * menu. Mode 2 builds a new filter button for the chosen menu id, gives it a menu with item 0
 * (select) and 99 (delete) plus a fragment listener and key, then opens the value picker for that
 * filter type. Each other mode works on an existing button: item 0 reopens the picker that mode
 * stands for, and item 99 removes the button from filterPanel and reloads the list. Those modes
 * differ only in which picker item 0 opens.
 */
package app.report;

import android.view.MenuItem;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.sales.callback.CallbackDispatcher3;
import app.ui.PedidoMenuListener2;

/**
 * Shared menu listener for the filter fields of "Necessidade de compra".
 * Mode 2 adds a new filter field chosen from the menu; the other modes
 * select a value for an existing filter field (item 0) or remove it
 * (item 99) and reload the list.
 */
public final class NecessCompraMenuListener implements PedidoMenuListener2 {

    /**
     * Chooses what item 0 opens: 0 and 3 call showFilterEditDialog, 1 a BaixaController, 4 a
     * BoletoGenerator, and any value other than 0 to 4 a DialogHolder with CallbackDispatcher3.
     */
    public final int mode;
    public final HomeLstNecessCompraFragment fragment;

    public NecessCompraMenuListener(HomeLstNecessCompraFragment homeLstNecessCompraFragment, int i) {
        this.mode = i;
        this.fragment = homeLstNecessCompraFragment;
    }

    @Override
    public final void onMenuItemSelected(MenuButtonView menuButtonView, MenuItem menuItem) {
        switch (this.mode) {
            case 0: {

                // Menu ids other than 0 and 99 fall through with no action, here and in modes 1,
                // 3, 4 and the default.
                switch (menuItem.getItemId()) {
                    case 0:

                        final HomeLstNecessCompraFragment listanecessCompraFragment = this.fragment;
                        listanecessCompraFragment.showFilterEditDialog(menuButtonView);
                        break;
                    case 99:
                        final HomeLstNecessCompraFragment listanecessCompraFragment2 = this.fragment;

                        // The button is taken off the panel before reloadList runs, the same order
                        // every delete branch keeps.
                        listanecessCompraFragment2.filterPanel.removeView(menuButtonView);
                        listanecessCompraFragment2.reloadList();
                        break;
                }
                break;
            }
            case 1: {
                switch (menuItem.getItemId()) {
                    case 0:
                        final HomeLstNecessCompraFragment listanecessCompraFragment = this.fragment;

                        final BaixaController baixaController = new BaixaController(listanecessCompraFragment);
                        // The callback, a FilterSelectListener in mode 0 bound to the clicked
                        // button, is assigned before show() so the picker's result has a receiver.
                        baixaController.callback = new FilterSelectListener(listanecessCompraFragment, menuButtonView, 0);
                        baixaController.show();
                        break;
                    case 99:
                        final HomeLstNecessCompraFragment listanecessCompraFragment2 = this.fragment;
                        listanecessCompraFragment2.filterPanel.removeView(menuButtonView);
                        listanecessCompraFragment2.reloadList();
                        break;
                }
                break;
            }
            case 2: {
                // Every branch below builds its button the same way before choosing a picker: the
                // select and delete items use ids 0 and 99, the ids the other modes switch on.
                MenuButtonView newFilter;
                switch (menuItem.getItemId()) {
                    case R.id.menu_categoria: {
                        HomeLstNecessCompraFragment necessCompraFragment = this.fragment;
                        newFilter = necessCompraFragment.createFilterButton();
                        newFilter.setButtonText(VMApp.currentApp.getString(R.string.categoria_do_produto));
                        newFilter.inflateMenu(R.menu.menu_filtro);
                        newFilter.addMenuItem(0, necessCompraFragment.getString(R.string.selecionar));
                        newFilter.addMenuItem(99, necessCompraFragment.getString(R.string.excluir));

                        newFilter.listener = necessCompraFragment.filterListener4;
                        newFilter.hintText = "idcategoria";

                        // Category and brand fill the new button through a picker callback.
                        // Description and type go straight to showFilterEditDialog. Menu ids not listed add
                        // nothing.
                        BoletoGenerator controller = new BoletoGenerator(necessCompraFragment, 15);
                        // Same picker and FilterSelectListener mode 1 that mode 4 uses when an
                        // existing button's value is chosen again.
                        controller.callback = new FilterSelectListener(necessCompraFragment, newFilter, 1);
                        controller.show();
                        break;
                    }
                    case R.id.menu_desc_produto: {
                        HomeLstNecessCompraFragment necessCompraFragment = this.fragment;
                        newFilter = necessCompraFragment.createFilterButton();
                        newFilter.setButtonText(VMApp.currentApp.getString(R.string.desc_produto));
                        newFilter.inflateMenu(R.menu.menu_filtro);
                        newFilter.addMenuItem(0, necessCompraFragment.getString(R.string.selecionar));
                        newFilter.addMenuItem(99, necessCompraFragment.getString(R.string.excluir));

                        newFilter.listener = necessCompraFragment.filterListener0;
                        newFilter.hintText = "ds_mat";
                        // Goes straight to showFilterEditDialog, the same call modes 0 and 3 make
                        // on reselect.
                        necessCompraFragment.showFilterEditDialog(newFilter);
                        break;
                    }
                    case R.id.menu_marca: {
                        HomeLstNecessCompraFragment necessCompraFragment = this.fragment;
                        newFilter = necessCompraFragment.createFilterButton();
                        newFilter.setButtonText(VMApp.currentApp.getString(R.string.marca));
                        newFilter.inflateMenu(R.menu.menu_filtro);
                        newFilter.addMenuItem(0, necessCompraFragment.getString(R.string.selecionar));
                        newFilter.addMenuItem(99, necessCompraFragment.getString(R.string.excluir));

                        newFilter.listener = necessCompraFragment.filterListener1;
                        newFilter.hintText = "idmarca";

                        BaixaController baixaController = new BaixaController(necessCompraFragment);
                        // Brand pairs the BaixaController picker with FilterSelectListener mode 0,
                        // the pairing mode 1 repeats on reselect.
                        baixaController.callback = new FilterSelectListener(necessCompraFragment, newFilter, 0);
                        baixaController.show();
                        break;
                    }
                    case R.id.menu_referencia: {
                        HomeLstNecessCompraFragment necessCompraFragment = this.fragment;
                        newFilter = necessCompraFragment.createFilterButton();
                        newFilter.setButtonText(VMApp.currentApp.getString(R.string.produto));
                        newFilter.inflateMenu(R.menu.menu_filtro);
                        newFilter.addMenuItem(0, necessCompraFragment.getString(R.string.selecionar));
                        newFilter.addMenuItem(99, necessCompraFragment.getString(R.string.excluir));

                        newFilter.listener = necessCompraFragment.filterListener5;
                        newFilter.hintText = "idmaterial";

                        // Product reference picks through a DialogHolder whose
                        // CallbackDispatcher3, created with 19, is bound to the new button; the
                        // default mode builds the same pair on reselect.
                        com.bumptech.glide.DialogHolder factory = new com.bumptech.glide.DialogHolder(necessCompraFragment,
                                new CallbackDispatcher3(19, necessCompraFragment, newFilter));
                        factory.j();
                        break;
                    }
                    case R.id.menu_tipo: {
                        HomeLstNecessCompraFragment necessCompraFragment = this.fragment;
                        newFilter = necessCompraFragment.createFilterButton();
                        newFilter.setButtonText(VMApp.currentApp.getString(R.string.tipo_do_produto));
                        newFilter.inflateMenu(R.menu.menu_filtro);
                        newFilter.addMenuItem(0, necessCompraFragment.getString(R.string.selecionar));
                        newFilter.addMenuItem(99, necessCompraFragment.getString(R.string.excluir));

                        newFilter.listener = necessCompraFragment.filterListener3;
                        newFilter.hintText = "tipo";
                        necessCompraFragment.showFilterEditDialog(newFilter);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (menuItem.getItemId()) {
                    case 0:

                        final HomeLstNecessCompraFragment listanecessCompraFragment = this.fragment;
                        listanecessCompraFragment.showFilterEditDialog(menuButtonView);
                        break;
                    case 99:
                        final HomeLstNecessCompraFragment listanecessCompraFragment2 = this.fragment;
                        listanecessCompraFragment2.filterPanel.removeView(menuButtonView);
                        listanecessCompraFragment2.reloadList();
                        break;
                }
                break;
            }
            case 4: {
                switch (menuItem.getItemId()) {
                    case 0:
                        final HomeLstNecessCompraFragment listanecessCompraFragment = this.fragment;
                        BoletoGenerator controller = new BoletoGenerator(listanecessCompraFragment, 15);
                        controller.callback = new FilterSelectListener(listanecessCompraFragment, menuButtonView, 1);
                        controller.show();
                        break;
                    case 99:
                        final HomeLstNecessCompraFragment listanecessCompraFragment2 = this.fragment;
                        listanecessCompraFragment2.filterPanel.removeView(menuButtonView);
                        listanecessCompraFragment2.reloadList();
                        break;
                }
                break;
            }
            default: {
                switch (menuItem.getItemId()) {
                    case 0:

                        final HomeLstNecessCompraFragment listanecessCompraFragment = this.fragment;
                        final com.bumptech.glide.DialogHolder factory = new com.bumptech.glide.DialogHolder(listanecessCompraFragment,
                                new CallbackDispatcher3(19, listanecessCompraFragment, menuButtonView));
                        factory.j();
                        break;
                    case 99:
                        final HomeLstNecessCompraFragment listanecessCompraFragment2 = this.fragment;
                        listanecessCompraFragment2.filterPanel.removeView(menuButtonView);
                        listanecessCompraFragment2.reloadList();
                        break;
                }
            }
        }
    }
}
