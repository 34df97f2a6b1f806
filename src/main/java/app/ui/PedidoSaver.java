/*
 * Persists the sales order held for a PedidoVendaActivity2 in one SQLite transaction, and keeps
 * the editing state that the screen reads and writes. savePedido saves the header first. It then
 * reconciles the stored items with pedido.items, deleting dropped ones and rewriting the rest with
 * their grades and lots, and saves the field values. For pending orders it also replaces payment
 * titles and their settlements, and with its flag set it advances the order-number sequence and
 * creates transmission jobs. Only a committed save refreshes pedidoResult with a copy of pedido.
 */
package app.ui;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.media.session.SharedHelpers;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import androidx.appcompat.widget.u2_2;

import app.url.OrderCalculator;
import app.db.DatabaseHelper;
import app.db.LotMovement;
import app.db.OrderFieldValue;
import app.db.OrderGrade;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.db.Settlement;
import app.db.TransmissionJob;
import app.sales.callback.PaymentActions;
import app.ui2.Constants;
import app.ui2.LedgerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PedidoSaver - Manages saving/persisting a SalesOrder and all related
 * data (items, fields, titles, settlements, transmit jobs) to the database.
 */
public final class PedidoSaver {

    /**
     * Fields are public and written from outside; savePedido reads pedido and writes pedidoResult.
     * isNovo only looks at idTimestampA.
     */
    public final PedidoVendaActivity2 activity;
    public SalesOrder pedido;
    public SalesOrder pedidoResult;
    public boolean hasChanges;
    public String tipo;
    public boolean temDados;
    public long idTimestampA, idTimestampB, idTimestampC, idTimestampD, idTimestampE;
    public boolean gravar;
    public boolean novo;
    public final PaymentActions cache;
    public int retryCount;
    public boolean permiteAlterarVlrUnit;
    // New items go to the top of the list (setting ultimo_produto_cadastrado_no_inicio_da_venda).
    public boolean flag;
    // The profit may be shown (PERM_VISUALIZAR_LUCRO).
    public boolean syncPending;
    // True while the screen fills its fields, so the listeners skip their recalculations.
    public boolean carregando;
    public long idUsuario;
    public long idPerfil;
    // Ids of the products that the order's load found (the lots and grade groups are in cache).
    public final ArrayList productCache = new ArrayList();

    /**
     * Starts with tipo "P", hasChanges false and a PaymentActions cache whose source, payload,
     * cache and extra collections are all new and empty; every other field keeps its Java default
     * until set from outside.
     */
    public PedidoSaver(PedidoVendaActivity2 activity) {
        this.activity = activity;
        this.tipo = "P";
        this.hasChanges = false;
        
        // Initialize cache
        PaymentActions paymentActions = new PaymentActions(18);
        new HashMap<>();
        paymentActions.source = new HashMap();
        paymentActions.payload = new ArrayList();
        paymentActions.cache = new HashMap();
        paymentActions.extra = new HashMap();
        this.cache = paymentActions;
    }

