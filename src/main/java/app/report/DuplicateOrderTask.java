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

/**
 * Copies an order with its items, grades, fields and, for pending orders, payment titles into a
 * new order off the main thread. The result and errorMessage are reported in onPostExecute.
 */
public final class DuplicateOrderTask extends AsyncTask<Void, Void, Boolean> {

    public final OrdersFragment fragment;
    public final long orderId;
    /**
     * When null, item prices are kept as in the source order.
     */
    public final PriceTable discount;
    public String errorMessage = "";
    /**
     * The default of 2 is always replaced in the constructor by the company's display mode, which
     * is used as the rounding mode for marked-up prices.
     */
    public int priceType = 2;

    public DuplicateOrderTask(OrdersFragment fragment, long orderId, PriceTable discount) {
        this.fragment = fragment;
        this.orderId = orderId;
        this.discount = discount;
        this.priceType = CompanyProfile.current().getPriceDisplayMode();
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        long sourceOrderId = this.orderId;
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        try {
            SalesOrder copy = db.loadOrder(sourceOrderId, null);
            copy.setItems(db.loadOrderItems(sourceOrderId));
            Date originalOrderDate;
            try {
                copy.setFields(db.loadOrderFields(sourceOrderId));
                new Date();
                // The original date is read before the order date is overwritten. It is needed for
                // the delivery gap and for shifting title due dates.
                originalOrderDate = copy.getOrderDate().getValue();
                copy.setOrderId(0L);
                copy.getRegistrationDate().millis(new Date().getTime());
                copy.getOrderDate().millis(new Date().getTime());
                copy.setOrderTime(SalesUtils.formatCurrentTime());
                if (!copy.getDeliveryDate().isZero()) {
                    // keep the original gap between order date and delivery date
                    DateValue d1 = new DateValue(2);
                    d1.set(copy.getOrderDate().getValue());
                    // For example, an order on the 1st with delivery on the 11th gives 10 days, so
                    // the copy is delivered 10 days after today.
                    d1.addDays((int) SalesUtils.countDaysBetween(originalOrderDate, copy.getDeliveryDate().getValue()));
                    copy.setDeliveryDate(d1);
                }
                copy.setDeliveryTime("");
                copy.setProtocolNumber("");
                copy.setSignatureSid("");
                copy.setEmailSid("");
                copy.setOrderControl("");
                copy.setEmailSent("N");
                copy.setEmailRead("N");
                copy.setEmailResent("N");
                copy.setTransmitFlag("");
                copy.setVersionStamp(0L);
                copy.setSyncedAt(0L);
                copy.setSyncError("");
                copy.setArchived("N");
                // The new number is taken from the sequence before the lot check below, so a copy
                // refused for lots still calls nextSequence.
                copy.setOrderNumber(String.valueOf(db.nextSequence("NRO_PEDIDO", true)));
                copy.setServerId("");
                copy.setBranchCode("");
                copy.setSequenceNumber("");
                copy.setDocumentType("");
                copy.setOrderSid("");
                copy.setNotificationCounter(0);
                copy.setObservation("");
                copy.setSubmitStatus("");
                copy.setHasPendingFields(0);
                copy.setErrorCode("");
                copy.setTransmitPayload("");
                copy.setEncryptedFlag("");
                copy.setJsonPayload("");
                copy.setApproverName("");
                copy.setApproverPhone("");
                copy.setSource("SF");
                copy.setSellerId(Salesperson.getCurrentOrDefault().getSalespersonId());
                // Any item with lots stops the whole copy with its own message; no order rows have
                // been written yet.
                for (OrderItem2 item : copy.getItems()) {
                    item.setLots(u2_2.l(db.getReadableDatabase(), item));
                    if (item.getLots().size() > 0) {
                        errorMessage = VMApp.currentApp.getString(R.string.o_pedido_nao_pode_ser_duplicado_pois_pois_lotes_entrada_vendidos);
                        return false;
                    }
                    // Grades are loaded by the source item id, so this must run before the id is
                    // reset.
                    item.setGrades(db.listPedidoGrades(item.getItemId()));
                    item.setItemId(0L);
                    item.setClientObject("");
                    item.setOrderStamp("");
                    item.setProductStamp("");
                    item.setOrderRef("");
                    item.setNfeStamp("");
                    item.setSku("");
                    item.setPedidoSid(0);
                    item.setCampaignId("");
                }
            } catch (Exception ex) {
                errorMessage = VMApp.currentApp.getString(R.string.erro_ao_duplicar_o_pedido_orcamento) + Constants.SEPARATOR + ex.getMessage();
                return false;
            }
            try {
                if (discount != null) {
                    for (OrderItem2 item : copy.getItems()) {
                        Product product = db.loadProduto(item.getMaterialId());
                        if (product != null) {
                            // Table id 0 restores the product sale price. An open table adds its
                            // markup percent, so 50.00 at 10% gives 55.00 before rounding.
                            // Otherwise the table item price is used, and the item is left
                            // unchanged if there is none or the product is missing.
                            if (discount.getTableId() == 0L) {
                                item.setSalePriceAndFlex(product.getSalePrice(), item.getFlexUnitValue());
                            } else if (discount.hasOpenStatus()) {
                                double price = product.getSalePrice();
                                double discountValue = DateValue.sum(price,
                                        DateValue.multiplyDivide(price, discount.getMarkupPercent(), 100.0d));
                                discountValue = DateValue.round(priceType, discountValue);
                                item.setSalePriceAndFlex(discountValue, item.getFlexUnitValue());
                            } else {
                                PriceTableItem maxPrice = db.findPriceTableItem(discount.getTableId(),
                                        item.getMaterialId());
                                if (maxPrice != null) {
                                    item.setSalePriceAndFlex(maxPrice.getPrecUnit(), item.getFlexUnitValue());
                                }
                            }
                        }
                    }
                    // Totals are recomputed only when a price table was applied.
                    copy.recalculateTotals();
                    copy.setTableId(discount.getTableId());
                }
                SQLiteDatabase wdb = db.getWritableDatabase();
                // Every write from here is in one transaction; endTransaction in finally rolls it
                // all back unless setTransactionSuccessful was reached.
                wdb.beginTransaction();
                try {
                    db.saveOrder(copy, true);
                    for (OrderItem2 i : copy.getItems()) {
                        // The id set by saveOrder is given to items before the calculator runs and
                        // before the items are saved.
                        i.setOrderId(copy.getOrderId());
                    }
                    if (copy.isPendingOrder()) {
                        OrderCalculator calculator = new OrderCalculator(1);
                        calculator.setup(db, copy.getItems(), new ArrayList<>(), copy);
                        calculator.calculate();
                        calculator.close();
                    }
                    for (OrderItem2 item : copy.getItems()) {
                        db.saveOrderItem(item);
                        for (OrderGrade grade : item.getGrades()) {
                            // The grade id is cleared, and the item id is read after
                            // saveOrderItem, so each grade links to the new item.
                            grade.setGradeId(0L);
                            grade.setOrderId(item.getOrderId());
                            grade.setItemId(item.getItemId());
                            db.saveOrderGridItem(grade);
                        }
                    }
                    for (OrderFieldValue field : copy.getFields()) {
                        field.setFieldOrderId(0L);
                        field.setOrderId(copy.getOrderId());
                        db.saveOrderField(field);
                    }
                    if (copy.isPendingOrder()) {
                        ArrayList<PaymentTitle> parcialLancamentos = db.loadTitulosByPedido(sourceOrderId);
                        if (parcialLancamentos.size() > 0) {
                            // due dates move by the days between the original and the new order date
                            long daysDiff = SalesUtils.daysBetween(originalOrderDate, copy.getOrderDate().getValue());
                            // A negative gap is clamped to 0, so due dates never fall before
                            // today. For example, an original order on the 5th copied on the 20th
                            // moves due dates 15 days past today.
                            daysDiff = Math.max(daysDiff, 0);
                            for (PaymentTitle lanc : parcialLancamentos) {
                                lanc.setIssueDate(new DateValue(2));
                                lanc.setCreatedDate(DateValue.today());
                                lanc.setDueDate(DateValue.today());
                                lanc.setId(0L);
                                lanc.setOrderId(copy.getOrderId());
                                lanc.setCompanyId(copy.getCompanyId());
                                lanc.setSellerId((int) copy.getSellerId());
                                lanc.getDueDate().addDays((int) daysDiff);
                                lanc.setKey(PaymentTitle.buildKey(lanc.getBranch(), lanc.getSeq(),
                                        copy.getOrderNumber()));
                                // Each copied title starts unpaid, with its balance equal to its
                                // original value and its status derived from that.
                                lanc.setBalance(lanc.getOriginalValue());
                                lanc.setStatus(PaymentTitle.statusFor(lanc.getBalance()));
                                db.upsertTitulo(lanc, false);
                            }
                        }
                    }
                    copy.setCustomer(db.getEmpresa(copy.getCompanyId()));
                    TransmissionJob.createOrderJobs(wdb, copy);
                    db.updateAtivRecente(copy.getCompanyId());
                    wdb.setTransactionSuccessful();
                } catch (Exception ex) {
                    errorMessage = VMApp.currentApp.getString(R.string.erro_ao_duplicar_o_pedido_orcamento);
                    return false;
                } finally {
                    wdb.endTransaction();
                }
                // Reached only after a committed transaction; the failure path returns before this
                // call.
                SalesUris.syncPedidosEmpresas(copy.getOrderId());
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
        // Runs on the main thread. Success reloads the list; failure shows whichever errorMessage
        // was set.
        if (success) {
            fragment.reloadOrders();
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.processo_finalizado_com_sucesso, fragment.getActivity(),
                    Toast.LENGTH_LONG);
        } else {
            PdfShareUtils.showMessage(fragment.getActivity(), errorMessage);
        }
    }
}
