/*
 * Handles row-menu actions and filter-sheet results for the company list screen. onIndexed tests
 * the action id against four menu ids and opens the flow for the tapped Company: toggle active,
 * sync, delete or new order. onSheetAction turns the value returned by a bottom sheet into an SQL
 * condition, chosen by the sheet's title, and stores it in the activity's chipFilters. It then
 * reloads the list and closes the sheet. The delete flow blocks the calling thread on a latch
 * until a FinanceTask run on a worker thread releases it, then reads the activity's searchPending
 * field to choose which dialog to show.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;

import app.adapter.IndexedCallback;
import app.db.Classification;
import app.db.Company;
import app.db.DatabaseHelper;
import app.sync.ChipFilterController;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui2.SyncDialog;
import app.ui3.BottomSheetHelper;
import app.ui3.ItemListHolder2;
import app.ui3.SearchQueryReader;
import app.ui3.SelectionList;
import app.ui3.SheetActionHandler;
import app.util.SqlBuilder;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CompanyListHandler implements IndexedCallback, SheetActionHandler {
   /**
    * The screen on which every dialog, filter, field and reload in this handler acts.
    */
   public final HomeLstEmpresasActivity activity;

   public CompanyListHandler(HomeLstEmpresasActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onIndexed(int actionId, Object item) {
      HomeLstEmpresasActivity activity = this.activity;
      // Each action is a separate if rather than an else-if, so correctness depends on the menu
      // resource ids being distinct.
      if(actionId == R.id.action_ativar_inativar) {
         Company company = (Company)item;
         // When the PERM_EXC_CLIENTES check blocks access, no dialog opens. Title and message flip
         // on isActive(), and OK passes the company to DialogClickListener with code 20.
         if(!SalesUtils.checkAccessBlocked(activity, "PERM_EXC_CLIENTES")) {
            (new AlertDialog.Builder(activity)).setTitle(activity.getString(company.isActive()?R.string.inativar:R.string.ativar)).setMessage(activity.getString(company.isActive()?R.string.deseja_inativar:R.string.deseja_ativar_novamente)).setPositiveButton(activity.getString(android.R.string.ok), new DialogClickListener(company, activity, 20)).setNegativeButton(android.R.string.cancel, null).show();
         }
      }

      if(actionId == R.id.action_sincronizar) {
         // The sync is limited to this company by passing its idWeb as timeFrom, with mode 2048.
         long idWeb = ((Company)item).idWeb;
         SyncDialog syncDialog = new SyncDialog(activity);
         syncDialog.title = activity.getString(R.string.confirmar);
         syncDialog.message = activity.getString(R.string.sincronizar_cadastros);
         syncDialog.mode = 2048;
         syncDialog.enabled = true;
         syncDialog.timeFrom = idWeb;
         syncDialog.show3();
      }

      if(actionId == R.id.action_excluir) {
         Company company = (Company)item;
         // await() below holds this thread until the latch reaches zero. The FinanceTask (kind 4)
         // is the only other holder of the latch, so searchPending is read after that task
         // releases it.
         CountDownLatch latch = new CountDownLatch(1);
         // checks in the background whether the company may be deleted
         ExecutorService executor = Executors.newSingleThreadExecutor();
         executor.execute(new FinanceTask(activity, 4, company, latch));
         // shutdown() still lets the queued task run; it only stops new submissions and lets the
         // thread end afterwards.
         executor.shutdown();

         try {
            // An interrupt is swallowed, and the code goes on to read searchPending whether or not
            // the task has finished.
            latch.await();
         } catch (Throwable e) {
         }

         // When false, only the cannot-delete message shows. When true, a confirmation dialog
         // opens, and its OK button hands the company to CompanyDialogListener.
         if(!activity.searchPending) {
            PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.o_cliente_nao_pode_ser_excluido_por_que_pode_estar_sendo_usado_em_algum_pedido_ja_cadastrado_como_alternativa_e_possivel_inativar_para_nao_ser_usado_em_novas_vendas));
         } else {
            DatabaseHelper.getDefaultInstance();
            (new AlertDialog.Builder(activity)).setTitle(VMApp.currentApp.getString(R.string.excluir_cliente)).setMessage(activity.getString(R.string.deseja_apagar_o_empresa)).setPositiveButton(activity.getString(android.R.string.ok), new CompanyDialogListener(activity, company, activity)).setNegativeButton(android.R.string.cancel, null).show();
         }
      }

      if(actionId == R.id.action_nova_venda) {
         Company company = (Company)item;
         // A null intent means no order screen opens. Otherwise the new order gets type "P" and
         // this company's id.
         Intent intent = PdfShareUtils.openPedidoOrLimit(activity);
         if(intent != null) {
            intent.putExtra("tipo_ped", "P");
            intent.putExtra("idempresa", company.idEmpresa);
            activity.startActivity(intent);
         }
      }

   }

   @Override
   public void onSheetAction(BottomSheetHelper sheet, Object value, BottomSheetDialog dialog) {
      // The sheet title names the column being filtered and decides which type the value is cast
      // to.
      boolean isCompany = "idempresa".equals(sheet.title);
      HomeLstEmpresasActivity activity = this.activity;
      if(isCompany) {
         SelectionList selection = (SelectionList)value;
         // The selected ids, joined, become an "idempresa in (...)" clause.
         activity.chipFilters.setFilter("idempresa", SqlBuilder.concat(" (idempresa in (", selection.joinedIds(), "))"), "");
      } else if("idclassif".equals(sheet.title)) {
         ItemListHolder2 holder = (ItemListHolder2)value;
         ChipFilterController filterController = activity.chipFilters;
         ArrayList ids = new ArrayList();

         // Collects each classification's classId as a Long to build the in-list.
         for(Classification classification : (ArrayList<Classification>)holder.items) {
            ids.add(Long.valueOf(classification.classId));
         }

         filterController.setFilter("idclassif", SqlBuilder.concat(" (idclassif in (", PdfShareUtils.joinIds(ids), "))"), "");
      } else {
         SearchQueryReader reader = (SearchQueryReader)value;
         String column = sheet.title;
         String query = reader.getQuery();
         // escape quotes in the typed text before it goes into the SQL filter
         if(query != null) {
            // Doubles each single quote so it stays a literal inside the quoted pattern. For
            // example, d'agua becomes d''agua. A null query is left as is.
            query = query.replace("'", "''");
         }
         // The fone column matches either fone or fone2. Any other title is used directly as the
         // column name. Example: title nome and text ana give nome like '%ana%'.
         String condition = "fone".equals(column) ? SqlBuilder.concat("(fone like '%", query, "%') or (fone2 like '%" + query + "%') ")
                 : column + " like '%" + query + "%'";

         activity.chipFilters.setFilter(column, condition, "");
      }

      // Every branch ends here: the list reloads with the updated filters, then the sheet closes.
      activity.reloadList();
      dialog.dismiss();
   }
}
