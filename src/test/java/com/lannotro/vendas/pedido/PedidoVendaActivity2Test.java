/*
 * Robolectric tests drive the order-entry screen and the sales list through their dialogs, menu
 * items and list rows, then check the saved rows with SQL on the program's database. Each test
 * starts the program with ScreenFixture.startProgram and seeds customers, products or orders
 * through DatabaseHelper. After clicks it calls ScreenFixture.settle, so that queued work is done
 * and the new dialog is in place before ShadowDialog.getLatestDialog reads it. pick and
 * addProductAgain are shared steps: pick clicks a list row by the id of its entity, and
 * addProductAgain runs the whole product search. The @After step clears LocaleManager.instance
 * between tests.
 */
package com.lannotro.vendas.pedido;

import static com.lannotro.vendas.finan.FinanViewBaseTest.numpad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.Product;
import app.db.SaleDraft;
import app.db.SalesOrder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.drawer.FinanVendasActivity;

/** Order entry: a new order opened as the main menu opens it, its customer and an item picked in its own dialogs, saved. */
@RunWith(RobolectricTestRunner.class)
public class PedidoVendaActivity2Test {

    @After
    public void resetLocale() {
        // The static instance would otherwise be left over for the next test in the same JVM.
        locale.LocaleManager.instance = null;
    }

    /**
     * Walks the adapter from row 0 to the first item that carries the id and clicks it. The loop
     * has no bound, so the id must be in the list.
     */
    private static void pick(ListView list, long id) {
        int row = 0;
        // Read as (item instanceof Company) ? idEmpresa check : saleId check; any item that is not
        // a Company is cast to SaleDraft, so the product search's rows are found by comparing the
        // product id with saleId.
        while (list.getAdapter().getItem(row) instanceof Company
                ? ((Company) list.getAdapter().getItem(row)).idEmpresa != id
                : ((SaleDraft) list.getAdapter().getItem(row)).saleId != id) row++;
        // Passes the row position and the adapter's own id for it, as a tap would pass them to the
        // list's item click listener.
        list.performItemClick(list, row, list.getAdapter().getItemId(row));
    }

    /** The product search: the product's row opens the item dialog, the numpad key sets its quantity, the item is saved (repeated, as the order holds it already: "Produto repetido" shows, and OK takes it all the same) and applied. */
    public static void addProductAgain(PedidoVendaActivity2 activity, long productId, int numpadKey, boolean repeated) throws InterruptedException {
        activity.findViewById(R.id.btn_search_prod).performClick();
        // Lets the product search dialog show so that it is the latest dialog.
        ScreenFixture.settle();
        // Kept, because the item dialog soon replaces it as the latest dialog and its Aplicar
        // button is pressed at the end.
        Dialog products = ShadowDialog.getLatestDialog();
        pick(products.findViewById(R.id.lvBuscaProd), productId);
        ScreenFixture.settle();
        Dialog item = ShadowDialog.getLatestDialog();
        // The numpad key sets the quantity; with btnFour the order line gets quantity 4, as the
        // first test reads back from pedidos_itens.
        numpad(item.findViewById(R.id.edt_prod_qtde), numpadKey);
        // Remembered so that a dialog raised by Salvar can be told apart: a different latest
        // dialog afterwards means the repeated-product question appeared.
        Dialog beforeSave = ShadowDialog.getLatestDialog();
        item.findViewById(R.id.btnSalvar).performClick();
        ScreenFixture.settle();
        // Fails both ways: a question when the caller expected none, or no question when the
        // caller said the product is repeated.
        assertEquals("Produto repetido", repeated, ShadowDialog.getLatestDialog() != beforeSave);
        // The positive button accepts the product a second time.
        if (repeated) ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // Aplicar on the search dialog carries the saved items into the order.
        products.findViewById(R.id.btnAplicar).performClick();
        ScreenFixture.settle();
    }

    @Test
    public void newOrderSavesItsItemAndInstallment() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        Company customer = new Company();
        customer.name = "Mercearia Boa Vista";
        // saveEmpresa and saveItem are expected to fill idEmpresa and productId on these objects,
        // since the picks and the final query read those ids from them.
        db.saveEmpresa(customer);
        Product product = new Product();
        product.description = "Parafuso sextavado";
        product.reference = db.buildProdutosKey(false);
        product.salePrice = 2.5;
        product.realStock = 100;
        db.saveItem(product);

