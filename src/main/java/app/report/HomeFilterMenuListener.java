/*
 * Handles menu picks on filter buttons, and the kind fixed at construction decides which filter
 * this listener serves. Kind 6 serves the add-filter menu. It creates a filter button and gives it
 * a label, a menu with item 0 to select and item 99 to delete, a handler from the fragment, and
 * the field key or keys in hintText and valueText. It then opens the value selector for that field
 * straight away. Every other kind serves a filter button that already exists: item 0 reopens that
 * button's selector, item 99 removes the button from the fragment, and any other item id does
 * nothing.
 */
package app.report;

import android.view.MenuItem;

import app.db.Salesperson;
import app.sales.callback.CallbackDispatcher3;
import app.sales.callback.DispatchCallback;
import app.task.ActionHandler;
import app.ui.PedidoMenuListener2;
import app.ui2.RouteItemDialog;

import com.android.billingclient.api.p_2;
import com.bumptech.glide.DialogHolder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

public final class HomeFilterMenuListener implements PedidoMenuListener2 {
   /**
    * Fragment that owns the filter buttons, their dialogs and the handlers given to new buttons.
    */
   public final HomeLstProdutosVendidosFragment fragment;
   /**
    * Picks the branch in onMenuItemSelected. Values 0 to 9 have their own branches, and any other
    * value falls to the options-dialog branch.
    */
   public final int kind;