    /**
     * Saves the current order to the database within a single transaction:
     * order header, items, grades, lots, fields, payment titles, settlements,
     * and transmission job.
     */
    public final void savePedido(HashMap map, ArrayList list, boolean z) {
        // map pairs each PaymentTitle with its settlements and list holds titles to delete, both
        // used only for pending orders; z adds the sequence step before the header and the
        // recent-activity update and job creation at the end.
        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
        SQLiteDatabase db2 = db.getWritableDatabase();
        // The writes below commit together; an exception, or the early return at job creation,
        // ends the transaction without setTransactionSuccessful, so SQLite rolls it all back.
        db2.beginTransaction();
        try {
            if (z) {
                db.nextSequence("NRO_PEDIDO", true);
            }
            // The header is saved before any child row, and pedido.orderId is read only after this
            // call when stamping items, grades, lots, fields and titles.
            db.saveOrder(pedido, true);
            OrderCalculator calculator = new OrderCalculator(1);
            SalesOrder salesOrder = pedido;
            List<OrderItem2> items = salesOrder.items;
            // Stored items are read before the loops below delete or rewrite them, so the
            // calculator gets the old rows beside the in-memory items; each stored item's lots
            // list is extended first.
            ArrayList<OrderItem2> orderItems = db.loadOrderItems(salesOrder.orderId);
            for (OrderItem2 orderItem2 : orderItems) {
                orderItem2.lots.addAll(u2_2.l(db.getReadableDatabase(), orderItem2));
            }
            calculator.loadFromDocument(db, items, orderItems, pedido);
            calculator.computeMovements();
            // The movements are published only for pending orders, after they are computed.
            if (pedido.isPendingOrder()) {
                calculator.publish();
            }
            // Current items indexed by itemId; for example, stored ids 5, 6 and 7 against current
            // 5 and 7 delete the rows of item 6.
            HashMap hashMap2 = new HashMap();
            for (OrderItem2 orderItem2 : items) {
                hashMap2.put(Long.valueOf(orderItem2.itemId), orderItem2);
            }
            // Items no longer in the order are removed together with their grades
            for (OrderItem2 orderItem2 : orderItems) {
                if (!hashMap2.containsKey(Long.valueOf(orderItem2.itemId))) {

                    long id  = orderItem2.itemId;

                    SQLiteDatabase localsqLiteDatabase = db.getWritableDatabase();

                    localsqLiteDatabase.delete("pedidos_grades", "idpeditem = ?", new String[]{String.valueOf(id)});
                    localsqLiteDatabase.delete("pedidos_itens", "idpeditem = ?", new String[]{String.valueOf(id)});
                }
            }
            // Runs for every stored item that has lots, including items just deleted above.
            for (OrderItem2 item : orderItems) {
                if (item.lots.size() > 0) {
                    u2_2.f(item.lots);
                }
            }
            // Each current item is stamped with the order and user ids and saved with order2 set
            // to its list position, so three items get 0, 1 and 2.
            Iterator it = pedido.items.iterator();
            int i2 = 0;
            while (it.hasNext()) {
                OrderItem2 item2 = (OrderItem2) it.next();
                item2.orderId = pedido.orderId;
                item2.userId = pedido.userId;
                int i3 = i2 + 1;
                item2.order2 = i2;
                db.saveOrderItem(item2);
                long itemId = item2.itemId;
                SQLiteDatabase db3 = db.getWritableDatabase();
                // The item's stored grades are deleted and the in-memory grades written again with
                // gradeId 0 and order counted from 0, so grades no longer in the list do not
                // survive.
                db3.delete("pedidos_grades", "idpeditem = ?", new String[]{String.valueOf(itemId)});
                Iterator it2 = item2.grades.iterator();
                int i4 = 0;
                while (it2.hasNext()) {
                    OrderGrade grade = (OrderGrade) it2.next();
                    grade.gradeId = 0L;
                    grade.orderId = pedido.orderId;
                    grade.itemId = item2.itemId;
                    grade.materialId = item2.materialId;
                    grade.order = i4;
                    db.saveOrderGridItem(grade);
                    i4++;
                }
                // Lots are likewise re-stamped with movementId 0 and the order, item, material and
                // user ids before being passed on.
                if (item2.lots.size() > 0) {
                    for (LotMovement lot : (ArrayList<LotMovement>) item2.lots) {
                        lot.movementId = 0L;
                        lot.orderId = pedido.orderId;
                        lot.orderItemId = item2.itemId;
                        lot.materialId = item2.materialId;
                        lot.userId = pedido.userId;
                        u2_2.c(db, lot);
                        u2_2.e(lot);
                    }
                }
                i2 = i3;
            }
            // Field values get the order id before saving, so they follow the header.
            for (OrderFieldValue field : (List<OrderFieldValue>) pedido.fields) {
                field.idPedido = pedido.orderId;
                field.fieldId = pedido.userId;
                db.saveOrderField(field);
            }
            // For pending orders the titles in list are deleted first; then each title in map with
            // value 0 is deleted, and any other is stamped and saved before its settlements.
            if (pedido.isPendingOrder() ) {
                for (PaymentTitle title : (ArrayList<PaymentTitle>) list) {
                    db.deleteTitulo(title.titleId);
                }
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    PaymentTitle paymentTitle = (PaymentTitle) entry.getKey();
                    if (paymentTitle.titleValue == 0.0d) {
                        db.deleteTitulo(paymentTitle.titleId);
                    } else {
                        paymentTitle.orderId = pedido.orderId;
                        paymentTitle.companyId = pedido.companyId;
                        paymentTitle.userId = pedido.userId;
                        paymentTitle.sellerId = (int) pedido.sellerId;
                        if (paymentTitle.titleValue != 0.0d) {
                            db.saveTitulo(paymentTitle);
                            // Each settlement takes the title's id as it stands after saveTitulo
                            // and the order id as its account, is saved through db2 inside the
                            // open transaction and gets a ledger entry.
                            for (Settlement settlement : (List<Settlement>) entry.getValue()) {
                                settlement.chargeId = paymentTitle.titleId;
                                settlement.accountId = paymentTitle.orderId;
                                settlement.companyId = paymentTitle.companyId;
                                settlement.userId = pedido.userId;
                                settlement.sellerId = (int) pedido.sellerId;
                                db.saveBaixa(paymentTitle, settlement, db2, true);
                                LedgerUtils.criarLancamento(db, paymentTitle, settlement);
                            }
                        }
                    }
                }
            }
            if (z) {
                db.updateAtivRecente(pedido.companyId);
                try {
                    TransmissionJob.createOrderJobs(db2, pedido);
                } catch (Exception e) {
                    VMApp currentApp = VMApp.currentApp;
                    // The error text and the exception message, joined by Constants.separator, go
                    // to SharedHelpers.t; returning here skips setTransactionSuccessful, so the
                    // whole save is rolled back and pedidoResult keeps its old value.
                    SharedHelpers.t(currentApp.getString(R.string.erro) + Constants.separator + e.getMessage());
                    return;
                }
            }
            db2.setTransactionSuccessful();
        } finally {
            db2.endTransaction();
        }
        // Reached only after a commit; an exception from any step propagates after endTransaction
        // and also leaves pedidoResult unchanged.
        pedidoResult = pedido.copy();
    }

    /**
     * An order counts as new when idTimestampA is zero or negative.
     */
    public final boolean isNovo() {
        return !(idTimestampA > 0);
    }

    public final boolean isNew() {
        return isNovo();
    }

    /** An order may be edited until it has been transmitted to the site. */
    public final boolean podeEditar() {
        return !pedido.isWebTransmitted();
    }
}
