/*
 * Prepares the database the report tests work on and clears it again afterwards. start runs the
 * start-up task on a SplashActivity that is built but never set up, and then idles the main
 * looper. After that the default DatabaseHelper is ready. order saves a customer, two products and
 * an order with its items in the order the data layer needs them. reset must run after each test,
 * because the cleared fields are statics that survive from one Robolectric test to the next.
 */
package app.report;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.Product;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.db.SettingsRegistry;
import app.tasks.TaskDispatcher;
import com.lannotro.vendas.pedido.SplashActivity;

/**
 * The program's database as the report tests need it: started as SplashActivity's start-up work
 * does, with one customer's order of two items stored as the program stores them.
 */
public final class ReportFixture {
    static final String CUSTOMER = "Mercearia Boa Vista";
    static final String ITEM_1 = "Parafuso sextavado";
    static final String ITEM_2 = "Arruela lisa";

    /** Clears the program's static state, which outlives the application between tests. */
    static void reset() {
        // Each static is nulled or cleared so the next start builds its own instance. The open
        // database is closed before its reference is dropped.
        locale.LocaleManager.instance = null;
        if (DatabaseHelper.instance != null) DatabaseHelper.instance.close();
        DatabaseHelper.instance = null;
        CompanyProfile.currentProfile = null;
        CompanyProfile.profilesById = null;
        License.instance = null;
        Salesperson.currentSalesperson = null;
        SettingsCache.cache.clear();
        SettingsRegistry.cache.clear();
    }

    static DatabaseHelper start() {
        com.lannotro.vendas.ScreenFixture.serveLoopback();
        // The activity is only built, not created. It serves as the context and callback for the
        // dispatcher.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // The start-up task runs on the test thread through run(). Idling the main looper then
        // drains the work it posted there.
        new TaskDispatcher(19, splash, splash).run();
        ShadowLooper.idleMainLooper();
        return DatabaseHelper.getDefaultInstance();
    }

    /** An order of 3 x 2.50 and 10 x 0.40 for CUSTOMER, saved with its items. */
    public static SalesOrder order(DatabaseHelper db) {
        Company customer = new Company();
        customer.name = CUSTOMER;
        // The customer is saved first so that idEmpresa is set before the order refers to it.
        db.saveEmpresa(customer);
        SalesOrder order = new SalesOrder();
        // Draws the next order number from the NRO_PEDIDO sequence.
        order.orderNumber = String.valueOf(db.nextSequence("NRO_PEDIDO", true));
        order.userId = CompanyProfile.current().userId;
        order.companyId = customer.idEmpresa;
        order.paymentTermId = PaymentTerms.getDefault().id;
        order.chargeId = ((PaymentMethod) db.loadFormasCobranca(order.userId, "").get(0)).paymentId;
        order.items.add(item(db, ITEM_1, 2.5, 3));
        order.items.add(item(db, ITEM_2, 0.4, 10));
        // Totals are computed before saving: 3 x 2.50 + 10 x 0.40 = 7.50 + 4.00 = 11.50, the value
        // the tests look for.
        order.recalculateTotals();
        // The order is saved before its items so that orderId exists for them.
        db.saveOrder(order, true);
        int index = 0;
        for (Object each : order.items) {
            OrderItem2 item = (OrderItem2) each;
            item.orderId = order.orderId;
            // order2 gives each item its position, 0 and 1, which fixes the order in which the
            // reports list them.
            item.order2 = index++;
            db.saveOrderItem(item);
        }
        return order;
    }

    static OrderItem2 item(DatabaseHelper db, String name, double price, double quantity) {
        Product product = new Product();
        product.description = name;
        // Each product gets a fresh reference from buildProdutosKey, so the products do not clash.
        product.reference = db.buildProdutosKey(false);
        product.salePrice = price;
        // Stock of 100 keeps these products off the purchase-needs list.
        product.realStock = 100;
        db.saveItem(product);
        OrderItem2 item = new OrderItem2();
        item.materialId = product.productId;
        item.salePrice = price;
        item.quantity = quantity;
        // The item is returned unsaved, and callers set orderId and order2 before saving it.
        return item;
    }
}
