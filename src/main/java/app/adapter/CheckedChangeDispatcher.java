/*
 * Routes every check-state change to one of many screens, with the branch picked by the integer
 * kind fixed at construction. Each branch casts target to the type that kind expects and then
 * updates that object's fields, views, filters or background loads. Some branches also write
 * shared values through PdfShareUtils, such as flags stored by key or the static pageHeight. The
 * caller must pair each kind with a target of the matching type, because a mismatch throws
 * ClassCastException on the first event rather than at construction.
 */
package app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import app.boleto.PrintController;
import app.db.ItemHolder;
import app.db.ListRow;
import app.dialog.ConfirmDialogBuilder;
import app.dialog.DialogHolder;
import app.drawer.handlers.DrawerItem;
import app.finan.handlers.Side;
import app.home.HomeMenu;
import app.report.AsyncWorkTask;
import app.report.OrdersFragment;
import app.report.ProductEditTask;
import app.sync.SellerSyncItem;
import app.tips.AppHelper;
import app.ui.ItemSelection;
import app.ui.OrderSummary;
import app.ui.ProductSelectAdapter;
import app.ui.QuickAccessAdapter;
import app.ui.SalesMonitorFragment;
import app.ui.SearchFilter;
import app.ui.SelectionAdapter;
import app.ui.VendaDialogAdapter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.RouteItemDialog;
import app.ui3.CompanyDialog;
import app.ui3.PaymentDialog;
import app.ui3.SalesSearchDialog;
import app.ui3.TitleEditDialog;

