/*
 * Handles a choice made in a dialog opened for an order row. With action 0, menu position 0
 * duplicates the order in a background task, and position 1 opens a single-choice list of price
 * tables handled by SpreadsheetHandler. Any other action converts the order between type "O" and
 * type "P" and keeps stock movements and payment titles in step. Going from pending order to "O"
 * deletes its titles and records an inbound movement per item. Going to "P" runs a credit check,
 * then records outbound movements and builds new titles. Each conversion that completes reloads
 * the fragment's list and shows a success message.
 */
package app.report;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.Product2;
import app.db.SalesOrder;
import app.sync.DialogActionListener;
import app.ui.CustomListAdapter;
import app.ui2.PdfShareUtils;
import app.ui3.DialogChoiceListener;
import app.util.AppUtils;

import java.util.ArrayList;

public final class OrderConversionClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 runs the order menu branch; every other value runs the conversion branch.
     */
    public final int action;
    public final OrdersFragment fragment;
    public final RowState orderHolder;

    public OrderConversionClickListener(OrdersFragment fragment, RowState orderHolder, int action) {
        this.action = action;
        this.fragment = fragment;
        this.orderHolder = orderHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long id;
        OrdersFragment fragment = this.fragment;
        RowState orderHolder = this.orderHolder;
        switch (this.action) {
            case 0: {
                // which is the tapped menu position: 0 duplicates, 1 opens the price table
                // chooser, and any other position only dismisses the dialog.
                if (which != 0) {
                    if (which == 1) {
                        SalesOrder order = (SalesOrder) orderHolder.order;
                        if (order != null) {
                            // Tables are listed for the order's userId. The chooser opens with
                            // position 0 preselected, and SpreadsheetHandler is given the same
                            // list and order to act on the pick.
                            ArrayList list = DatabaseHelper.getInstance(fragment.getActivity()).listPriceTables(order.userId, true, "");
                            FragmentActivity fragmentActivity = fragment.getActivity();
                            SpreadsheetHandler onClickListener = new SpreadsheetHandler(fragment, list, order, 13);
                            AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
                            builder.setNegativeButton(android.R.string.cancel, null);
                            CustomListAdapter adapter = new CustomListAdapter(fragmentActivity, 0, 7);
                            adapter.inflater = LayoutInflater.from(fragmentActivity);
                            adapter.addAll(list);
                            DialogChoiceListener listener = new DialogChoiceListener(onClickListener, 1);
                            builder.setSingleChoiceItems(adapter, 0, listener);
                            String string = VMApp.currentApp.getString(R.string.nova_tabela_de_precos);
                            builder.setTitle(string);
                            builder.show();
                        }
                    }
                } else {
                    SalesOrder order = (SalesOrder) orderHolder.order;
                    id = order.orderId;
                    DuplicateOrderTask task = new DuplicateOrderTask(fragment, id, null);
                    task.execute(new Void[0]);
                }
                // Dismissal happens for every position, including position 1, after the chooser
                // has been shown over it.
                dialog.dismiss();
                return;
            }
            default: {
                SalesOrder order = (SalesOrder) orderHolder.order;
                boolean pendingOrder = order.isPendingOrder();
                CompanyProfile profile = CompanyProfile.current();
                boolean hasAttachments = profile.hasAttachments();
                // This check runs before any database write, so when the profile has attachments
                // and the order has a discount, cancelling leaves the order untouched.
                if (hasAttachments) {
                    boolean hasDiscount = order.hasDiscount();
                    if (hasDiscount) {
                        String message = fragment.getString(R.string.o_pedido_or_amento_foi_transmitido_processo_cancelado);
                        PdfShareUtils.showMessage(fragment.getActivity(), message);
                        return;
                    }
                }
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                // When isPendingOrder() is true, the order becomes type "O"; otherwise it goes
                // through the credit check and becomes type "P".
                if (pendingOrder) {
                    ArrayList<PaymentTitle> list = db.loadTitulosByPedido(order.orderId);
                    // One blocking title stops the whole conversion before anything is saved. For
                    // example, a title with value 100 and balance 40 not marked "CN" aborts; value
                    // 100 with balance 100 is skipped.
                    for (PaymentTitle title : list) {
                        // unpaid and cancelled parcels do not block the conversion
                        if (title.titleValue == title.balance || "CN".equals(title.status)) {
                            continue;
                        }
                        String message = fragment.getString(R.string.n_o_poss_vel_converter_em_or_amento_pois_possui_alguma_parcela_paga_de_forma_alternativa_tente_duplicar_o_pedido_e_depois_converter_em_or_amento_processo_cancelado);
                        PdfShareUtils.showMessage(fragment.getActivity(), message);
                        return;
                    }
                    // The type change is saved first, then every row in titulos for this order id
                    // is deleted directly through the writable database.
                    order.orderType = "O";
                    db.saveOrder(order, true);
                    long orderId = order.orderId;
                    SQLiteDatabase databaseWrite = db.getWritableDatabase();
                    String[] whereArgs = new String[]{String.valueOf(orderId)};
                    databaseWrite.delete("titulos", "idpedido = ?", whereArgs);
                    ArrayList<OrderItem2> orderItems = db.loadOrderItems(order.orderId);
                    for (OrderItem2 orderItem : orderItems) {
                        // Each item produces one stock movement with unitType 1 and name "PVEI".
                        // Product2 fields carry the data: material id in stockQuantity, order id
                        // in maximumStock, company id in lastUpdate, quantity in costValue,
                        // current stock in salePrice, and the order number formatted into barcode.
                        Product2 product2 = new Product2();
                        product2.unitType = 1;
                        product2.name = "PVEI";
                        String description = VMApp.currentApp.getString(R.string.conversao_do_pedido_s_em_orcamento);
                        Object[] objectArray = new Object[1];
                        String orderNumber2 = order.orderNumber;
                        objectArray[0] = orderNumber2;
                        String barcode2 = String.format(description, objectArray);
                        product2.barcode = barcode2;
                        long materialId2 = orderItem.materialId;
                        product2.stockQuantity = materialId2;
                        long orderId2 = order.orderId;
                        product2.maximumStock = orderId2;
                        long companyId = order.companyId;
                        product2.lastUpdate = companyId;
                        double quantity = orderItem.quantity;
                        product2.costValue = quantity;
                        // Stock is read before the movement is inserted, so the record holds the
                        // quantity as it was before this movement.
                        double stock = db.getStockQuantity(materialId2);
                        product2.salePrice = stock;
                        db.insertStockMovement(product2);
                    }
                } else {
                    // loadBalance must run before calculate so the company's open balance is known
                    // when the calculator fills creditLimit, openBalance, availableCredit,
                    // excessAmount and message.
                    CustomerBalanceReport report = new CustomerBalanceReport(0);
                    CreditLimitCalculator calculator = new CreditLimitCalculator(report);
                    calculator.companyId = order.companyId;
                    calculator.orderTotal = order.totalValue;
                    calculator.loadBalance();
                    calculator.calculate();
                    // A negative excessAmount ends the conversion here with nothing saved; the
                    // dialog only reports the figures.
                    if (calculator.excessAmount < 0.0) {
                        FragmentActivity context2 = fragment.getActivity();
                        CharSequence message = calculator.message;
                        double creditLimit = calculator.creditLimit;
                        double saleValue = calculator.orderTotal;
                        double openValue = calculator.openBalance;
                        double availableCredit = calculator.availableCredit;
                        double exceededValue = calculator.excessAmount;
                        View view = LayoutInflater.from(context2)
                                .inflate(R.layout.activity_dialog_limite_credito_alert, null);
                        View proMessage = view.findViewById(R.id.ll_mensagem_pro);
                        View freeMessage = view.findViewById(R.id.ll_mensagem_free);
                        // Exactly one of the two message panels is visible: the pro panel when
                        // License.isBlocked() is false, the free panel when it is true.
                        boolean showPro = !License.isBlocked();
                        proMessage.setVisibility(showPro ? View.VISIBLE : View.GONE);
                        freeMessage.setVisibility(!showPro ? View.VISIBLE : View.GONE);
                        TextView dialogText = (TextView) view.findViewById(R.id.dlgText);
                        TextView creditLimitText = (TextView) view.findViewById(R.id.txt_lim_cred_cliente);
                        TextView saleValueText = (TextView) view.findViewById(R.id.txt_vlr_venda);
                        TextView openValueText = (TextView) view.findViewById(R.id.txt_vlr_aberto);
                        TextView availableText = (TextView) view.findViewById(R.id.txt_lim_cred_dispon);
                        TextView exceededText = (TextView) view.findViewById(R.id.txt_vlr_excedido);
                        dialogText.setText(message);
                        creditLimitText.setText(PdfShareUtils.formatMoney(creditLimit));
                        saleValueText.setText(PdfShareUtils.formatMoney(saleValue));
                        openValueText.setText(PdfShareUtils.formatMoney(openValue));
                        availableText.setText(PdfShareUtils.formatMoney(availableCredit));
                        exceededText.setText(PdfShareUtils.formatMoney(exceededValue));
                        // The alert cannot be cancelled by back or an outside tap; only the OK
                        // button closes it.
                        Dialog alert = new AlertDialog.Builder(context2).setCancelable(false).setView(view)
                                .setPositiveButton(android.R.string.ok, new DialogActionListener(22)).create();
                        alert.setTitle(VMApp.currentApp.getString(R.string.limite_de_credito_indisponivel));
                        alert.show();
                        return;
                    }
                    // Items are loaded before the type change is saved and are then used to write
                    // one movement each.
                    ArrayList<OrderItem2> items = db.loadOrderItems(order.orderId);
                    order.orderType = "P";
                    db.saveOrder(order, true);
                    for (OrderItem2 orderItem2 : items) {
                        Product2 product2 = new Product2();
                        // Outbound counterpart of the "PVEI" movement: unitType -1 and name
                        // "PVSI", with the same field layout. Stock is read before
                        // recalculateStock runs for the material, and the movement is inserted
                        // after it.
                        product2.unitType = -1;
                        product2.name = "PVSI";
                        String description = VMApp.currentApp.getString(R.string.conversao_do_orcamento_s_em_pedido);
                        Object[] formatArgs = new Object[1];
                        String orderNumber = order.orderNumber;
                        formatArgs[0] = orderNumber;
                        String barcode3 = String.format(description, formatArgs);
                        product2.barcode = barcode3;
                        long materialId = orderItem2.materialId;
                        product2.stockQuantity = materialId;
                        long orderId3 = order.orderId;
                        product2.maximumStock = orderId3;
                        long companyId2 = order.companyId;
                        product2.lastUpdate = companyId2;
                        double quantity = orderItem2.quantity;
                        product2.costValue = quantity;
                        double stock = db.getStockQuantity(materialId);
                        product2.salePrice = stock;
                        db.recalculateStock(orderItem2.materialId);
                        db.insertStockMovement(product2);
                    }
                    // New titles are built from the order, its payment condition and its total,
                    // and each one is saved. This restores what the other branch deletes.
                    PaymentTitle[] arr = AppUtils.buildScheduleItems(order, db.getPaymentConditionById(order.paymentTermId), order.totalValue);
                    for (PaymentTitle title : arr) {
                        db.saveTitulo(title);
                    }
                }
                // Reached only when no check returned early, so the list reload and success
                // message follow a finished conversion.
                fragment.reloadOrders();
                String string3 = VMApp.currentApp.getString(R.string.processo_finalizado_com_sucesso);
                PdfShareUtils.showMessage(fragment.getActivity(), string3);
                return;
            }
        }
    }
}
