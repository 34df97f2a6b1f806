/*
 * Duplicates a saved sales order in the background and then refreshes the orders list or reports
 * why the copy failed. doInBackground loads the source order, its items and its custom fields,
 * then clears their identifiers, dates, statuses and sync data. It can optionally reprice the
 * items from the chosen price table. It then writes the new order, items, grades, fields, payment
 * titles and transmission jobs in one SQLite transaction. onPostExecute reads the Boolean result
 * and errorMessage on the UI thread to reload the fragment or show the message.
 */
package app.report;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.widget.u2_2;

import app.url.OrderCalculator;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderFieldValue;
import app.db.OrderGrade;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.TransmissionJob;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Boolean result is true only after the transaction commits and the sync call returns; every
 * false path sets errorMessage first.
 */
public final class DuplicateOrderTask extends AsyncTask<Void, Void, Boolean> {

    public final OrdersFragment fragment;
    public final long orderId;
    /**
     * When null, copied item prices are kept; a tableId of 0 resets each item to the product's
     * sale price.
     */
    public final PriceTable discount;
    /**
     * Written on the background thread before doInBackground returns false, and read by
     * onPostExecute afterwards.
     */
    public String errorMessage = "";
    /**
     * The constructor overwrites this default with the current company profile mode, which is
     * later passed to DateValue.round for percent-adjusted prices.
     */
    public int priceType = 2;

