/*
 * Dispatches menu clicks for the fragment's filter buttons, with behaviour chosen by the kind
 * fixed at construction. Most kinds serve a button that already exists: item 0 opens the editor
 * that fits that filter, and item 99 removes the button. Kind 7 serves the add-filter menu, where
 * each entry builds a new filter button and opens its editor straight away. Every editor callback
 * is built with the button it targets, so a chosen value is tied to that button.
 */
package app.report;

import android.view.MenuItem;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.sales.callback.CallbackDispatcher;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.CallbackDispatcher3;
import app.ui.PedidoMenuListener2;
import app.ui3.CompanySelectDialog;

/**
 * One class serves both existing filter buttons and the add-filter menu; the kind passed in
 * decides which role an instance plays.
 */
public final class MenuItemListener implements PedidoMenuListener2 {
    public final HomeLstComissaoPorProduto fragment;
    /**
     * Selects the branch in onMenuItemSelected; any value not listed there falls to the
     * list-filter default.
     */
    public final int kind;

    public MenuItemListener(HomeLstComissaoPorProduto fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(MenuButtonView view, MenuItem menuItem) {
        HomeLstComissaoPorProduto fragment = this.fragment;
        switch (this.kind) {
            // Kinds 0, 2, 3 and 4 are text filters: item 0 reopens the text dialog for the clicked
            // button, item 99 removes it, and other item ids do nothing.
            case 0, 2, 3, 4 -> {
                int itemId = menuItem.getItemId();
                // Ids 0 and 99 are the select and delete entries that kind 7 adds to every new
                // button.
                if (itemId == 0) {
                    fragment.showTextFilterDialog(view);
                } else if (itemId == 99) {
                    fragment.removeFilterButton(view);
                }
            }
            case 1 -> {
                int itemId = menuItem.getItemId();
                if (itemId == 0) {
                    // Kind 1 opens the product search. Its result goes to MenuButtonUpdater
                    // bound to this same button.
                    new com.bumptech.glide.DialogHolder(fragment, new MenuButtonUpdater(fragment, view)).j();
                } else if (itemId == 99) {
                    fragment.removeFilterButton(view);
                }
            }
            // Kind 5 uses the same BoletoGenerator and CallbackDispatcher pairing as the category
            // entry of kind 7, but targets the clicked button.
            case 5 -> {
                int itemId = menuItem.getItemId();
                if (itemId == 0) {
                    BoletoGenerator dialog = new BoletoGenerator(fragment, 15);
                    // The callback is assigned before open(), so the dialog already has a receiver
                    // when it opens.
                    dialog.callback = new CallbackDispatcher(15, fragment, view);
                    dialog.open();
                } else if (itemId == 99) {
                    fragment.removeFilterButton(view);
                }
            }
            // Kind 6 mirrors the classification entry of kind 7, wiring a CallbackDispatcher2 to
            // the clicked button.
            case 6 -> {
                int itemId = menuItem.getItemId();
                if (itemId == 0) {
                    com.android.billingclient.api.p_2 classificationDialog = new com.android.billingclient.api.p_2(fragment, 13);
                    classificationDialog.f = new CallbackDispatcher2(15, fragment, view);
                    classificationDialog.A();
                } else if (itemId == 99) {
                    fragment.removeFilterButton(view);
                }
            }
            // adds a new filter button for the chosen menu entry
            case 7 -> {
                // Menu ids not listed here create no button.
                switch (menuItem.getItemId()) {
                    case R.id.menu_categoria -> {
                        // Each entry runs in the same order. It adds the button, sets its label,
                        // inflates menu_filtro, adds items 0 and 99, attaches a fragment listener
                        // and sets the filter key. Only then does it open the editor, so the
                        // button is complete before any value can be reported to it.
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = VMApp.currentApp.getString(R.string.categoria_do_produto);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.actionFiveListener;
                        // hintText carries the filter key for the button. The two date entries
                        // also put the end key in valueText, so each date button holds a start key
                        // and an end key.
                        button.hintText = "idcategoria";
                        BoletoGenerator dialog = new BoletoGenerator(fragment, 15);
                        dialog.callback = new CallbackDispatcher(15, fragment, button);
                        dialog.open();
                    }
                    case R.id.menu_classificacao -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = VMApp.currentApp.getString(R.string.res_classificacao_do_cliente);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.actionSixListener;
                        button.hintText = "idclassif";
                        // The classification dialog gets its callback through field f before A()
                        // is called, the same order kind 6 uses.
                        com.android.billingclient.api.p_2 classificationDialog = new com.android.billingclient.api.p_2(fragment, 13);
                        classificationDialog.f = new CallbackDispatcher2(15, fragment, button);
                        classificationDialog.A();
                    }
                    // Product description, order number, supplier reference and type all use the
                    // free-text dialog. They differ only in label, listener and key.
                    case R.id.menu_desc_produto -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = VMApp.currentApp.getString(R.string.desc_produto);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.actionZeroListener;
                        button.hintText = "ds_mat";
                        fragment.showTextFilterDialog(button);
                    }
                    // Delivery and order dates both open the date dialog. Only their labels,
                    // listeners and key pairs differ.
                    case R.id.menu_dt_entrega -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = VMApp.currentApp.getString(R.string.entrega);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.removeFilterListener;
                        button.hintText = "DT_ENTREGA_INI";
                        button.valueText = "DT_ENTREGA_FIM";
                        fragment.showDateFilterDialog(button);
                    }
                    case R.id.menu_dt_movimento -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = fragment.getString(R.string.emissao_1);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.dateFilterListener;
                        button.hintText = "DT_PEDIDO_INI";
                        button.valueText = "DT_PEDIDO_FIM";
                        fragment.showDateFilterDialog(button);
                    }
                    // The company dialog gets a CallbackDispatcher3 bound to the new button, the
                    // same pairing kind 10 uses for a button that already exists.
                    case R.id.menu_empresa -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = fragment.getString(R.string.empresa_1);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.textFilterListener;
                        button.hintText = "idempresa";
                        new CompanySelectDialog(fragment, new CallbackDispatcher3(15, fragment, button)).showDialog();
                    }
                    case R.id.menu_numero_pedido -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = fragment.getString(R.string.nro_pedido1);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.actionTwoListener;
                        button.hintText = "nro_pedido";
                        fragment.showTextFilterDialog(button);
                    }
                    case R.id.menu_referencia -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = VMApp.currentApp.getString(R.string.produto);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.actionOneListener;
                        button.hintText = "idmaterial";
                        // The product entry uses the same search and MenuButtonUpdater as kind 1,
                        // bound to the new button.
                        new com.bumptech.glide.DialogHolder(fragment, new MenuButtonUpdater(fragment, button)).j();
                    }
                    case R.id.menu_referencia_forn -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = VMApp.currentApp.getString(R.string.res_referencia_forn);
                        button.inflateMenu(R.menu.menu_filtro);
                        // Unlike the other entries, item 0 here shows the supplier product code
                        // text instead of the generic select text. Its id is still 0, so the
                        // select branches still react to it.
                        button.addMenuItem(0, VMApp.currentApp.getString(R.string.cod_prod_forn2));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.actionThreeListener;
                        button.hintText = "referencia_forn";
                        fragment.showTextFilterDialog(button);
                    }
                    case R.id.menu_tipo -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = VMApp.currentApp.getString(R.string.tipo_do_produto);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.actionFourListener;
                        button.hintText = "tipo";
                        fragment.showTextFilterDialog(button);
                    }
                    // The seller entry uses the list dialog, which is the editor the default
                    // branch reopens.
                    case R.id.menu_vendedor -> {
                        MenuButtonView button = fragment.addFilterButton();
                        button.extraText = fragment.getString(R.string.vendedor2);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.listFilterListener;
                        button.hintText = "idvendedor";
                        fragment.showListFilterDialog(button);
                    }
                }
            }
            // Kinds 8 and 9 are date filters, and item 0 reopens the date dialog for the clicked
            // button.
            case 8, 9 -> {
                int itemId = menuItem.getItemId();
                if (itemId == 0) {
                    fragment.showDateFilterDialog(view);
                } else if (itemId == 99) {
                    fragment.removeFilterButton(view);
                }
            }
            // Kind 10 reopens the company dialog, bound to the clicked button.
            case 10 -> {
                int itemId = menuItem.getItemId();
                if (itemId == 0) {
                    new CompanySelectDialog(fragment, new CallbackDispatcher3(15, fragment, view)).showDialog();
                } else if (itemId == 99) {
                    fragment.removeFilterButton(view);
                }
            }
            // Any kind not matched above is treated as a list filter, including negative values
            // and values above 10.
            default -> {
                int itemId = menuItem.getItemId();
                if (itemId == 0) {
                    fragment.showListFilterDialog(view);
                } else if (itemId == 99) {
                    fragment.removeFilterButton(view);
                }
            }
        }
    }
}