        PedidoVendaActivity2 activity = ScreenFixture.open(PedidoVendaActivity2.class);
        // Tapping the customer field opens the customer search dialog.
        activity.clienteText.performClick();
        ScreenFixture.settle();
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lvBuscaEmpres), customer.idEmpresa);
        ScreenFixture.settle();
        // endsWith allows other text ahead of the name in the field.
        assertTrue(activity.clienteText.getText().toString().endsWith(customer.name));

        // The product search: the row opens the item dialog, its numpad sets 4, the item is saved (no "Produto repetido" question) and applied.
        addProductAgain(activity, product.productId, R.id.btnFour, false);
        // Worked number: 4 units at salePrice 2.5 give 4 × 2.5 = 10.0 as the order total.
        assertEquals(10.0, activity.pedidoState.pedido.totalValue, 0.001);

        // Save: the installment dialog (one installment by the seeded payment terms) confirms.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_pedido_salvar);
        ScreenFixture.settle();
        Dialog installments = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ListView) installments.findViewById(R.id.lvParcelas)).getAdapter().getCount());
        installments.findViewById(R.id.btnSalvar).performClick();
        ScreenFixture.settle();
        // A confirmed save closes the screen.
        assertTrue(activity.isFinishing());

        // One result row per item of this customer's orders, carrying the order total, the item's
        // material and quantity, and the sum of vlr_titulo over the order's titulos rows.
        try (Cursor c = db.getReadableDatabase().rawQuery("select p.vlr_total, i.idmaterial, i.qtde,"
                + " (select sum(vlr_titulo) from titulos t where t.idpedido = p.idpedido)"
                + " from pedidos p join pedidos_itens i on i.idpedido = p.idpedido where p.idempresa = ?",
                new String[]{String.valueOf(customer.idEmpresa)})) {
            // Exactly one order holding exactly one item; a second order or a second line would
            // raise the count.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(10.0, c.getDouble(0), 0.001);
            assertEquals(product.productId, c.getLong(1));
            assertEquals(4.0, c.getDouble(2), 0.0);
            // The single installment carries the whole total, so its sum is 10.0 too.
            assertEquals(10.0, c.getDouble(3), 0.001);
        }
    }

    @Test
    public void orderWithoutCustomerIsNotSaved() throws Exception {
        ScreenFixture.startProgram();
        PedidoVendaActivity2 activity = ScreenFixture.open(PedidoVendaActivity2.class);
        // Save is asked for with no customer chosen.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_pedido_salvar);
        // The alert's title must be the cliente_nao_informado1 message.
        assertEquals(activity.getString(R.string.cliente_nao_informado1),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The refused save leaves the screen open.
        assertTrue(!activity.isFinishing());
        // No pedidos row exists under the order number the screen assigned.
        try (Cursor c = DatabaseHelper.getDefaultInstance().getReadableDatabase()
                .rawQuery("select count(*) from pedidos where nro_pedido = ?", new String[]{activity.pedidoState.pedido.orderNumber})) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    public void editedOrderTakesAProductItAlreadyHolds() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        Company customer = new Company();
        customer.name = "Armazem Central";
        db.saveEmpresa(customer);
        Product product = new Product();
        product.description = "Porca sextavada";
        product.reference = db.buildProdutosKey(false);
        product.salePrice = 2.5;
        db.saveItem(product);
        SalesOrder order = new SalesOrder();
        order.orderNumber = "31";
        order.userId = CompanyProfile.current().userId;
        order.companyId = customer.idEmpresa;
        db.saveOrder(order, true);
        OrderItem2 line = new OrderItem2();
        line.orderId = order.orderId;
        line.materialId = product.productId;
        line.quantity = 2;
        db.saveOrderItem(line);

        // The idpedido extra opens the screen on the saved order 31, which already holds the
        // product with quantity 2.
        PedidoVendaActivity2 activity = Robolectric.buildActivity(PedidoVendaActivity2.class, new Intent(
                RuntimeEnvironment.getApplication(), PedidoVendaActivity2.class).putExtra("idpedido", order.orderId)).setup().get();
        ScreenFixture.settle();
        // The same product again with quantity 4, answering yes to Produto repetido.
        addProductAgain(activity, product.productId, R.id.btnFour, true);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_pedido_salvar);
        ScreenFixture.settle();
        // Salvar on the installment dialog that the save menu item opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSalvar).performClick();
        ScreenFixture.settle();
        // Two lines: the old line and the new one are kept apart, not merged into one.
        assertEquals(2, db.loadOrderItems(order.orderId).size());
    }

    /** The sales list left before its load ends and opened again loads its orders once more. */
    @Test
    public void salesListLoadsAgainAfterALeftLoad() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SalesOrder order = new SalesOrder();
        order.orderNumber = "41";
        order.userId = CompanyProfile.current().userId;
        order.totalValue = 12;
        db.saveOrder(order, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinanVendasActivity.class)
                .putExtra("navmode", 2).putExtra("timeinmillis", System.currentTimeMillis());
        // The open transaction holds the list's background load until the screen has been left.
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.beginTransaction();
        ActivityController<FinanVendasActivity> screen = Robolectric.buildActivity(FinanVendasActivity.class, intent).setup();
        // The screen is left (paused, then stopped) while the transaction still holds its load.
        screen.pause().stop();
        // Ending the transaction lets the held load run on after the screen was left.
        sql.endTransaction();
        ScreenFixture.settle();
        // Back on screen the list has to load again to show order 41.
        screen.start().resume();
        ScreenFixture.settle();
        ListView rows = screen.get().listView;
        int row = 0;
        while (row < rows.getAdapter().getCount() && rows.getAdapter().getItemId(row) != order.orderId) row++;
        assertTrue(row < rows.getAdapter().getCount());
        // Building the view for the found row also checks that the row can be drawn without an
        // exception.
        rows.getAdapter().getView(row, null, rows);
    }

    /** A search typed on the sales list lists only the orders that match it. */
    @Test
    public void salesListSearchListsTheMatchingOrder() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // Both numbers start with 73, so only the full query 7352 tells them apart.
        for (String number : new String[]{"7341", "7352"}) {
            SalesOrder order = new SalesOrder();
            order.orderNumber = number;
            order.userId = CompanyProfile.current().userId;
            db.saveOrder(order, true);
        }
        FinanVendasActivity screen = Robolectric.buildActivity(FinanVendasActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanVendasActivity.class)
                        .putExtra("navmode", 2).putExtra("timeinmillis", System.currentTimeMillis())).setup().get();
        ScreenFixture.settle();
        ((android.widget.SearchView) Shadows.shadowOf(screen).getOptionsMenu().findItem(R.id.search).getActionView()).setQuery("7352", true);
        ScreenFixture.settle();
        // Worked number: of the orders 7341 and 7352 only 7352 matches, so the list has 1 row.
        assertEquals(1, screen.listView.getAdapter().getCount());
    }
}
