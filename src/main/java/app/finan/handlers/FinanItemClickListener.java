/*
 * Routes list-row taps from many finance and sales screens through one AdapterView listener, with
 * kind picking the behavior. Each case casts target to the screen or dialog type for that kind and
 * reads the tapped row. It then opens an activity, shows a dialog or toggles a selection on that
 * target. A kind paired with a target of another type throws ClassCastException on the first tap.
 * Kinds 0 to 15 have their own branches, and any other value falls to the account-settings branch.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import app.dialog.DialogHolder;
import app.db.Company;
import app.db.CompanyEntry;
import app.db.CustomField;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.EmpresaSelectItem;
import app.db.ItemHolder;
import app.db.ItemViewHolder;
import app.db.ListRow;
import app.db.OrderDetails;
import app.db.OrderTotals;
import app.db.OrderWithItems;
import app.db.Product;
import app.db.SaleDraft;
import app.db.SalesDocument;
import app.db.SalesSummary;
import app.db.Settlement;
import app.report.CallbackAction;
import app.report.DialogClickHandler2;
import app.report.Dispatcher;
import app.report.OrderUtils;
import app.sales.callback.PaymentActions;
import app.tips.AppHelper;
import app.ui.FieldListAdapter;
import app.ui.FormaCobrancaAdapter;
import app.ui.ParamItem;
import app.ui.PaymentFormAdapter;
import app.ui2.DateValue;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.CalcInterestDialog;
import app.ui3.ChoiceOption;
import app.ui3.CompanySelectDialog;
import app.ui3.FilterSheet2;
import app.ui3.InstallmentDialog;
import app.ui3.InstallmentDialog2;
import app.ui3.ProductFilterSheet;
import app.ui3.ProductSearchDialog;
import app.ui3.ProductSearchDialog2;
import app.ui3.SalesSearchDialog;
import app.ui3.SelectionDialog;
import app.util.SqlBuilder;

import com.lannotro.registro.MyAccountActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity2;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;
import com.lannotro.vendas.drawer.MetasVendasActivity;
import com.lannotro.vendas.finan.FinanView40ClientesEmAtraso;
import com.lannotro.vendas.finan.FinanView46MetasVendas;
import com.lannotro.vendas.finan.FinanView5Contas;
import com.lannotro.vendas.finan.FinanView8Pagamentos;
import com.lannotro.vendas.finan.FinanView90Vendas;

import java.util.Date;
import java.util.HashMap;

public final class FinanItemClickListener
implements AdapterView.OnItemClickListener {
    /**
     * Selects the switch branch in onItemClick, and must match the runtime type of target.
     */
    public final int kind;
    /**
     * The screen, dialog or activity that is acted on; each branch casts it to its own type.
     */
    public final Object target;

    /**
     * Arguments come target first, then kind.
     */
    public FinanItemClickListener(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0: {
                // A null row ends the tap without starting anything.
                CompanyEntry entry = (CompanyEntry) adapterView.getItemAtPosition(position);
                if (entry != null) {
                    FinanView40ClientesEmAtraso clientesView = (FinanView40ClientesEmAtraso) this.target;
                    Context context = clientesView.getContext();
                    Intent intent = new Intent(context, AlertaTitulosVencimActivity2.class);
                    // Passes the group's account ids and the current user ids as joined text,
                    // along with the group, period title, navigation mode and time. The opened
                    // screen therefore starts on the same filters as this view.
                    intent.putExtra("IDCONTA_COMMATEXT", PdfShareUtils.joinIds(clientesView.homeHandler.getGroups().getAllIds()));
                    clientesView.homeHandler.getGroups();
                    intent.putExtra("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
                    intent.putExtra("grupo", clientesView.homeHandler.getGroups().currentGroup);
                    intent.putExtra("title", clientesView.titleProvider.getPeriod().formatLabel());
                    intent.putExtra("navmode", clientesView.titleProvider.getPeriod().mode);
                    intent.putExtra("timeinmillis", clientesView.titleProvider.getPeriod().current.getTimeInMillis());
                    // The company id comes from the row's linked company. The date range runs from
                    // DateValue.empty() to DateValue.yesterday(), both formatted as yyyy-MM-dd.
                    intent.putExtra("idempresa", entry.linkedCompany.idEmpresa);
                    intent.putExtra("DT_INI", DateValue.empty().formatPattern("yyyy-MM-dd"));
                    intent.putExtra("DT_FIM", DateValue.yesterday().formatPattern("yyyy-MM-dd"));
                    ((Activity) clientesView.getContext()).startActivity(intent);
                }
                return;
            }
            case 1: {
                FinanView46MetasVendas metasView = (FinanView46MetasVendas) this.target;
                // Reads the row from the goals view's own adapter rather than from the
                // AdapterView, and sends its lastId as the goal id extra.
                SalesSummary summary = (SalesSummary) metasView.adapter.getItem(position);
                Context applicationContext = metasView.getContext().getApplicationContext();
                Intent intent = new Intent(applicationContext, MetasVendasActivity.class);
                intent.putExtra("idmetavenda", summary.lastId);
                ((Activity) metasView.getContext()).startActivityForResult(intent, 99);
                return;
            }
            case 2: {
                FinanView5Contas contasView = (FinanView5Contas) this.target;
                Conta conta = (Conta) contasView.adapter.getItem(position);
                if (conta != null) {
                    Context applicationContext = contasView.getContext().getApplicationContext();
                    // Accounts for which both isCash() and isSonho() are false open
                    // HomeCartoesDespesasActivity.
                    Class activityClass = conta.isCash() ? HomeContasLancActivity2.class
                            : conta.isSonho() ? HomeSonhosLancActivity.class : HomeCartoesDespesasActivity.class;
                    // The extras carry the account id and the screen's group and period state, so
                    // the opened screen shows the same period.
                    Intent intent = new Intent(applicationContext, activityClass);
                    intent.putExtra(Conta.EXTRA_ID, conta.id);
                    intent.putExtra("grupo", contasView.homeHandler.getGroups().currentGroup);
                    intent.putExtra("navmode", contasView.titleProvider.getPeriod().mode);
                    intent.putExtra("timeinmillis", contasView.titleProvider.getPeriod().current.getTimeInMillis());
                    ((Activity) contasView.getContext()).startActivityForResult(intent, 99);
                }
                return;
            }
            case 3: {
                Settlement settlement = (Settlement) adapterView.getItemAtPosition(position);
                if (settlement != null) {
                    FinanView8Pagamentos pagamentosView = (FinanView8Pagamentos) this.target;
                    Context context = pagamentosView.getContext();
                    AccountGroups groups = pagamentosView.homeHandler.getGroups();
                    // Passes this listener, with code 29, as the callback for the payment-options
                    // actions on the tapped settlement.
                    CallbackAction callback = new CallbackAction(this, 29);
                    new PaymentActions(context, groups, settlement, callback).showOptions();
                }
                return;
            }
            case 4: {
                FinanView90Vendas vendasView = (FinanView90Vendas) this.target;
                OrderDetails details = (OrderDetails) vendasView.adapter.getItem(position);
                if (details != null) {
                    // Prints the sales of the tapped row's customer, using the list view's
                    // context.
                    FinanView90Vendas.printSales(vendasView.getContext(), details.customer);
                }
                return;
            }
            case 5: {
                SaleDraft draft = (SaleDraft) adapterView.getItemAtPosition(position);
                if (draft != null) {
                    ((ProductSearchDialog) this.target).editItem(draft);
                }
                return;
            }
            case 6: {
                SaleDraft draft = (SaleDraft) adapterView.getItemAtPosition(position);
                if (draft != null) {
                    ProductSearchDialog2 dialog = (ProductSearchDialog2) this.target;
                    HashMap selected = dialog.selected;
                    // Each product gets one DocumentItem in selected, keyed by saleId and
                    // created on the first tap. Later taps reuse the stored item, so earlier edits
                    // stay.
                    boolean containsKey = selected.containsKey(draft.saleId);
                    Activity activity = dialog.activity;
                    if (!containsKey) {
                        // Fills the new item from the draft and its loaded product: unit cost from
                        // otherValue, profitPercent, saleType as observation and salePrice as
                        // taxValue. The draft and the product are also kept on the item.
                        DocumentItem documentItem = new DocumentItem();
                        Product product = DatabaseHelper.getInstance(activity).loadProduto(draft.saleId);
                        // saleId is both the product id to load and the map key.
                        long materialId = documentItem.materialId = draft.saleId;
                        documentItem.unitCost = draft.otherValue;
                        documentItem.profitPercent = product.profitPercent;
                        documentItem.observation = product.saleType;
                        documentItem.taxValue = product.salePrice;
                        documentItem.batchInfo = draft;
                        documentItem.material = product;
                        selected.put(materialId, documentItem);
                    }
                    // Read back from the map, so the dialog edits the stored item whether it was
                    // just created or kept from an earlier tap.
                    DocumentItem documentItem = (DocumentItem) selected.get(draft.saleId);
                    com.bumptech.glide.ScreenHolder onSaved = new com.bumptech.glide.ScreenHolder(15, dialog, draft);
                    SalesDocument document = dialog.product;
                    // The interest dialog edits that item within the dialog's document; the holder
                    // built with code 15 carries the search dialog and the draft.
                    new CalcInterestDialog(activity, document, documentItem, onSaved).show();
                }
                return;
            }
            case 7: {
                // Marks the tapped row as selected before the null check, so even a null row gets
                // the selected state.
                view.setSelected(true);
                ItemHolder item = (ItemHolder) adapterView.getItemAtPosition(position);
                if (item != null) {
                    View checkMark = (ImageView) view.findViewById(R.id.img_select_ok);
                    SalesSearchDialog dialog = (SalesSearchDialog) this.target;
                    // Fades in the check mark only when createdAt is not yet a key in
                    // selectedEntities. The test runs before toggleEntity, so it sees the
                    // selection as it stood before this tap.
                    if (!dialog.selectedEntities.containsKey(item.createdAt)) {
                        checkMark.setAnimation(AnimationUtils.loadAnimation(dialog.activity, android.R.anim.fade_in));
                    }
                    dialog.toggleEntity(item);
                }
                return;
            }
            case 8: {
                AppHelper helper = (AppHelper) this.target;
                // Reads the field straight from the helper's FieldListAdapter items by position,
                // not through the AdapterView.
                CustomField field = (CustomField) ((FieldListAdapter) helper.extra).items.get(position);
                if (field != null) {
                    // A field typed lista must be a ChoiceOption. Its values become a
                    // single-choice dialog with indexOfKey() preselected, and the pick goes to
                    // handler 17 with the helper and the choice.
                    if (field.type.equals("lista")) {
                        ChoiceOption choice = (ChoiceOption) field;
                        Activity activity = (Activity) helper.view;
                        new AlertDialog.Builder(activity).setSingleChoiceItems(choice.values, choice.indexOfKey(), new app.ui2.DialogClickHandler2(17, helper, choice))
                                .setNegativeButton(android.R.string.cancel, null).show();
                    } else {
                        // Any other field type opens a DialogHolder prefilled with the field's
                        // text and value, and the result goes through Dispatcher 19 with the
                        // field.
                        String text = field.text;
                        String value = field.value;
                        Dispatcher dispatcher = new Dispatcher(helper, 19, field, false);
                        Activity activity = (Activity) helper.view;
                        new DialogHolder(activity, text, value, 250, dispatcher).show2();
                    }
                }
                return;
            }
            case 9: {
                InstallmentDialog dialog = (InstallmentDialog) this.target;
                OrderWithItems order = (OrderWithItems) dialog.state.getItem(position);
                // The installment editor opens only for an order with no items and only when
                // updateProVisibility() returns false; otherwise the tap does nothing.
                if (!order.hasItems() && !dialog.updateProVisibility()) {
                    Activity activity = dialog.activity;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.pedido_ajusta_titulo_fragment, null);
                    builder.setView(dialogView);
                    // editable is never reassigned in this branch, so the enabled state below
                    // depends only on the subtraction.
                    boolean editable = false;
                    // Not cancelable, so Back and outside touches do not close it; only the OK and
                    // Cancel buttons do.
                    builder.setCancelable(false);
                    builder.setTitle(VMApp.currentApp.getString(R.string.parcela));
                    DateDisplayPicker picker = (DateDisplayPicker) dialogView.findViewById(R.id.txt_dt_venc_parcela);
                    // The due date comes from the order's dueDate value, which must hold a Date.
                    picker.setDate((Date) order.dueDate.value, activity);
                    DatabaseHelper db = DatabaseHelper.getInstance(activity);
                    ArrayAdapter adapter = new FormaCobrancaAdapter(activity);
                    adapter.addAll(db.loadActiveFormasCobranca());
                    // With no active charge forms, only a toast appears and builder.show() is
                    // never reached, so no dialog opens.
                    if (adapter.getCount() == 0) {
                        OrderUtils.showToast(VMApp.currentApp,
                                R.string.nenhuma_forma_de_cobranca_favor_de_cadastrar_uma_forma_de_cobranca, activity, 1);
                    } else {
                        Spinner spinner = (Spinner) dialogView.findViewById(R.id.cmbFormaEtnrada);
                        spinner.setAdapter(adapter);
                        // Preselects the order's own payment method in the spinner.
                        dialog.selectConta(spinner, order.paymentMethod.paymentId);
                        EditText text = (EditText) dialogView.findViewById(R.id.txt_vlr_entrada);
                        // Prefills the down-payment field with the order's balance.
                        text.setText(String.valueOf(order.balance));
                        // The down-payment field is enabled only when subtract2(titleValue,
                        // balance) is exactly 0.0. Any other result leaves it disabled.
                        text.setEnabled(DateValue.subtract2(order.titleValue, order.balance) == 0.0 ? true : editable);
                        // OK passes the field, the order, the picker and the spinner to
                        // DialogClickHandler2 in mode 2; Cancel only closes the dialog.
                        builder.setPositiveButton(android.R.string.ok, new DialogClickHandler2(dialog, text, order, picker, spinner, 2));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                        // Asks SalesUtils to bring up the keyboard on the value field once the
                        // dialog is shown.
                        SalesUtils.showKeyboardDelayed(builder.getContext(), text, true);
                    }
                }
                return;
            }
            case 10: {
                InstallmentDialog2 dialog = (InstallmentDialog2) this.target;
                OrderTotals totals = (OrderTotals) dialog.parcelasAdapter.getItem(position);
                // Unlike kind 9, this branch has no item check: it opens whenever
                // updateVersaoProVisibility() returns false, and the dialog stays cancelable by
                // default.
                if (!dialog.updateVersaoProVisibility()) {
                    Activity activity = dialog.activity;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Gets the same form layout as kind 9 through SqlBuilder.inflateView, with the
                    // builder passed in.
                    View dialogView = SqlBuilder.inflateView(activity, R.layout.pedido_ajusta_titulo_fragment, null, builder);
                    builder.setTitle(VMApp.currentApp.getString(R.string.parcela));
                    DateDisplayPicker picker = (DateDisplayPicker) dialogView.findViewById(R.id.txt_dt_venc_parcela);
                    // The due date comes from the totals' cache value, which must hold a Date.
                    picker.setDate((Date) totals.cache.value, activity);
                    DatabaseHelper db = DatabaseHelper.getInstance(activity);
                    ArrayAdapter adapter = new PaymentFormAdapter(activity);
                    adapter.addAll(db.loadActiveFormasCobranca());
                    int count = adapter.getCount();
                    boolean editable = true;
                    if (count == 0) {
                        OrderUtils.showToast(VMApp.currentApp,
                                R.string.nenhuma_forma_de_cobranca_favor_de_cadastrar_uma_forma_de_cobranca, activity, 1);
                    } else {
                        Spinner spinner = (Spinner) dialogView.findViewById(R.id.cmbFormaEtnrada);
                        spinner.setAdapter(adapter);
                        // The spinner preselects the document's chargeId, which is the same for
                        // every installment, while kind 9 uses each order's own method.
                        dialog.selectFormaCobranca(spinner, dialog.documento.chargeId);
                        EditText text = (EditText) dialogView.findViewById(R.id.txt_vlr_entrada);
                        // Prefills the value with subtotal, while the enabled test below reads
                        // balance.
                        text.setText(String.valueOf(totals.subtotal));
                        // The down-payment field is enabled only when balance is exactly 0.0.
                        text.setEnabled(totals.balance != 0.0 ? false : editable);
                        // OK passes the same four values to DialogClickHandler2 in mode 4, and no
                        // keyboard is opened here.
                        builder.setPositiveButton(android.R.string.ok, new DialogClickHandler2(dialog, text, totals, picker, spinner, 4));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                    }
                }
                return;
            }
            case 11: {
                view.setSelected(true);
                EmpresaSelectItem item = (EmpresaSelectItem) adapterView.getItemAtPosition(position);
                if (item != null) {
                    View checkMark = (ImageView) view.findViewById(R.id.img_select_ok);
                    CompanySelectDialog dialog = (CompanySelectDialog) this.target;
                    // Same check-mark pattern as kind 7, keyed by the company id.
                    if (!dialog.selectedEntities.containsKey(item.id)) {
                        checkMark.setAnimation(AnimationUtils.loadAnimation(dialog.activity, android.R.anim.fade_in));
                    }
                    dialog.toggleEntity(item);
                }
                return;
            }
            case 12: {
                view.setSelected(true);
                ListRow row = (ListRow) adapterView.getItemAtPosition(position);
                if (row != null) {
                    View checkMark = (ImageView) view.findViewById(R.id.img_select_ok);
                    com.bumptech.glide.DialogHolder selector = (com.bumptech.glide.DialogHolder) this.target;
                    // Same pattern, keyed by row.itemId in the selector's map, and the row is then
                    // passed to the selector.
                    if (!((HashMap) selector.j).containsKey(row.itemId)) {
                        checkMark.setAnimation(AnimationUtils.loadAnimation((Activity) selector.c, android.R.anim.fade_in));
                    }
                    selector.g(row);
                }
                return;
            }
            case 13: {
                view.setSelected(true);
                Company company = (Company) adapterView.getItemAtPosition(position);
                if (company != null) {
                    ((FilterSheet2) this.target).toggleEntity(company);
                }
                return;
            }
            case 14: {
                view.setSelected(true);
                ItemViewHolder item = (ItemViewHolder) adapterView.getItemAtPosition(position);
                if (item != null) {
                    View checkMark = (ImageView) view.findViewById(R.id.img_select_ok);
                    SelectionDialog dialog = (SelectionDialog) this.target;
                    // Keyed by the lot id of the tapped item.
                    if (!dialog.selectedItems.containsKey(item.lot.lotId)) {
                        checkMark.setAnimation(AnimationUtils.loadAnimation(dialog.dialog.getContext(), android.R.anim.fade_in));
                    }
                    dialog.toggleItem(item);
                    // After each toggle the text field is cleared and refocused, so the next
                    // search starts empty.
                    dialog.titleView.setText("");
                    dialog.titleView.requestFocus();
                }
                return;
            }
            case 15: {
                view.setSelected(true);
                ListRow row = (ListRow) adapterView.getItemAtPosition(position);
                if (row != null) {
                    View checkMark = (ImageView) view.findViewById(R.id.img_select_ok);
                    ProductFilterSheet sheet = (ProductFilterSheet) this.target;
                    if (!sheet.selectedEntities.containsKey(row.itemId)) {
                        checkMark.setAnimation(AnimationUtils.loadAnimation(sheet.dialog.getContext(), android.R.anim.fade_in));
                    }
                    sheet.toggleEntity(row);
                    // Same clear-and-refocus step as kind 14, applied to the sheet's search text.
                    sheet.searchText.setText("");
                    sheet.searchText.requestFocus();
                }
                return;
            }
            default: {
                // Any kind outside 0 to 15 lands here and treats target as MyAccountActivity.
                ParamItem item = (ParamItem) adapterView.getItemAtPosition(position);
                if (item != null) {
                    MyAccountActivity activity = (MyAccountActivity) this.target;
                    String key = item.key;
                    // Only the key_pass row acts, showing a message built from the session's
                    // lockState; taps on rows with other keys are ignored.
                    if (key.equals("key_pass")) {
                        PdfShareUtils.showMessage(activity, activity.session.lockState);
                    }
                }
                return;
            }
        }
    }
}
