package app.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ui.PedidoSaver;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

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
        locale.LocaleManager.instance = null;
        DatabaseHelper.instance = null;
    }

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
        item.grossValue = item.totalValue = item.finalValue = qty * p.salePrice;
        return item;
    }

    @Test
    public void orderWithItemsIsSavedAndReadBack() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.assignDefaultProfile();
        Product pen = product(db, "Caneta", 2.5, 100), book = product(db, "Caderno", 12, 10);

        PedidoSaver saver = new PedidoSaver(Robolectric.buildActivity(PedidoVendaActivity2.class).get());
        SalesOrder order = new SalesOrder();
        order.orderNumber = "15";
        order.items.add(item(pen, 4));
        order.items.add(item(book, 2));
        order.grossValue = order.totalValue = 34;
        saver.pedido = order;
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
        assertEquals(1, db.nextSequence("NRO_PEDIDO", false) - 1);
        // A pending order takes the sold quantities out of stock.
        assertEquals(96, db.getStockQuantity(pen.productId), 0.001);
        assertEquals(8, db.getStockQuantity(book.productId), 0.001);

        // Editing the order: one item dropped, the other changed; stock follows.
        SalesOrder edit = db.loadOrder(order.orderId, null);
        edit.items.add(items.get(0));
        edit.fields = db.loadOrderFields(order.orderId);
        items.get(0).quantity = 1;
        saver.pedido = edit;
        saver.idTimestampA = order.orderId;
        saver.savePedido(new LinkedHashMap(), new ArrayList(), saver.isNew());
        assertEquals(1, db.loadOrderItems(order.orderId).size());
        assertEquals(99, db.getStockQuantity(pen.productId), 0.001);
        assertEquals(10, db.getStockQuantity(book.productId), 0.001);
        Cursor c = db.getReadableDatabase().rawQuery("select count(*) from pedidos", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }
}