   public HomeFilterMenuListener(HomeLstProdutosVendidosFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onMenuItemSelected(MenuButtonView view, MenuItem item) {
      HomeLstProdutosVendidosFragment fragment = this.fragment;
      switch(this.kind) {
      // Kind 0 reopens the same dialog-holder selector that the product-reference filter uses when
      // it is added.
      case 0:
         // Menu ids 0 and 99 match the items that kind 6 adds to every new filter button.
         switch(item.getItemId()) {
         case 0:
            (new DialogHolder(fragment, new DispatchCallback(20, fragment, view))).j();
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      // Kinds 1 and 2 both reopen the free-text dialog, which is the selector used by the
      // product-description and product-type filters.
      case 1:
         switch(item.getItemId()) {
         case 0:
            fragment.showTextFilterDialog(view);
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      case 2:
         switch(item.getItemId()) {
         case 0:
            fragment.showTextFilterDialog(view);
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      // Kind 3 reruns the task-15 generator with a dispatcher callback, the same selector the
      // category filter starts when it is added.
      case 3:
         switch(item.getItemId()) {
         case 0:
            BoletoGenerator generator = new BoletoGenerator(fragment, 15);
            generator.callback = new CallbackDispatcher3(20, fragment, view);
            generator.execute();
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      // Kind 4 reruns the task-13 helper with an action handler for this button, the same selector
      // the classification filter starts.
      case 4:
         switch(item.getItemId()) {
         case 0:
            p_2 task = new p_2(fragment, 13);
            task.f = new ActionHandler(fragment, 18, view, false);
            task.A();
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      // Kind 5 reruns the controller with an action callback, the same selector the brand filter
      // starts.
      case 5:
         switch(item.getItemId()) {
         case 0:
            BaixaController controller = new BaixaController(fragment);
            controller.callback = new ActionCallback(1, fragment, view);
            controller.execute();
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      case 6:
         // adds a new filter button for the chosen field and opens its selector
         switch(item.getItemId()) {
         // Each branch below follows the same steps: add a button, set its label, inflate the
         // filter menu, add item 0 (select) and item 99 (delete), attach a fragment handler, store
         // the field key, and open that field's selector on the new button.
         case R.id.menu_categoria:
            MenuButtonView filterView = fragment.addFilterButton();
            filterView.button.setText(VMApp.currentApp.getString(R.string.categoria_do_produto));
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.commissionFilterHandler;
            filterView.hintText = "idcategoria";
            // The selector result is tied to the new filterView, not to the view that was clicked,
            // so the chosen value lands on the button just created.
            BoletoGenerator generator = new BoletoGenerator(fragment, 15);
            generator.callback = new CallbackDispatcher3(20, fragment, filterView);
            generator.execute();
            break;
         // Classification uses the same selector that kind 4 reopens later.
         case R.id.menu_classificacao:
            filterView = fragment.addFilterButton();
            filterView.button.setText(VMApp.currentApp.getString(R.string.classificacao_do_cliente));
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.totalFilterHandler;
            filterView.hintText = "idclassif";
            p_2 task = new p_2(fragment, 13);
            task.f = new ActionHandler(fragment, 18, filterView, false);
            task.A();
            break;
         // Product description takes free text, so the text dialog opens, just as kinds 1 and 2
         // reopen it.
         case R.id.menu_desc_produto:
            filterView = fragment.addFilterButton();
            filterView.button.setText(VMApp.currentApp.getString(R.string.desc_produto));
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.costFilterHandler;
            filterView.hintText = "ds_mat";
            fragment.showTextFilterDialog(filterView);
            break;
         // Date filters store two keys: hintText holds the start key and valueText holds the end
         // key of the range that the date-range dialog fills in.
         case R.id.menu_dt_entrega:
            filterView = fragment.addFilterButton();
            filterView.button.setText(VMApp.currentApp.getString(R.string.entrega));
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.productFilterHandler;
            filterView.hintText = "DT_ENTREGA_INI";
            filterView.valueText = "DT_ENTREGA_FIM";
            fragment.showDateRangeDialog(filterView);
            break;
         // Order date works like the delivery-date branch but with its own pair of start and end
         // keys. Kinds 7 and 8 reopen the same date-range dialog.
         case R.id.menu_dt_movimento:
            filterView = fragment.addFilterButton();
            filterView.button.setText(fragment.getString(R.string.emissao_1));
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.clientFilterHandler;
            filterView.hintText = "DT_PEDIDO_INI";
            filterView.valueText = "DT_PEDIDO_FIM";
            fragment.showDateRangeDialog(filterView);
            break;
         // Company is the only branch that sets both the button text and extraText to the same
         // label. Kind 9 later reopens this same route-item dialog.
         case R.id.menu_empresa:
            filterView = fragment.addFilterButton();
            filterView.button.setText(fragment.getString(R.string.empresa_1));
            filterView.extraText = fragment.getString(R.string.empresa_1);
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.brandFilterHandler;
            filterView.hintText = "idempresa";
            (new RouteItemDialog(fragment, new ProdutosVendidosCallback(fragment, filterView))).show();
            break;
         // Brand uses the controller selector that kind 5 reopens later.
         case R.id.menu_marca:
            filterView = fragment.addFilterButton();
            filterView.button.setText(VMApp.currentApp.getString(R.string.marca));
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.emissionFilterHandler;
            filterView.hintText = "idmarca";
            BaixaController controller = new BaixaController(fragment);
            controller.callback = new ActionCallback(1, fragment, filterView);
            controller.execute();
            break;
         // Product reference uses the dialog-holder selector that kind 0 reopens later.
         case R.id.menu_referencia:
            filterView = fragment.addFilterButton();
            filterView.button.setText(VMApp.currentApp.getString(R.string.produto));
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.unitPriceFilterHandler;
            filterView.hintText = "idmaterial";
            (new DialogHolder(fragment, new DispatchCallback(20, fragment, filterView))).j();
            break;
         // Product type takes free text in the same way as product description.
         case R.id.menu_tipo:
            filterView = fragment.addFilterButton();
            filterView.button.setText(VMApp.currentApp.getString(R.string.tipo_do_produto));
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.profitFilterHandler;
            filterView.hintText = "tipo";
            fragment.showTextFilterDialog(filterView);
            break;
         // The salesperson filter opens the options dialog, which any kind outside 0 to 9 reopens
         // later.
         case R.id.menu_vendedor:
            filterView = fragment.addFilterButton();
            filterView.extraText = fragment.getString(R.string.vendedor2);
            filterView.inflateMenu(R.menu.menu_filtro);
            filterView.addMenuItem(0, fragment.getString(R.string.selecionar));
            filterView.addMenuItem(99, fragment.getString(R.string.excluir));
            filterView.listener = fragment.quantityFilterHandler;
            Salesperson salesperson = Salesperson.currentSalesperson;
            filterView.hintText = "idvendedor";
            fragment.showOptionsDialog(filterView);
            break;
         default:
            break;
         }
         return;
      // Kinds 7 and 8 both reopen the date-range dialog for the clicked button.
      case 7:
         switch(item.getItemId()) {
         case 0:
            fragment.showDateRangeDialog(view);
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      case 8:
         switch(item.getItemId()) {
         case 0:
            fragment.showDateRangeDialog(view);
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      // Kind 9 reopens the route-item dialog for the clicked button.
      case 9:
         switch(item.getItemId()) {
         case 0:
            (new RouteItemDialog(fragment, new ProdutosVendidosCallback(fragment, view))).show();
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      // Any kind not listed above reopens the options dialog.
      default:
         switch(item.getItemId()) {
         case 0:
            fragment.showOptionsDialog(view);
            break;
         case 99:
            fragment.removeFilterView(view);
            break;
         default:
            break;
         }
         return;
      }
   }
}