import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity2;
import com.lannotro.vendas.drawer.HomeCondPagtoEditActivity;
import com.lannotro.vendas.drawer.HomeCurbaABCActivity;
import com.lannotro.vendas.drawer.HomeFormaCobEdicaoActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioOpcoesActivity;
import com.lannotro.vendas.drawer.OFXReaderActivity;
import com.lannotro.vendas.finan.FinanView75Cambio;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Observable;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Selects the switch branch. Any value not listed, including a negative one, falls to the
     * default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch casts and updates. Its runtime type must match what the kind's
     * branch expects.
     */
    public final Object target;

    public CheckedChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean checked) {
        // Boxed copy of checked that several branches assign into target fields.
        Boolean selected = checked;
        switch (kind){
            case 0:
                ((ContactRecord) this.target).active = selected;
                return;
            case 1:
                ((UpdateStatus) this.target).enabled = selected;
                return;
            case 2:
                ((OrderReport) this.target).selected = checked;
                return;
            case 3:
                ((EmailGroup) this.target).active = selected;
                return;

            case 4:
                // The button's tag must be the seller id. The getClass() call below throws
                // NullPointerException at once when the tag is missing.
                Long idVendedor = (Long) paramCompoundButton.getTag();
                idVendedor.getClass();
                OrderCursorAdapter holder = (OrderCursorAdapter)target;
                // Changes the flag and notifies only on a real transition, so an event that
                // repeats the stored state does nothing. For example, stored true with checked
                // false sets it false and notifies. The id must be present in the map, or the
                // lookup returns null and the field access fails.
                if ((((SellerSyncItem)((LinkedHashMap)holder.selectionMap).get(idVendedor)).selected) && (!checked)){
                    ((SellerSyncItem)((LinkedHashMap)holder.selectionMap).get(idVendedor)).selected = false;
                    ((Observable)holder.observable).notifyObservers();
                }
                // Runs after the block above, but the two conditions exclude each other. Once the
                // first block has set false, checked is false here, so at most one notification
                // goes out per event.
                if ((!((SellerSyncItem)((LinkedHashMap)holder.selectionMap).get(idVendedor)).selected) && (checked)){
                    ((SellerSyncItem)((LinkedHashMap)holder.selectionMap).get(idVendedor)).selected = true;
                    ((Observable)holder.observable).notifyObservers();
                }
                break;
            case 5:
                AlertaTitulosVencimActivity2 activity2 = (AlertaTitulosVencimActivity2)target;
                // Reloads without looking at checked, so in a radio group it runs both for the
                // button being checked and for the one being cleared.
                activity2.loadTitulos();
                return;
            case 6:
                // Acting only on the newly checked button keeps the work from running twice when
                // the group clears the previous one.
                if (checked) {
                    HomeCondPagtoEditActivity obj = (HomeCondPagtoEditActivity) target;
                    // The two layouts always take opposite visibility: the fixed one shows only
                    // for fixedDueRadio, and the variable one shows for any other button.
                    obj.fixedDueLayout.setVisibility((paramCompoundButton == obj.fixedDueRadio) ? View.VISIBLE : View.GONE);
                    obj.variableDueLayout.setVisibility((paramCompoundButton != obj.fixedDueRadio) ? View.VISIBLE : View.GONE);
                }
                break;
            case 7:
                // The group unchecks the other button only after the checked one's listener ran,
                // so the query runs on the clients button's event, whose state is already set and
                // which changes on every switch.
                if (paramCompoundButton == ((HomeCurbaABCActivity) target).clientesButton) {
                    HomeCurbaABCActivity items = (HomeCurbaABCActivity) target;
                    items.getClass();
                    // ProductEditTask runs on a new thread, not the one delivering this event.
                    ProductEditTask query = new ProductEditTask(items, 1);
                    new Thread(query).start();
                }
                return;
            case 8:
              if(checked){
                HomeFormaCobEdicaoActivity obj = (HomeFormaCobEdicaoActivity)target;
                // Each radio passes its own code to showLayoutFor. A button matching none of the
                // four leaves the layout unchanged.
                if(paramCompoundButton == obj.semBoletoRadio) {
                  obj.showLayoutFor("");
                }
                if(paramCompoundButton == obj.pagSeguroRadio) {
                  obj.showLayoutFor("P");
                }
                if(paramCompoundButton == obj.boletoFacilRadio) {
                  obj.showLayoutFor("B");
                }
                if(paramCompoundButton == obj.asaasRadio) {
                  obj.showLayoutFor("A");
                }
              }
              break;
            case 9:
              if(checked) {
                HomeListasEnvioOpcoesActivity opcoes = (HomeListasEnvioOpcoesActivity) target;
                // Each radio stores its send-option code. A button that matches none of them
                // changes nothing.
                if(paramCompoundButton == opcoes.rbSendAllProducts) {
                  opcoes.setSendOption("PT");
                }
                if(paramCompoundButton == opcoes.rbSendSelectedProducts) {
                  opcoes.setSendOption("PS");
                }
                if(paramCompoundButton == opcoes.rbSendPriceTable) {
                  opcoes.setSendOption("T");
                }
                if(paramCompoundButton == opcoes.rbSendFile) {
                  opcoes.setSendOption("A");
                }
              }
              break;
            case 10:
                OFXReaderActivity activity = (OFXReaderActivity)target;
                SelectionAdapter adapter = activity.listAdapter;
                adapter.getClass();
                // Reapplies the activity's current filter text in filter mode 19, so the list is
                // refiltered for the new check state.
                new SearchFilter(adapter, 19).filter(activity.filterText);
                return;
            case 11:
              if(checked) {
                OrdersFragment f = (OrdersFragment) target;
                // Any button other than the two named radios selects type "O".
                if (paramCompoundButton == f.allOrdersRadio) {
                  f.orderType = "";
                } else if (paramCompoundButton == f.ordersRadio) {
                  f.orderType = "P";
                } else {
                  f.orderType = "O";
                }
                // The filter is applied before the reload so that the reload uses it.
                f.applyLastMovesFilter();
                f.reloadOrders();
              }
              break;
            case 12:
                // Persists the flag under "#paralelo" first, so the recalculation from the left
                // side reads the new value.
                PdfShareUtils.putBoolean("#paralelo", checked);
                Side side = Side.left;
                FinanView75Cambio finan = (FinanView75Cambio)target;
                finan.recalculate(side);
                return;

            case 13:
                // The tag must be the row's DrawerItem; invalidateViews redraws rows to show the
                // new flag.
                DrawerItem object = (DrawerItem)paramCompoundButton.getTag();
                object.checked = checked;
                // The adapter rebinds from the menu's selection map, so the map takes the change.
                LinkedHashMap shortcuts = (LinkedHashMap) ((com.bumptech.glide.ScreenHolder) ((QuickAccessAdapter) this.target).owner.extra).f;
                if (checked) {
                    // Keyed by the item's key, so checking the same key again replaces the entry
                    // instead of adding a duplicate.
                    shortcuts.put(object.key, object);
                } else {
                    shortcuts.remove(object.key);
                }
                ListView lv = (ListView) ((HomeMenu) ((QuickAccessAdapter) this.target).selectionStore.target).primary;
                lv.invalidateViews();
                break;
            case 14:
              ItemSelection itemSelection = (ItemSelection)target;
              // Mirrors the box state straight into the selection object, with no other side
              // effect.
              itemSelection.selected = checked;
              break;
            case 15:
                // The row flag is set before deliverRow so the selector sees the new state.
                ListRow listRow = (ListRow)paramCompoundButton.getTag();
                listRow.selected = checked;
                ProductSelectAdapter selectAdapter = (ProductSelectAdapter)target;
                selectAdapter.productSelector.deliverRow(listRow);
                return;
            case 16:
                if (checked){
                    SalesMonitorFragment monitorFragment = (SalesMonitorFragment)target;
                    DateValue date_start, date_end;
                    // The today radio gives equal start and end days. Any other radio moves the
                    // start back 7 days, so day 10 gives a range from day 3 to day 10.
                    if (paramCompoundButton == monitorFragment.todayRadio){
                        date_start = DateValue.today();
                        date_end = DateValue.today();
                    } else {
                        date_start = DateValue.today();
                        date_start.addDays(-7);
                        date_end = DateValue.today();
                    }
                    // Sends both bounds as yyyy-MM-dd strings, start first, to an AsyncTask tied
                    // to the fragment and its activity.
                    new AsyncWorkTask(monitorFragment, monitorFragment.getActivity()).execute(new String[]{ date_start.formatPattern("yyyy-MM-dd"),date_end.formatPattern("yyyy-MM-dd")});
                }
                return;
            case 17:
                OrderSummary listener1 = (OrderSummary)target;
                listener1.ativo = selected;
                return;
            case 18:
                // The tag must be the row's ItemHolder. Its flag is set before toggleEntity so the
                // dialog sees the new state.
                ItemHolder clientHolder = (ItemHolder)paramCompoundButton.getTag();
                clientHolder.selected = checked;
                VendaDialogAdapter dialogAdapter = (VendaDialogAdapter)target;
                ((SalesSearchDialog)dialogAdapter.imageLoader.target).toggleEntity(clientHolder);
                return;
            case 19:
                PrintController printController = (PrintController)target;
                // Each box persists its own key. The checks are independent, so a button that is
                // none of the three stores nothing.
                if (paramCompoundButton == printController.pedidoCheck){
                    PdfShareUtils.putBoolean("TMP_PEDIDO_CHEQUED", checked);
                }
                if (paramCompoundButton == printController.boletoCheck){
                    PdfShareUtils.putBoolean("TMP_BOLETO_CHEQUED", checked);
                }
                if (paramCompoundButton == printController.carneCheck){
                    PdfShareUtils.putBoolean("TMP_CARNE_CHEQUED", checked);
                }
                return;
            case 20:
                CompanyDialog dialogExport = (CompanyDialog)target;
                // Flips the current visibility instead of following checked, so each event toggles
                // the panel exactly once.
                dialogExport.optionsLayout.setVisibility(dialogExport.optionsLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                return;
            case 21:
                if (checked) {
                    PaymentDialog paymentDialog = (PaymentDialog) target;
                    if (paramCompoundButton == paymentDialog.payTodayRadio) {
                        // Today fills the picker with the current date, due fills it with the
                        // installment's due date, and other clears both date and text for manual
                        // entry.
                        paymentDialog.paymentDatePicker.setDate(DateValue.todayDate(), paymentDialog.activity);
                    }
                    if (paramCompoundButton == paymentDialog.payDueRadio) {
                        paymentDialog.paymentDatePicker.setDate((Date) paymentDialog.installment.dueDate.value, paymentDialog.activity);
                    }
                    if (paramCompoundButton == paymentDialog.payOtherRadio) {
                        paymentDialog.paymentDatePicker.date = (null);
                        paymentDialog.paymentDatePicker.setText("");
                    }
                }
                return;
            case 22:
                if(checked) {
                    AppHelper appHelper = (AppHelper) target;
                    ((DateDisplayPicker)appHelper.view).date = null;
                    ((DateDisplayPicker)appHelper.view).setText("");

                    ((DateDisplayPicker) appHelper.view).setVisibility((paramCompoundButton == (RadioButton)appHelper.extra) ? View.VISIBLE : View.INVISIBLE);
                }
                return;
            case 23:
                if(checked){
                    DialogHolder ui = (DialogHolder)target;
                    androidx.appcompat.app.ScreenListAdapter dialog = (androidx.appcompat.app.ScreenListAdapter)ui.picker;
                    // Fails fast with NullPointerException when the picker is missing.
                    dialog.getClass();
                    // Resets the list by filtering with an empty string in filter mode 1.
                    new SearchFilter(dialog, 1).filter("");
                }

                break;
            case 24:
                if (checked){
                    RouteItemDialog routeItemDialog = (RouteItemDialog)target;
                    // Each radio stores a different code in PdfShareUtils.pageHeight. Any button
                    // not listed falls through to 7.
                    if (paramCompoundButton == (RadioButton)routeItemDialog.descriptionRadio){
                        PdfShareUtils.pageHeight = 1;
                    } else {
                        if (paramCompoundButton == (RadioButton)routeItemDialog.fantasyRadio){
                            PdfShareUtils.pageHeight = 2;
                        } else {
                            if (paramCompoundButton == (RadioButton)routeItemDialog.addressRadio){
                                PdfShareUtils.pageHeight = 5;
                            } else {
                                if (paramCompoundButton == (RadioButton)routeItemDialog.cnpjRadio){
                                    PdfShareUtils.pageHeight = 3;
                                } else {
                                    if (paramCompoundButton == (RadioButton)routeItemDialog.cityRadio){
                                        PdfShareUtils.pageHeight = 6;
                                    } else {
                                        if (paramCompoundButton == (RadioButton)routeItemDialog.phoneRadio){
                                            PdfShareUtils.pageHeight = 4;
                                        } else {
                                            PdfShareUtils.pageHeight = 7;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    EditText editText = ((EditText)routeItemDialog.searchField);
                    // Setting the text to itself fires any attached text watchers, so the search
                    // reruns under the new field. The cursor is then moved to the end.
                    editText.setText(editText.getText());
                    EditText editText2 = ((EditText)routeItemDialog.searchField);
                    editText2.setSelection(editText2.getText().length());
                    ((EditText)routeItemDialog.searchField).requestFocus();
                }
                return;
            case 25:
                if(checked) {
                    SalesSearchDialog dialog = (SalesSearchDialog) target;
                    // The delivery radio selects mode 0 and any other button selects mode 1. The
                    // search text is cleared so no stale query runs under the new mode.
                    dialog.adapter.searchMode = (paramCompoundButton == dialog.deliveryRadio) ? 0 : 1;
                    dialog.searchField.setText("");
                    dialog.searchField.requestFocus();
                }
                return;
            case 26:
                TitleEditDialog titleEditDialog = (TitleEditDialog)target;
                // Both rows are toggled from their current visibility, while the two flags follow
                // checked directly.
                titleEditDialog.issueDateRow.setVisibility(titleEditDialog.issueDateRow.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                titleEditDialog.balanceRow.setVisibility(titleEditDialog.balanceRow.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                titleEditDialog.issueDateVisible = checked;
                titleEditDialog.balanceVisible = checked;
                return;
            case 27:
                ConfirmDialogBuilder confirmDialog = (ConfirmDialogBuilder)target;
                // The positive button follows the box only when confirmation is required.
                // Otherwise its enabled state is left as it is.
                if (confirmDialog.requireConfirm){
                    confirmDialog.positiveButton.setEnabled(checked);
                }
                return;
            case 28:
                app.ui3.DialogHolder dialogHolder = (app.ui3.DialogHolder)target;
                // Reacts only while the holder reports itself shown.
                if (dialogHolder.shown){
                    dialogHolder.button.setEnabled(checked);
                }
                return;
            default:
                ((DialogHolder) this.target).getClass();
                return;
        }
    }
}
