/*
 * Dispatches a view click to one of many screen actions, picked by the kind fixed at construction,
 * and casts the stored target to the type that kind expects. Several kinds build a SyncJobList
 * from a table name and an id and enqueue it. Others clear filter chips and reload, open an
 * activity, a time picker or a document chooser, toggle a selection in a sheet, or copy text to
 * the clipboard. Any kind without a numbered case falls to the default branch, which advances an
 * AsaasActivity period and reloads its titles. The handler keeps no state beyond its two final
 * fields, so one instance can serve repeated clicks.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.report.NotificationsFragment;
import app.report.SyncJobList;
import app.report.YoutubeHelper;
import app.boleto.PrintController;
import app.sales.callback.ApiRequestFactory;
import app.sync.JobSyncHelper;
import app.tips.AppHelper;
import app.ui.PedidoTimeSetListener;
import app.db.Company;
import app.db.ItemViewHolder;
import app.db.LotItem;
import app.db.Product;
import app.db.Salesperson;
import app.db.Settings;
import app.db.SettingsCache;
import app.db.SiteAccess;
import app.dialog.DialogHolder;
import app.ui3.ActionClickListener3;
import app.ui3.FilterSheet;
import app.ui3.FilterSheet2;
import app.db.ListRow;
import app.ui3.ExpandableListPanel;
import app.ui3.ProductFilterSheet;
import app.ui3.SearchQueryReader;
import app.ui3.SelectionDialog;
import app.ui3.SheetActionHandler;

import com.lannotro.backup.google.ImportCatalogoActivity;
import com.lannotro.vendas.AsaasActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.download.AtualizacaoWSActivity;
import com.lannotro.vendas.drawer.AcessosSiteItensActivity;
import com.lannotro.vendas.drawer.CarteirasEmpresasActivity;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.FinanVendasActivity;
import com.lannotro.vendas.drawer.HomeLstComprasActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeProdutoImagensActivity;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.util.Calendar;

import t.SyncHelper;
import app.util.SqlBuilder;

public final class ClickHandler implements View.OnClickListener {
  /**
   * Selects the branch of onClick. The values 0 to 21 have their own cases, and every other value
   * runs the default period branch.
   */
  public final int kind;
  /**
   * Receiver of the action. Its runtime type must match what the chosen kind casts it to, or
   * onClick throws ClassCastException.
   */
  public final Object target;

  public ClickHandler(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    Object target = this.target;
    switch (kind) {
      case 0:
        ((AtualizacaoWSActivity) target).clickImportar(v);
        break;
      case 1:
        AcessosSiteItensActivity accessActivity = (AcessosSiteItensActivity) target;
        SyncJobList accessQueue = SyncJobList.createJobList();
        // Queues a sync of the site-access items table keyed by the activity's access id, then
        // hands the list to enqueueIfPending.
        accessQueue.addQueryParams(
            "CAD_ACESSO_SITE_ITENS", String.valueOf(accessActivity.accessSite.idAccess));
        accessQueue.enqueueIfPending();
        break;
      case 2:
        ((NotificationsFragment) target).permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        break;
      case 3:
        CarteirasEmpresasActivity walletActivity = (CarteirasEmpresasActivity) target;
        // The clicked view is hidden before the sync is queued, so it cannot be pressed again
        // while it stays gone.
        v.setVisibility(View.GONE);
        SyncJobList walletQueue = SyncJobList.createJobList();
        walletQueue.addQueryParams(
            "CAD_CARTEIRA_EMPR", String.valueOf(walletActivity.carteira.id));
        walletQueue.enqueueIfPending();
        break;
      case 4:
        ((FinanTitulosEfetuadosPendentesActivity) target)
            .chipFilters
            .clearSelection();
        ((FinanTitulosEfetuadosPendentesActivity) target).reloadTitles();
        break;
      case 5:
        ((FinanVendasActivity) target).chipFilters.clearSelection();
        ((FinanVendasActivity) target).reloadData();
        break;
      case 6:
        ((HomeLstComprasActivity) target).filterChips.clearSelection();
        ((HomeLstComprasActivity) target).reloadList();
        break;
      case 7:
        HomeLstTabPrecosItensActivity priceActivity = (HomeLstTabPrecosItensActivity) target;
        SyncJobList priceQueue = SyncJobList.createJobList();
        priceQueue.addQueryParams(
            "CAD_TAB_PRECO_ITENS", String.valueOf(priceActivity.tabPreco.tableId));
        priceQueue.enqueueIfPending();
        break;
      case 8:
          HomeProdutoImagensActivity imagesActivity = (HomeProdutoImagensActivity) target;
          SyncJobList imagesQueue = SyncJobList.createJobList();
          // Unlike the table-keyed cases, the image job ids are looked up by type, with the
          // material id as the third argument and the other filters null, and every id found is
          // added to the list.
          imagesQueue.addAllIds(
              JobSyncHelper.loadJobIdsByType(
                  "CAD_IMAGENS", null, String.valueOf(imagesActivity.idMaterial), null));
          imagesQueue.enqueueIfPending();
        break;
      case 9:
        PedidoVendaActivity2 pedidoVendaActivity2 = (PedidoVendaActivity2) target;
        Button timeButton = (Button) v;
        // The picker opens at the current hour and minute in 24-hour mode. The chosen time goes to
        // PedidoTimeSetListener together with the clicked button.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        new TimePickerDialog(
                pedidoVendaActivity2,
                new PedidoTimeSetListener(pedidoVendaActivity2, timeButton),
                hour,
                minute,
                true)
            .show();
        break;
      case 10:
        ImportCatalogoActivity catalogActivity = (ImportCatalogoActivity) target;
        // Asks the system document picker for one openable zip file. The result arrives through
        // the activity's resultLauncher.
        Intent openIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
        openIntent.setType("application/zip");
        openIntent.addCategory("android.intent.category.OPENABLE");
        catalogActivity.resultLauncher.launch(openIntent);
        break;
      case 11:
        PrintController controller = (PrintController) target;

        // The helper from ApiRequestFactory is given the print controller's activity and a fixed
        // key before openInYoutube is called.
        YoutubeHelper youtubeHelper = ApiRequestFactory.getInstance();
        youtubeHelper.context = controller.activity;
        youtubeHelper.dbKey = "PLUeDTaw5lBIpOCQzs1DEQS3e3VquhQhn1";
        youtubeHelper.openInYoutube(true);

        break;
      case 12:
        // The notice flag is stored as false before the target view is hidden.
        SettingsCache.setBoolean("exibir_aviso_novidade_impressao_boleto", false);
        ((View) target).setVisibility(View.GONE);
        break;
      case 13:
          DialogHolder dialogHolder = (DialogHolder) target;
          DateDisplayPicker datePicker = (DateDisplayPicker) dialogHolder.tag;

          // A missing date, or one at epoch zero, counts as unset. In that case the dialog stays
          // open and a toast reports the missing due date.
          if (datePicker.date != null && datePicker.date.getTime() != 0L) {
              String lotText = ((EditText) dialogHolder.view).getText().toString();
              LotItem editedLot = (LotItem) dialogHolder.picker;
              editedLot.lot = lotText;
              editedLot.validity.setMillis(datePicker.date.getTime());
              // Balance and quantity both get the value parsed from the quantity field, so the
              // lot's balance starts equal to its quantity.
              editedLot.balance =
                  editedLot.quantity = SqlBuilder.parseValue((EditText) dialogHolder.list);
              // The optional callback receives the edited lot at index 0 before the dialog is
              // dismissed.
              IndexedCallback2 callback = (IndexedCallback2) dialogHolder.extra;
              if (callback != null) {
                  callback.onResult(0, editedLot);
              }

              ((AlertDialog) dialogHolder.dialog).dismiss();
          } else {
              Context appContext = VMApp.currentApp.getApplicationContext();
              SqlBuilder.showToast(
                      VMApp.currentApp, R.string.data_de_vencimento_nao_definida, appContext, 1);
          }

          break;
        case 14:
            ExpandableListPanel productSheet = (ExpandableListPanel) target;
            Context sheetContext = productSheet.context;
            Intent editIntent = new Intent(sheetContext, HomeProdutoEdicaoActivity.class);
            editIntent.putExtra("idmaterial", productSheet.sale.productId);
            sheetContext.startActivity(editIntent);
            break;
        case 15:
            FilterSheet2 sheet2 = (FilterSheet2) target;
            // Only the id, the secondary id and the display name are copied into a fresh Company
            // before toggling. A view without a tag is ignored.
            Company company = (Company) v.getTag();
            if (company != null) {
                Company entity = new Company();
                entity.idEmpresa = company.idEmpresa;
                entity.sidEmpresa = company.sidEmpresa;
                entity.name = company.nameOrDefault();
                sheet2.toggleEntity(entity);
            }
            break;
        case 16:
            FilterSheet formFilter = (FilterSheet) target;
            SearchQueryReader queryReader = new SearchQueryReader(formFilter);
            SheetActionHandler handler = formFilter.callback;
            if (handler != null) {
                // The end field is cast to FilterSheet and passed along with a reader over this
                // sheet and its dialog. With no callback, the click does nothing.
                handler.onSheetAction((FilterSheet) formFilter.endField, queryReader, formFilter.dialog);
            }
            break;
        case 17:
            SelectionDialog lotSheet = (SelectionDialog) target;
            LotItem lotItem = (LotItem) v.getTag();
            if (lotItem != null) {
                // The lot is wrapped in a new holder because toggleItem takes an ItemViewHolder. A
                // missing tag is ignored.
                ItemViewHolder holder = new ItemViewHolder();
                holder.lot = lotItem;
                lotSheet.toggleItem(holder);
            }
            break;
        case 18:
            ProductFilterSheet selectionDialog = (ProductFilterSheet) target;
            // A missing tag is ignored. Only id, description, reference and image id are copied
            // into the selection row.
            Product product = (Product) v.getTag();
            if (product != null) {
                ListRow selected = new ListRow();
                selected.itemId = product.productId;
                selected.title = product.description;
                selected.subtitle = product.reference;
                selected.parentId = product.updatedAt;
                selectionDialog.toggleEntity(selected);
            }
            break;
        case 19:
            SyncJobList syncQueue = SyncJobList.createJobList();
            SiteAccess siteAccess = (SiteAccess) target;
            // Both the site access row and its items are queued for the same id in one list, which
            // is submitted once.
            syncQueue.addQueryParams(
                    "CAD_ACESSO_SITE", String.valueOf(siteAccess.idAccess));
            syncQueue.addQueryParams(
                    "CAD_ACESSO_SITE_ITENS", String.valueOf(siteAccess.idAccess));
            syncQueue.enqueueIfPending();
            break;
        case 20:
            AppHelper documentRequest = android.support.v4.media.session.SharedHelpers.a();
            // context and data must be assigned before copyTextToClipboard().
            documentRequest.context = v.getContext();
            documentRequest.data = ((Salesperson) target).getFormattedDocument();
            documentRequest.copyTextToClipboard();
            break;
        case 21:
            SyncHelper syncHelper = (SyncHelper) target;
            AppHelper activityRequest = android.support.v4.media.session.SharedHelpers.a();
            // Same order as case 20: the context and the helper's text are set before the
            // clipboard copy.
            activityRequest.context = (Activity) syncHelper.activity;
            activityRequest.data = (String) syncHelper.text;
            activityRequest.copyTextToClipboard();
            break;
      default:
        // Reached for every kind outside 0 to 21. The listener's target activity moves to the next
        // period, updates the month label from it and reloads its titles.
        ActionClickListener3 periodListener = (ActionClickListener3) target;
        ((AsaasActivity) periodListener.target).period.next();
        AsaasActivity asaasActivity = (AsaasActivity) periodListener.target;
        asaasActivity.monthText.setText(asaasActivity.period.getLabel());
        asaasActivity.loadTitulos();
        break;
    }
  }
}
