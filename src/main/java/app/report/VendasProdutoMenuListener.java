/*
 * Handles the filter menus of the sales-by-product fragment, branching on the kind fixed at
 * construction. Kind 6 reacts to the add-filter menu: it creates a filter button for the chosen
 * field, labels it, gives it select (0) and delete (99) items, attaches the fragment listener for
 * that field, sets its key and opens the matching picker at once. Every other kind handles an
 * existing button's menu: item 99 removes the button, item 0 reopens a picker for that same
 * button, and any other id does nothing.
 */
package app.report;

import android.view.MenuItem;

import app.db.Salesperson;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.CallbackDispatcher3;
import app.ui.PedidoMenuListener2;
import app.ui2.RouteItemDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

public final class VendasProdutoMenuListener implements PedidoMenuListener2 {
    public final HomeLstVendasPorProdutoFragment fragment;
    public final int kind;

    public VendasProdutoMenuListener(HomeLstVendasPorProdutoFragment homeLstVendasPorProdutoFragment, int n) {
        this.kind = n;
        this.fragment = homeLstVendasPorProdutoFragment;
    }

    @Override
    public final void onMenuItemSelected(MenuButtonView view, MenuItem item) {
        // The fragment is read once and shared by all the branches.
        HomeLstVendasPorProdutoFragment fragment = this.fragment;
        switch (this.kind) {
            // The picker used here is the same DialogHolder with CallbackDispatcher2 code 21 that
            // kind 6 opens for the product button, so editing a value reuses the dialog used to
            // create it.
            case 0: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    // Item 99 only removes the button; this listener calls no reload of its own.
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    // The button that was tapped is passed into the callback, so the picker works
                    // on that button and not on a new one.
                    new com.bumptech.glide.DialogHolder(fragment, new CallbackDispatcher2(21, fragment, view)).j();
                }
                return;
            }
            // Kinds 1 and 2 reopen the free-text input, the same editor kind 6 opens for the
            // description and type buttons.
            case 1: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    fragment.showTextInputDialog(view);
                }
                return;
            }
            case 2: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    fragment.showTextInputDialog(view);
                }
                return;
            }
            // Kind 3 reopens the BoletoGenerator picker built with code 15 and SalesFilterCallback
            // 2, the same pairing kind 6 uses for the category button.
            case 3: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    BoletoGenerator generator = new BoletoGenerator(fragment, 15);
                    generator.callback = new SalesFilterCallback(fragment, view, 2);
                    generator.show();
                }
                return;
            }
            // Kind 4 reopens the picker built with code 13 and SalesFilterCallback 1, the same
            // pairing kind 6 uses for the classification button.
            case 4: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    com.android.billingclient.api.p_2 p_ = new com.android.billingclient.api.p_2(fragment, 13);
                    p_.f = new SalesFilterCallback(fragment, view, 1);
                    p_.A();
                }
                return;
            }
            // Kind 5 reopens the BaixaController picker with SalesFilterCallback 0, the same
            // pairing kind 6 uses for the brand button.
            case 5: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    BaixaController controller = new BaixaController(fragment);
                    controller.callback = new SalesFilterCallback(fragment, view, 0);
                    controller.show();
                }
                return;
            }
            // Each case below takes the same steps: add the button, label it, inflate the filter
            // menu, add items 0 and 99, attach a listener, set the key, then open a picker. Only
            // the label, the listener, the key and the picker differ.
            case 6:
                switch (item.getItemId()) {
                    case R.id.menu_categoria: {
                        MenuButtonView button = fragment.addFilterButton();
                        String string = VMApp.currentApp.getString(R.string.categoria_do_produto);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.menuListener3;
                        // hintText carries the key string for this filter, here "idcategoria".
                        button.hintText = "idcategoria";
                        BoletoGenerator generator = new BoletoGenerator(fragment, 15);
                        // The new button is handed to the callback, so the picked value is tied to
                        // this button.
                        generator.callback = new SalesFilterCallback(fragment, button, 2);
                        generator.show();
                        break;
                    }
                    case R.id.menu_classificacao: {
                        MenuButtonView button = fragment.addFilterButton();
                        String string = VMApp.currentApp.getString(R.string.classificacao_do_cliente);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.menuListener4;
                        button.hintText = "idclassif";
                        com.android.billingclient.api.p_2 p_ = new com.android.billingclient.api.p_2(fragment, 13);
                        p_.f = new SalesFilterCallback(fragment, button, 1);
                        p_.A();
                        break;
                    }
                    case R.id.menu_desc_produto: {
                        MenuButtonView button = fragment.addFilterButton();
                        String string = VMApp.currentApp.getString(R.string.desc_produto);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        // Free-text fields open the text input dialog at once instead of a list
                        // picker.
                        button.listener = fragment.menuListener1;
                        button.hintText = "ds_mat";
                        fragment.showTextInputDialog(button);
                        break;
                    }
                    case R.id.menu_dt_entrega: {
                        MenuButtonView button = fragment.addFilterButton();
                        String string = VMApp.currentApp.getString(R.string.entrega);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.menuListener8;
                        // Date filters carry two keys: hintText for the start bound and valueText
                        // for the end bound.
                        button.hintText = "DT_ENTREGA_INI";
                        button.valueText = "DT_ENTREGA_FIM";
                        fragment.showDateRangeDialog(button);
                        break;
                    }
                    case R.id.menu_dt_movimento: {
                        MenuButtonView button = fragment.addFilterButton();
                        // This label, like the company label, comes from the fragment's getString
                        // rather than from the app's.
                        String string = fragment.getString(R.string.emissao_1);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.menuListener7;
                        button.hintText = "DT_PEDIDO_INI";
                        button.valueText = "DT_PEDIDO_FIM";
                        fragment.showDateRangeDialog(button);
                        break;
                    }
                    case R.id.menu_empresa: {
                        MenuButtonView button = fragment.addFilterButton();
                        String string = fragment.getString(R.string.empresa_1);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.menuListener9;
                        button.hintText = "idempresa";
                        // The company picker is a RouteItemDialog with CallbackDispatcher3 code
                        // 23; kind 9 reopens the same dialog.
                        new RouteItemDialog(fragment, new CallbackDispatcher3(23, fragment, button)).show();
                        break;
                    }
                    case R.id.menu_marca: {
                        MenuButtonView button = fragment.addFilterButton();
                        String string = VMApp.currentApp.getString(R.string.marca);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.menuListener5;
                        button.hintText = "idmarca";
                        BaixaController controller = new BaixaController(fragment);
                        controller.callback = new SalesFilterCallback(fragment, button, 0);
                        controller.show();
                        break;
                    }
                    case R.id.menu_referencia: {
                        MenuButtonView button = fragment.addFilterButton();
                        String string = VMApp.currentApp.getString(R.string.produto);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.menuListener0;
                        button.hintText = "idmaterial";
                        new com.bumptech.glide.DialogHolder(fragment, new CallbackDispatcher2(21, fragment, button)).j();
                        break;
                    }
                    case R.id.menu_tipo: {
                        MenuButtonView button = fragment.addFilterButton();
                        String string = VMApp.currentApp.getString(R.string.tipo_do_produto);
                        button.button.setText(string);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.menuListener2;
                        button.hintText = "tipo";
                        fragment.showTextInputDialog(button);
                        break;
                    }
                    case R.id.menu_vendedor: {
                        MenuButtonView button = fragment.addFilterButton();
                        // The seller button keeps its label in extraText rather than in the inner
                        // button text.
                        button.extraText = fragment.getString(R.string.vendedor2);
                        button.inflateMenu(R.menu.menu_filtro);
                        button.addMenuItem(0, fragment.getString(R.string.selecionar));
                        button.addMenuItem(99, fragment.getString(R.string.excluir));
                        button.listener = fragment.menuListener10;
                        Salesperson current = Salesperson.currentSalesperson;
                        button.hintText = "idvendedor";
                        // The seller filter uses the list selection dialog, which the default kind
                        // reopens later.
                        fragment.showListSelectDialog(button);
                        break;
                    }
                    // A menu id not listed here adds no button.
                    default:
                        break;
                }
                return;
            // Kinds 7 and 8 reopen the date range dialog, the same dialog kind 6 opens for the
            // delivery and issue date buttons.
            case 7: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    fragment.showDateRangeDialog(view);
                }
                return;
            }
            case 8: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    fragment.showDateRangeDialog(view);
                }
                return;
            }
            // Kind 9 reopens the company RouteItemDialog for the tapped button.
            case 9: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    new RouteItemDialog(fragment, new CallbackDispatcher3(23, fragment, view)).show();
                }
                return;
            }
            // Any kind not matched above reopens the list selection dialog, as kind 6 does for the
            // seller button.
            default: {
                int itemId = item.getItemId();
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilterButton(view);
                    }
                } else {
                    fragment.showListSelectDialog(view);
                }
                return;
            }
        }
    }
}