    public DuplicateOrderTask(OrdersFragment fragment, long orderId, PriceTable discount) {
        this.fragment = fragment;
        this.orderId = orderId;
        this.discount = discount;
        this.priceType = CompanyProfile.current().mode;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        long sourceOrderId = this.orderId;
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        try {
            // Failures here are outside the inner try and reach the outermost catch, which still
            // adds the exception message.
            SalesOrder copy = db.loadOrder(sourceOrderId, null);
            copy.items = db.loadOrderItems(sourceOrderId);
            Date originalOrderDate;
            try {
                copy.fields = db.loadOrderFields(sourceOrderId);
                new Date();
                // Captured before orderDate is overwritten, because both the delivery-date gap and
                // the due-date shift need the source order's date.
                originalOrderDate = (Date) copy.orderDate.value;
                // After saveOrder, this field is read back as the new order's id and copied into
                // items, fields and titles.
                copy.orderId = 0L;
                copy.registrationDate.setMillis(new Date().getTime());
                copy.orderDate.setMillis(new Date().getTime());
                copy.orderTime = SalesUtils.formatCurrentTime();
                if (!copy.deliveryDate.isEmpty()) {
                    // keep the original gap between order date and delivery date
                    DateValue d1 = new DateValue(2);
                    d1.setMillis(copy.orderDate.getTime());
                    // If countDaysBetween returns 10 for the original dates, the new delivery date
                    // falls 10 days after today's order date.
                    d1.addDays((int) SalesUtils.countDaysBetween(originalOrderDate, (Date) copy.deliveryDate.value));
                    copy.deliveryDate = d1;
                }
                // The copy keeps none of the source's delivery, signature, email, web,
                // transmission or sync state; flags go back to "N" and freight to "SF".
                copy.deliveryTime = "";
                copy.remark = "";
                copy.signature = "";
                copy.emailId = "";
                copy.purchaseOrderNumber = "";
                copy.emailSentStatus = "N";
                copy.emailReadStatus = "N";
                copy.emailResentStatus = "N";
                copy.transmitted = "";
                copy.webOrderId = 0;
                copy.webTransmitMessage = "";
                copy.archived = "N";
                // The copy gets a fresh number from the "NRO_PEDIDO" sequence, and payment title
                // numbers are later built from it.
                copy.orderNumber = String.valueOf(db.nextSequence("NRO_PEDIDO", true));
                copy.webRevision = "";
                copy.extraTextA = "";
                copy.orderSid = "";
                copy.webTransmitStatus = "";
                copy.extraTextC = "";
                copy.extraTextB = "";
                copy.extraTextD = "";
                copy.extraTextE = "";
                copy.extraTextF = "";
                copy.freightStatus = "SF";
                copy.extraIdA = 0L;
                copy.statusFlag = "";
                copy.orderStatus = "";
                copy.syncFlagsB = 0;
                copy.syncCount = 0;
                copy.notes = "";
                // The copy belongs to the current or default salesperson, not the source order's
                // seller.
                copy.sellerId = Salesperson.getCurrentOrDefault().salespersonId;
                // One item with lots stops the whole copy; nothing has been written yet at this
                // point, so no partial order remains.
                for (OrderItem2 item : (List<OrderItem2>) copy.items) {
                    item.lots = u2_2.l(db.getReadableDatabase(), item);
                    if (item.lots.size() > 0) {
                        errorMessage = VMApp.currentApp.getString(R.string.o_pedido_nao_pode_ser_duplicado_pois_pois_lotes_entrada_vendidos);
                        return false;
                    }
                    // Grades must be loaded by the source itemId before the next line zeroes it.
                    item.grades = db.listPedidoGrades(item.itemId);
                    item.itemId = 0L;
                    item.syncItemId = "";
                    item.syncOrderId = "";
                    item.syncMaterialId = "";
                    item.orderRef = "";
                    item.revision = "";
                    item.syncAtId = "";
                    item.webItemId = 0;
                    item.syncSellerId = "";
                }
            } catch (Exception ex) {
                // Load and reset failures include the exception message after Constants.SEPARATOR.
                errorMessage = VMApp.currentApp.getString(R.string.erro_ao_duplicar_o_pedido_orcamento) + Constants.SEPARATOR + ex.getMessage();
                return false;
            }
            try {
                if (discount != null) {
                    for (OrderItem2 item : (List<OrderItem2>) copy.items) {
                        Product product = db.loadProduto(item.materialId);
                        if (product != null) {
                            // Products that cannot be loaded are skipped, so those items keep
                            // their copied price.
                            if (discount.tableId == 0L) {
                                item.setSalePriceAndFlex(product.salePrice, item.flexUnitValue);
                            } else if (discount.hasOpenStatus()) {
                                // For tables with an open status, the adjustment from
                                // multiplyDivide(price, percentAdjust, 100) is added to the sale
                                // price and rounded by priceType.
                                double price = product.salePrice;
                                double discountValue = DateValue.sum(price,
                                        DateValue.multiplyDivide(price, discount.percentAdjust, 100.0d));
                                discountValue = DateValue.round(priceType, discountValue);
                                item.setSalePriceAndFlex(discountValue, item.flexUnitValue);
                            } else {
                                // For other tables, the table's entry for the material sets the
                                // price; with no entry, the copied price stays.
                                PriceTableItem maxPrice = db.findPriceTableItemByMaterial(discount.tableId,
                                        item.materialId);
                                if (maxPrice != null) {
                                    item.setSalePriceAndFlex(maxPrice.price, item.flexUnitValue);
                                }
                            }
                        }
                    }
                    // Totals are recomputed once, after every item price has changed, and the copy
                    // records the chosen table.
                    copy.recalculateTotals();
                    copy.priceTableId = discount.tableId;
                }
                SQLiteDatabase wdb = db.getWritableDatabase();
                // Every write below shares this transaction; without setTransactionSuccessful,
                // endTransaction rolls back, so any exception leaves no partial copy.
                wdb.beginTransaction();
                try {
                    // The order row is saved first so that copy.orderId holds the new id before
                    // items are linked to it.
                    db.saveOrder(copy, true);
                    for (OrderItem2 i : (List<OrderItem2>) copy.items) {
                        i.orderId = copy.orderId;
                    }
                    if (copy.isPendingOrder()) {
                        // Runs only for pending orders, on the relinked items, before the item
                        // rows are saved.
                        OrderCalculator calculator = new OrderCalculator(1);
                        calculator.loadFromDocument(db, copy.items, new ArrayList<>(), copy);
                        calculator.computeMovements();
                        calculator.publish();
                    }
                    for (OrderItem2 item : (List<OrderItem2>) copy.items) {
                        // Each grade reads item.itemId after saveOrderItem, so grades attach to
                        // the newly saved item row; gradeId 0 marks them as new.
                        db.saveOrderItem(item);
                        for (OrderGrade grade : (List<OrderGrade>) item.grades) {
                            grade.gradeId = 0L;
                            grade.orderId = item.orderId;
                            grade.itemId = item.itemId;
                            db.saveOrderGridItem(grade);
                        }
                    }
                    for (OrderFieldValue field : (List<OrderFieldValue>) copy.fields) {
                        // A zeroed id, relinked to the new order, makes each custom field a new
                        // row instead of overwriting the source's field.
                        field.idPedCampo = 0L;
                        field.idPedido = copy.orderId;
                        db.saveOrderField(field);
                    }
                    if (copy.isPendingOrder()) {
                        // Payment titles are copied only for pending orders, read by the source
                        // order id.
                        ArrayList<PaymentTitle> parcialLancamentos = db.loadTitulosByPedido(sourceOrderId);
                        if (parcialLancamentos.size() > 0) {
                            // due dates move by the days between the original and the new order date
                            long daysDiff = SalesUtils.daysBetween(originalOrderDate, (Date) copy.orderDate.value);
                            // A negative gap is clamped to 0, so due dates never move earlier.
                            // For example, an original order on the 5th copied on the 20th
                            // moves each due date 15 days later.
                            daysDiff = Math.max(daysDiff, 0);
                            for (PaymentTitle lanc : parcialLancamentos) {
                                // Each title is rebuilt as new: ids and sync data cleared, linked
                                // to the copy's order, company and seller, and numbered from the
                                // new order number.
                                lanc.issueDate = new DateValue(2);
                                lanc.registrationDate = DateValue.today();
                                lanc.titleId = 0L;
                                lanc.idTituloWeb = 0;
                                lanc.rev = "";
                                lanc.codSinc = "";
                                lanc.orderId = copy.orderId;
                                lanc.companyId = copy.companyId;
                                lanc.sellerId = (int) copy.sellerId;
                                lanc.dueDate.addDays((int) daysDiff);
                                lanc.number = PaymentTitle.buildKey(lanc.parcelIndex, lanc.parcelCount,
                                        copy.orderNumber);
                                // The balance resets to the full title value and the status is
                                // derived from it, so payments on the source titles do not carry
                                // over.
                                lanc.balance = lanc.titleValue;
                                lanc.status = PaymentTitle.statusFor(lanc.balance);
                                db.saveTitulo(lanc);
                            }
                        }
                    }
                    // The customer is loaded onto the copy before TransmissionJob.createOrderJobs
                    // receives it.
                    copy.customer = db.getEmpresa(copy.companyId);
                    TransmissionJob.createOrderJobs(wdb, copy);
                    db.updateAtivRecente(copy.companyId);
                    wdb.setTransactionSuccessful();
                } catch (Exception ex) {
                    // This message omits the exception text, unlike the other catch blocks.
                    errorMessage = VMApp.currentApp.getString(R.string.erro_ao_duplicar_o_pedido_orcamento);
                    return false;
                } finally {
                    // Runs on every path, including the early return from the catch block.
                    wdb.endTransaction();
                }
                // Called only after a committed transaction; if it throws, the outer catch reports
                // failure even though the copy is already saved.
                SalesUris.syncPedidosEmpresas(copy.orderId);
                return true;
            } catch (Exception ex) {
                errorMessage = VMApp.currentApp.getString(R.string.erro_ao_duplicar_o_pedido_orcamento)
                        + Constants.SEPARATOR + ex.getMessage();
                return false;
            }
        } catch (Exception ex) {
            errorMessage = VMApp.currentApp.getString(R.string.erro_ao_duplicar_o_pedido_orcamento)
                    + Constants.SEPARATOR + ex.getMessage();
            return false;
        }

    }

    @Override
    public final void onPostExecute(Boolean success) {
        if (success) {
            fragment.reloadOrders();
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.processo_finalizado_com_sucesso, fragment.getActivity(),
                    Toast.LENGTH_LONG);
        } else {
            PdfShareUtils.showMessage(fragment.getActivity(), errorMessage);
        }
    }
}
