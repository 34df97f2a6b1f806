/*
 * Robolectric tests that save sales orders the way the order screen's PedidoSaver does and read
 * them back through DatabaseHelper. They check the order header, its items, the order-number
 * sequence, stock, payment titles with their settlements, and cancellation. The product and item
 * helpers build a saved product and an order line whose values come from that product. The first
 * two tests use the helper from getInstance and a saver built on a PedidoVendaActivity2. The third
 * needs no database and round-trips an order through its JSON text, and reset calls
 * DatabaseHelperTest.resetStatics after every test.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ui.PedidoSaver;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Orders saved as the order screen saves them and read back as the order lists read them. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {

    @After
    public void reset() {
        DatabaseHelperTest.resetStatics();
    }

    /**
     * Saves a product with the given description, sale price and real stock; callers read
     * productId from it after the save.
     */
    static Product product(DatabaseHelper db, String name, double price, double stock) {
        Product p = new Product();
        p.description = name;
        p.salePrice = price;
        p.realStock = stock;
        db.saveProduto(p, true);
        return p;
    }

    static OrderItem2 item(Product p, double qty) {
        OrderItem2 item = new OrderItem2();
        item.materialId = p.productId;
        item.quantity = qty;
        item.unitPrice = p.salePrice;
        // Gross, total and final values all get quantity × unit price: 4 pens at 2.5 give 10 and 2
        // books at 12 give 24, the values asserted after reading back.
        item.grossValue = item.totalValue = item.finalValue = qty * p.salePrice;
        return item;
    }

    @Test
    public void orderWithItemsIsSavedAndReadBack() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.assignDefaultProfile();
        // Stocks of 100 and 10 are the base: selling 4 and 2 leaves 96 and 8, the edit to 1 pen
        // and no book leaves 99 and 10, and cancelling gives the pen back its 100.
        Product pen = product(db, "Caneta", 2.5, 100), book = product(db, "Caderno", 12, 10);

        PedidoSaver saver = new PedidoSaver(Robolectric.buildActivity(PedidoVendaActivity2.class).get());
        SalesOrder order = new SalesOrder();
        order.orderNumber = "15";
        order.items.add(item(pen, 4));
        order.items.add(item(book, 2));
        // The order total matches its lines: 10 + 24 = 34.
        order.grossValue = order.totalValue = 34;
        saver.pedido = order;
        // An empty titles map and an empty list, so this save carries only the order and its
        // items.
        saver.savePedido(new LinkedHashMap(), new ArrayList(), saver.isNew());

        SalesOrder read = db.loadOrder(order.orderId, null);
        assertEquals(order.orderId, read.orderId);
        assertEquals("15", read.orderNumber);
        assertEquals(34, read.totalValue, 0.001);
        ArrayList<OrderItem2> items = db.loadOrderItems(read.orderId);
        assertEquals(2, items.size());
        assertEquals(pen.productId, items.get(0).materialId);
        assertEquals(10, items.get(0).totalValue, 0.001);
        assertEquals(24, items.get(1).totalValue, 0.001);
        // Expects the NRO_PEDIDO sequence to report 2, one past the single order saved here.
        assertEquals(1, db.nextSequence("NRO_PEDIDO", false) - 1);
        // A pending order takes the sold quantities out of stock.
        assertEquals(96, db.getStockQuantity(pen.productId), 0.001);
        assertEquals(8, db.getStockQuantity(book.productId), 0.001);

        // Editing the order: one item dropped, the other changed; stock follows.
        SalesOrder edit = db.loadOrder(order.orderId, null);
        // The edited order gets only the first line read back, the pen, so the book line is
        // dropped; its quantity is then lowered to 1 on that same object, already in the list.
        edit.items.add(items.get(0));
        edit.fields = db.loadOrderFields(order.orderId);
        items.get(0).quantity = 1;
        saver.pedido = edit;
        // Set to the existing order's id before isNew() is read; the single row counted in pedidos
        // below shows this save rewrote that order rather than adding one.
        saver.idTimestampA = order.orderId;
        saver.savePedido(new LinkedHashMap(), new ArrayList(), saver.isNew());
        assertEquals(1, db.loadOrderItems(order.orderId).size());
        assertEquals(99, db.getStockQuantity(pen.productId), 0.001);
        assertEquals(10, db.getStockQuantity(book.productId), 0.001);
        Cursor c = db.getReadableDatabase().rawQuery("select count(*) from pedidos", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();

        // Cancelling gives the stock back and marks the order cancelled.
        db.cancelPedido(order.orderId, db.getWritableDatabase());
        assertEquals("CA", db.loadOrder(order.orderId, null).orderStatus);
        assertEquals(100, db.getStockQuantity(pen.productId), 0.001);
    }

    @Test
    public void settledTitlesOfAnOrderAreSavedWithTheirSettlements() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.assignDefaultProfile();
        Category.seedDefaults(db);
        Company customer = new Company();
        customer.name = "Mercado Sol";
        db.writeEmpresa(customer);
        // The default account both carries each title and receives each settlement.
        Conta conta = Conta.getDefault();

        PedidoSaver saver = new PedidoSaver(Robolectric.buildActivity(PedidoVendaActivity2.class).get());
        SalesOrder order = new SalesOrder();
        order.companyId = customer.idEmpresa;
        order.sellerId = 4;
        order.totalValue = 50;
        saver.pedido = order;
        // As the order screen does for a payment form that settles at once: each title paid in full.
        LinkedHashMap<PaymentTitle, List<Settlement>> titles = new LinkedHashMap<>();
        // Two instalments of 25 each make up the order total of 50.
        for (int i = 1; i <= 2; i++) {
            PaymentTitle title = new PaymentTitle();
            title.titleValue = 25;
            title.parcelIndex = i;
            title.accountId = conta.id;
            Settlement paid = new Settlement();
            paid.accountRef = conta.id;
            paid.amountPaid = 25;
            titles.put(title, Arrays.asList(paid));
        }
        // Unlike the first test, the titles map is filled, so titles and their settlements go
        // through the saver too.
        saver.savePedido(titles, new ArrayList(), saver.isNew());

        ArrayList<PaymentTitle> stored = db.loadTitulosByPedido(order.orderId);
        assertEquals(2, stored.size());
        for (PaymentTitle title : stored) {
            assertEquals(customer.idEmpresa, title.companyId);
            assertEquals("QT", title.status);
            ArrayList<Settlement> baixas = db.listTituloBaixas(title.titleId);
            assertEquals(1, baixas.size());
            assertEquals(25, baixas.get(0).amountPaid, 0.001);
            // The settlement's accountId is expected to hold the order's id while accountRef holds
            // the account's id; seller 4 comes from the order.
            assertEquals(order.orderId, baixas.get(0).accountId);
            assertEquals(conta.id, baixas.get(0).accountRef);
            assertEquals(4, baixas.get(0).sellerId);
        }

        // Cancelling the order: titles cancelled, payments gone, each ledger entry reversed.
        db.cancelPedido(order.orderId, db.getWritableDatabase());
        assertEquals("CA", db.loadOrder(order.orderId, null).orderStatus);
        for (PaymentTitle title : db.loadTitulosByPedido(order.orderId)) {
            assertEquals("CN", title.status);
            assertEquals(0, db.listTituloBaixas(title.titleId).size());
        }
        Cursor c = db.getReadableDatabase().rawQuery(
                "select tipo, estornado, vlr_lanc from contas_lanc order by idlanc", null);
        // Ordered by idlanc, the two settlements' "R" entries come first and the two "D" entries
        // after them, all four of 25 and flagged "S".
        assertEquals(4, c.getCount());
        while (c.moveToNext()) {
            assertEquals(c.getPosition() < 2 ? "R" : "D", c.getString(0));
            assertEquals("S", c.getString(1));
            assertEquals(25, c.getDouble(2), 0.001);
        }
        c.close();
    }

    @Test
    public void orderJsonReadsBackAsTheSameOrder() throws Exception {
        SalesOrder order = new SalesOrder();
        order.orderId = 9;
        order.orderNumber = "77";
        order.orderDate.setDay("2026-03-05");
        order.deliveryDate.setDay("2026-03-10");
        order.totalValue = 10;
        order.notes = "entregar cedo";
        Product p = new Product();
        p.productId = 3;
        p.salePrice = 2.5;
        order.items.add(item(p, 4));
        OrderFieldValue field = new OrderFieldValue();
        field.fieldName = "placa";
        field.value = "ABC1234";
        order.fields.add(field);

        SalesOrder read = new SalesOrder();
        read.loadFromJson(order.toJson().toString());
        // Comparing the serialized texts covers every field the JSON carries, not only the ones
        // asserted after.
        assertEquals(order.toJson().toString(), read.toJson().toString());
        assertEquals(9, read.orderId);
        assertEquals("2026-03-10", read.deliveryDate.format("yyyy-MM-dd"));
        assertEquals(1, read.items.size());
        // 10 is 4 × 2.5, the line total that item derived before the order was serialized.
        assertEquals(10, ((OrderItem2) read.items.get(0)).totalValue, 0.001);
        assertEquals("ABC1234", ((OrderFieldValue) read.fields.get(0)).value);
    }
}
