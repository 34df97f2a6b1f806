/*
 * Handles row-menu actions and filter-sheet results for the product list screen. onIndexed checks
 * the action id against four menu ids and, for the tapped Product, opens a toggle-active, delete,
 * sync or stock-change flow. onSheetAction turns a material, brand or category selection into an
 * "in (...)" SQL condition keyed by that column, stores it in the activity's filterController,
 * then reloads the list and dismisses the sheet. Deleting blocks the caller on a latch until a
 * FinanceTask (kind 7) on a worker thread releases it, then reads the activity's deletable field.
 */
package app.report;

import android.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;

import app.adapter.IndexedCallback;
import app.db.Brand;
import app.db.Category2;
import app.db.Product;
import app.sales.callback.CallbackDispatcher;
import app.sync.ChipFilterController;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui2.SyncDialog;
import app.ui3.BottomSheetHelper;
import app.ui3.ItemHolder;
import app.ui3.NumpadDialog;
import app.ui3.SelectedItems;
import app.ui3.SelectionHolder;
import app.ui3.SheetActionHandler;
import app.util.SqlBuilder;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProductListHandler implements IndexedCallback, SheetActionHandler {
   /**
    * The screen whose fields, filters, dialogs and reload every action here works on.
    */
   public final HomeLstProdutosActivity activity;

   public ProductListHandler(HomeLstProdutosActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onIndexed(int actionId, Object item) {
      HomeLstProdutosActivity activity = this.activity;
      if(actionId == R.id.action_ativar_inativar) {
         Product product = (Product)item;
         // When PERM_UPD_PRODUTOS blocks access, nothing opens. OK passes the product to
         // DialogClickListener with code 26.
         if(!SalesUtils.checkAccessBlocked(activity, "PERM_UPD_PRODUTOS")) {
            (new AlertDialog.Builder(activity)).setTitle(activity.getString(product.isActive()?R.string.inativar:R.string.ativar)).setMessage(activity.getString(product.isActive()?R.string.deseja_inativar:R.string.deseja_ativar_novamente)).setPositiveButton(activity.getString(android.R.string.ok), new DialogClickListener(product, activity, 26)).setNegativeButton(android.R.string.cancel, null).show();
         }
      }

      if(actionId == R.id.action_excluir) {
         Product product = (Product)item;
         // This thread waits on the latch until the FinanceTask, its only other holder, counts it
         // down, so deletable is read after that task releases it.
         CountDownLatch latch = new CountDownLatch(1);
         // checks in the background whether the product may be deleted
         ExecutorService executor = Executors.newSingleThreadExecutor();
         executor.execute(new FinanceTask(activity, 7, product, latch));
         executor.shutdown();

         try {
            // An interrupt is swallowed, and deletable is read whether or not the task has
            // finished.
            latch.await();
         } catch (Throwable e) {
         }

         // When false, a message suggests inactivating the product instead. When true, a
         // confirmation dialog opens, and its OK button triggers DialogClickListener code 27.
         if(!activity.deletable) {
            PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.o_produto_nao_pode_ser_excluido_por_que_esta_sendo_utilizado_em_alguma_venda_ou_alguma_tabela_de_preco_tente_inativar_o_produto));
         } else {
            (new AlertDialog.Builder(activity)).setTitle(VMApp.currentApp.getString(R.string.excluir_produto)).setMessage(activity.getString(R.string.deseja_apagar_o_produto)).setPositiveButton(activity.getString(android.R.string.ok), new DialogClickListener(27, activity, product)).setNegativeButton(android.R.string.cancel, null).show();
         }
      }

      if(actionId == R.id.action_sincronizar) {
         Product product = (Product)item;
         SyncDialog syncDialog = new SyncDialog(activity);
         syncDialog.title = activity.getString(R.string.confirmar);
         syncDialog.message = activity.getString(R.string.sincronizar_cadastros);
         // Mode 4352 with the product's webId in timeTo, where the company handler uses timeFrom
         // instead.
         syncDialog.mode = 4352;
         syncDialog.enabled = true;
         syncDialog.timeTo = product.webId;
         syncDialog.show3();
      }

      if(actionId == R.id.action_alterar_estoque) {
         Product product = (Product)item;
         // Stock changes require the same PERM_UPD_PRODUTOS check. The numpad opens at 0.0,
         // accepts negative values and sends its result to the CallbackDispatcher built with code
         // 20.
         if(!SalesUtils.checkAccessBlocked(activity, "PERM_UPD_PRODUTOS")) {
            CallbackDispatcher dispatcher = new CallbackDispatcher(product, 20, activity, false);
            NumpadDialog numpad = new NumpadDialog(activity, dispatcher);
            numpad.showValue(0.0D);
            numpad.allowNegative = true;
            numpad.show();
         }
      }

   }

   @Override
   public void onSheetAction(BottomSheetHelper sheet, Object value, BottomSheetDialog dialog) {
      // The three title checks are independent ifs, not an else chain. A title matching none of
      // them still reloads and dismisses without changing any filter.
      boolean isMaterial = "idmaterial".equals(sheet.title);
      HomeLstProdutosActivity activity = this.activity;
      if(isMaterial) {
         SelectedItems selected = (SelectedItems)value;
         // The joined material ids become an "idmaterial in (...)" condition.
         activity.filterController.setFilter("idmaterial", SqlBuilder.concat(" (idmaterial in (", selected.buildIdList(), "))"), "");
      }

      if("idmarca".equals(sheet.title)) {
         ItemHolder holder = (ItemHolder)value;
         ChipFilterController filterController = activity.filterController;
         ArrayList ids = new ArrayList();

         // Collects each brand's idBrand as a Long for joinIds.
         for(Brand brand : (ArrayList<Brand>)holder.items) {
            ids.add(Long.valueOf(brand.idBrand));
         }

         filterController.setFilter("idmarca", SqlBuilder.concat(" (idmarca in (", PdfShareUtils.joinIds(ids), "))"), "");
      }

      if("idcategoria".equals(sheet.title)) {
         SelectionHolder holder = (SelectionHolder)value;
         ChipFilterController filterController = activity.filterController;
         ArrayList ids = new ArrayList();

         // Collects each category's categoryId the same way.
         for(Category2 category : (ArrayList<Category2>)holder.items) {
            ids.add(Long.valueOf(category.categoryId));
         }

         filterController.setFilter("idcategoria", SqlBuilder.concat(" (idcategoria in (", PdfShareUtils.joinIds(ids), "))"), "");
      }

      // Reloads the list with the updated filter set, then closes the sheet.
      activity.reloadList();
      dialog.dismiss();
   }
}
