/*
 * Dispatches the popup menus of the stock-movement filter bar. Kind 6 serves the add-filter menu:
 * each entry creates a new filter button on the fragment, labels it, and gives it Selecionar (id
 * 0) and Excluir (id 99) items, a fragment listener and a column key. It then opens that filter's
 * picker at once. The other kinds serve those buttons' own menus, where id 0 reopens the picker
 * for that filter type and id 99 removes the button's filter through the fragment.
 */
package app.report;

import android.view.MenuItem;

import app.task.ActionHandler;
import app.sales.callback.CallbackDispatcher;
import app.ui.PedidoMenuListener2;
import app.ui2.RouteItemDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

public final class MovEstoqueMenuListener implements PedidoMenuListener2 {
    public final HomeLstMovEstoqueFragment fragment;
    /**
     * Selects the picker for id 0. 0 is the DialogHolder also used by the product button, 1 the
     * text filter, 2 the category dialog, 3 the classification dialog, 4 the BaixaController list,
     * 5 the type picker and 7 the date picker. Any other value except 6, the add-filter menu,
     * opens the RouteItemDialog also used by the company button.
     */
    public final int kind;

    public MovEstoqueMenuListener(HomeLstMovEstoqueFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(MenuButtonView view, MenuItem item) {
        int itemId = item.getItemId();
        HomeLstMovEstoqueFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                // Ids other than 0 and 99 do nothing. The same two-id pattern repeats for every
                // kind except 6.
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilter(view);
                    }
                } else {
                    // getClass() only forces a NullPointerException when the fragment is null,
                    // before any dialog is built.
                    fragment.getClass();
                    // The CallbackDispatcher of kind 19 is given the fragment and the clicked
                    // button. The product button created under kind 6 uses the same pair.
                    com.bumptech.glide.DialogHolder marcasDialog = new com.bumptech.glide.DialogHolder(fragment, new CallbackDispatcher(19, fragment, view));
                    marcasDialog.j();
                }
                return;
            case 1:
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilter(view);
                    }
                } else {
                    // Kind 1 reuses showTextFilter, as the tipo button does when it is created.
                    fragment.showTextFilter(view);
                }
                return;
            case 2:
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilter(view);
                    }
                } else {
                    fragment.getClass();
                    BoletoGenerator categoriasDialog = new BoletoGenerator(fragment, 15);
                    // The last argument of MovEstoqueMenuAction is 1 for categories, 2 for
                    // classifications and 0 for the BaixaController list. The same values are used when
                    // the button is first created below, and both places must agree.
                    categoriasDialog.callback = new MovEstoqueMenuAction(fragment, view, 1);
                    categoriasDialog.show();
                }
                return;
            case 3:
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilter(view);
                    }
                } else {
                    fragment.getClass();
                    // p_2 with kind 13 and MovEstoqueMenuAction 2 is the same pairing the
                    // classification button gets when it is created below.
                    com.android.billingclient.api.p_2 classificacoesDialog = new com.android.billingclient.api.p_2(fragment, 13);
                    classificacoesDialog.f = new MovEstoqueMenuAction(fragment, view, 2);
                    classificacoesDialog.A();
                }
                return;
            case 4:
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilter(view);
                    }
                } else {
                    fragment.getClass();
                    // Kind 4 pairs with the marca button, which also uses BaixaController.
                    BaixaController empresasDialog = new BaixaController(fragment);
                    empresasDialog.callback = new MovEstoqueMenuAction(fragment, view, 0);
                    empresasDialog.show();
                }
                return;
            case 5:
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilter(view);
                    }
                } else {
                    // Same type picker that the entrada/saida button opens when it is created.
                    fragment.showTypePicker(view);
                }
                return;
            case 6:
                // Each case ends in return, so none falls through into case 7 below. A missing
                // return would also run the date-picker branch with the original view.
                switch (itemId) {
                    case R.id.menu_dt_movimento:
                        // The button's label, menu, listener and keys are all set before its
                        // picker is shown. The same order is followed in every case below.
                        MenuButtonView menuDt = fragment.addFilterButton();
                        String resdatLanc = fragment.getString(R.string.res_dat_lanc);
                        menuDt.button.setText(resdatLanc);
                        menuDt.inflateMenu(R.menu.menu_filtro);
                        menuDt.addMenuItem(0, fragment.getString(R.string.selecionar));
                        menuDt.addMenuItem(99, fragment.getString(R.string.excluir));
                        menuDt.listener = fragment.typeFilterListener;
                        // Unlike the other buttons, this one also sets valueText, so it carries
                        // two keys where the rest carry only hintText.
                        menuDt.hintText = "DT_PEDIDO_INI";
                        menuDt.valueText = "DT_PEDIDO_FIM";
                        fragment.showDatePicker(menuDt);

                        return;
                    case R.id.menu_sinal:
                        MenuButtonView sinalFinanceiro = fragment.addFilterButton();
                        String entradaSaida = fragment.getString(R.string.entrada_saida);
                        sinalFinanceiro.button.setText(entradaSaida);
                        sinalFinanceiro.inflateMenu(R.menu.menu_filtro);
                        sinalFinanceiro.addMenuItem(0, fragment.getString(R.string.selecionar));
                        sinalFinanceiro.addMenuItem(99, fragment.getString(R.string.excluir));
                        sinalFinanceiro.listener = fragment.categoryFilterListener;
                        sinalFinanceiro.hintText = "sinal";
                        // The sign filter opens showTypePicker, the picker kind 5 reopens later.
                        // The product type filter below uses showTextFilter, like kind 1.
                        fragment.showTypePicker(sinalFinanceiro);
                        return;
                    case R.id.menu_categoria:
                        MenuButtonView categoria = fragment.addFilterButton();
                        String categoriaProduto = VMApp.currentApp.getString(R.string.categoria_do_produto);
                        categoria.button.setText(categoriaProduto);
                        categoria.inflateMenu(R.menu.menu_filtro);
                        categoria.addMenuItem(0, fragment.getString(R.string.selecionar));
                        categoria.addMenuItem(99, fragment.getString(R.string.excluir));
                        categoria.listener = fragment.warehouseFilterListener;
                        categoria.hintText = "idcategoria";
                        BoletoGenerator categoria2 = new BoletoGenerator(fragment, 15);
                        categoria2.callback = new MovEstoqueMenuAction(fragment, categoria, 1);
                        categoria2.show();

                        return;
                    case R.id.menu_tipo:
                        MenuButtonView tipoProduto = fragment.addFilterButton();
                        String produtoTipo = VMApp.currentApp.getString(R.string.tipo_do_produto);
                        tipoProduto.button.setText(produtoTipo);
                        tipoProduto.inflateMenu(R.menu.menu_filtro);
                        tipoProduto.addMenuItem(0, fragment.getString(R.string.selecionar));
                        tipoProduto.addMenuItem(99, fragment.getString(R.string.excluir));
                        tipoProduto.listener = fragment.productFilterListener;
                        tipoProduto.hintText = "tipo";
                        fragment.showTextFilter(tipoProduto);
                        return;
                    case R.id.menu_classificacao:
                        MenuButtonView classifCliente = fragment.addFilterButton();
                        String classificaCliente = VMApp.currentApp.getString(R.string.classificacao_do_cliente);
                        classifCliente.button.setText(classificaCliente);
                        classifCliente.inflateMenu(R.menu.menu_filtro);
                        classifCliente.addMenuItem(0, fragment.getString(R.string.selecionar));
                        classifCliente.addMenuItem(99, fragment.getString(R.string.excluir));
                        classifCliente.listener = fragment.userFilterListener;
                        classifCliente.hintText = "idclassif";
                        com.android.billingclient.api.p_2 classificacoesDialog2 = new com.android.billingclient.api.p_2(fragment, 13);
                        classificacoesDialog2.f = new MovEstoqueMenuAction(fragment, classifCliente, 2);
                        classificacoesDialog2.A();

                        return;
                    case R.id.menu_marca:
                        MenuButtonView marcaProduto = fragment.addFilterButton();
                        String marca = VMApp.currentApp.getString(R.string.marca);
                        marcaProduto.button.setText(marca);
                        marcaProduto.inflateMenu(R.menu.menu_filtro);
                        marcaProduto.addMenuItem(0, fragment.getString(R.string.selecionar));
                        marcaProduto.addMenuItem(99, fragment.getString(R.string.excluir));
                        marcaProduto.listener = fragment.statusFilterListener;
                        marcaProduto.hintText = "idmarca";
                        BaixaController marcas2 = new BaixaController(fragment);
                        marcas2.callback = new MovEstoqueMenuAction(fragment, marcaProduto, 0);
                        marcas2.show();

                        return;
                    case R.id.menu_referencia:
                        MenuButtonView refe = fragment.addFilterButton();
                        // This button is captioned with the produto string, keyed on idmaterial,
                        // and opens the same DialogHolder that kind 0 opens on Selecionar.
                        String referencia = VMApp.currentApp.getString(R.string.produto);
                        refe.button.setText(referencia);
                        refe.inflateMenu(R.menu.menu_filtro);
                        refe.addMenuItem(0, fragment.getString(R.string.selecionar));
                        refe.addMenuItem(99, fragment.getString(R.string.excluir));
                        refe.listener = fragment.dateFilterListener;
                        refe.hintText = "idmaterial";
                        com.bumptech.glide.DialogHolder marcasDialog2 = new com.bumptech.glide.DialogHolder(fragment, new CallbackDispatcher(19, fragment, refe));
                        marcasDialog2.j();
                        return;

                    case R.id.menu_empresa:
                        MenuButtonView empresa = fragment.addFilterButton();
                        String empresa2 = fragment.getString(R.string.empresa_1);
                        empresa.button.setText(empresa2);
                        empresa.inflateMenu(R.menu.menu_filtro);
                        empresa.addMenuItem(0, fragment.getString(R.string.selecionar));
                        empresa.addMenuItem(99, fragment.getString(R.string.excluir));
                        empresa.listener = fragment.valueFilterListener;
                        empresa.hintText = "idempresa";
                        // ActionHandler kind 16 receives the new button with false as its last
                        // argument. The default branch builds the same handler around the clicked
                        // view.
                        RouteItemDialog empresasDialog1 = new RouteItemDialog(fragment, new ActionHandler(fragment, 16, empresa, false));
                        empresasDialog1.show();
                        return;
                    default:
                        // Unknown ids of the add-filter menu add no button.
                        return;
                }
            case 7:
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilter(view);
                    }
                } else {
                    fragment.showDatePicker(view);
                }
                return;
            default:
                if (itemId != 0) {
                    if (itemId == 99) {
                        fragment.removeFilter(view);
                    }
                } else {
                    fragment.getClass();
                    // The default branch covers every kind above 7, so any unlisted kind opens the
                    // RouteItemDialog on Selecionar.
                    RouteItemDialog empresasDialog = new RouteItemDialog(fragment, new ActionHandler(fragment, 16, view, false));
                    empresasDialog.show();
                }
        }
    }
}
