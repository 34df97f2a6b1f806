/*
 * Builds the order attachments with the three writers the e-mail job uses and reads each file
 * back. It reloads a fixture order from the database and attaches its customer record before
 * exporting. The spreadsheet and CSV are checked by cell text, and the JSON by its items array.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.report2.PedidoReport;
import app.report2.SalesOrderExporter;

/** The spreadsheet, CSV and JSON files that the e-mail sending attaches to an order, as BackgroundJob builds them. */
@RunWith(RobolectricTestRunner.class)
public class OrderAttachmentsTest {

    @After
    public void reset() {
        // Clears the static state that ReportFixture.start set up, so the next test starts from a
        // fresh database.
        ReportFixture.reset();
    }

    @Test
    public void orderIsWrittenAsSheetCsvAndJson() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        // Reloads the saved order so the exporters see it as stored, items and all. The customer
        // is set by hand because the loaded order carries only its companyId.
        SalesOrder order = db.loadOrder(ReportFixture.order(db).orderId, null);
        order.customer = db.getEmpresa(order.companyId);

        File xls = File.createTempFile("pedido", ".xls");
        new SalesOrderExporter(order, db, xls).export();
        // ExcelExportTest.cells turns the sheet into text with cells split by '|', so a whole row
        // can be matched as one string.
        String cells = ExcelExportTest.cells(xls);
        assertTrue(cells, cells.contains("|" + ReportFixture.CUSTOMER + "|"));
        // The first item's row holds quantity 3.0, unit price 2.50, two zero columns and the total
        // 7.50 (3 x 2.50).
        assertTrue(cells, cells.contains("|" + ReportFixture.ITEM_1 + "|3.0|2.50|0.00|0.00|7.50|"));

        File csv = File.createTempFile("pedido", ".csv");
        new PedidoReport(order, db, csv).writeReport();
        String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // One line a row, its cells apart by the delimiter.
        assertTrue(text, text.contains(";" + ReportFixture.CUSTOMER + ";"));
        assertTrue(text, text.contains(";" + ReportFixture.ITEM_2 + ";"));

        File json = File.createTempFile("pedido", ".json");
        // The JSON root object wraps the order under the key "CatalogoQuard", and its items sit in
        // the "pedido_itens" array.
        new ReportBuilder4(order, db, json).exportToFile();
        JSONObject content = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8))
                .getJSONObject("CatalogoQuard");
        JSONArray items = content.getJSONArray("pedido_itens");
        assertEquals(2, items.length());
        // Items keep the order they were saved in (order2 0 and 1), so index 1 is the second item,
        // with quantity 10.
        assertEquals(10.0, items.getJSONObject(1).getDouble("qtde"), 0);
        // The item stores only the product's id (idmaterial), so the name is checked by loading
        // that product back.
        assertEquals(db.loadProduto(items.getJSONObject(1).getLong("idmaterial")).description, ReportFixture.ITEM_2);
    }
}
