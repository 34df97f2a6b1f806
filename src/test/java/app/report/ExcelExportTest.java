/*
 * Drives the spreadsheet export screen with chosen boxes ticked, waits for it to start its next
 * activity, then reads the XLS files it wrote to the shared directory as flattened cell text.
 * Another test publishes a catalogue through the share screen, deletes or deactivates the exported
 * rows, and pastes the code into the receive screen. It then checks that the import brings those
 * rows back. One test builds catalogue and price-table PDFs and looks for a product code in each.
 * The sheet tests check that specific values sit in adjacent cells.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.DatabaseHelper;
import com.lannotro.backup.google.ImportCatalogoFileActivity;
import com.lannotro.vendas.ExportarImportarActivity;
import com.lannotro.vendas.FireShareActivity;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.VMApp;

/** The spreadsheet export screen: the ticked tables are written as XLS files and shared. */
@RunWith(RobolectricTestRunner.class)
public class ExcelExportTest {

    @After
    public void reset() {
        ReportFixture.reset();
    }

    /**
     * Flattens every sheet into one string: each cell's contents followed by '|', and a newline
     * after each row, so a row with cells A and 3 reads "A|3|". A check for "|A|" therefore
     * matches only when A is not the first cell of its row. The workbook is closed before the text
     * is returned.
     */
    static String cells(File xls) throws Exception {
        Workbook book = Workbook.getWorkbook(xls);
        StringBuilder text = new StringBuilder();
        for (Sheet sheet : book.getSheets()) {
            for (int row = 0; row < sheet.getRows(); row++) {
                for (Cell cell : sheet.getRow(row)) text.append(cell.getContents()).append('|');
                text.append('\n');
            }
        }
        book.close();
        return text.toString();
    }

    @Test
    public void exportWritesTheTickedTables() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        // The fixture order provides the customer and both items that the sheets below are
        // searched for.
        ReportFixture.order(db);
        ExportarExcelActivity screen = Robolectric.buildActivity(ExportarExcelActivity.class).setup().get();
        screen.exportPedidosItens.setChecked(true);
        screen.exportFotosProdutos.setChecked(false);

        // Drains activities started during setup, so the later peek sees only the one the export
        // starts.
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) { }
        // Exportar, then the positive button of the confirmation dialog that follows.
        ScreenFixture.button(screen, "Exportar").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File customers = new File(PdfShareUtils.getSharedDir(), VMApp.currentApp.getString(R.string.clientes_xls));
        File items = new File(PdfShareUtils.getSharedDir(), VMApp.currentApp.getString(R.string.vendasitens_xls));
        // The export's next started activity is taken as the sign that writing is done, and only
        // then are the files opened.
        ScreenFixture.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);

        assertTrue(customers.getName(), customers.getName().endsWith(".xls"));
        String text = cells(customers);
        assertTrue(text, text.contains("|" + ReportFixture.CUSTOMER + "|"));
        text = cells(items);
        // Customer, item and values must be neighbouring cells in one row of the items sheet, in
        // this order.
        assertTrue(text, text.contains("|" + ReportFixture.CUSTOMER + "|3|" + ReportFixture.ITEM_1 + "|3.0|2.50|"));
        assertTrue(text, text.contains("|" + ReportFixture.ITEM_2 + "|10.0|0.40|"));
    }

    @Test
    public void sharedCodeBringsTheCatalogBackIntoTheImport() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        ReportFixture.order(db);
        FireShareActivity share = Robolectric.buildActivity(FireShareActivity.class).setup().get();
        share.exportProdutos.setChecked(true);
        share.exportClientes.setChecked(true);
        // Publishing asks for confirmation; the code field fills when the share finishes, which
        // the wait below relies on.
        share.publishButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenFixture.waitFor(() -> share.codeText.getText().length() > 0);
        String code = share.codeText.getText().toString();
        assertTrue(code, !code.isEmpty());

        // The product is deleted after the export, then the code is pasted in Receive.
        // As the product list deletes: a product is deleted, or only deactivated where orders name it.
        String id = "select idmaterial from produtos where ds_mat = ?";
        // Product ids are looked up by description each time; deleting takes a loaded product
        // while deactivating takes an id.
        db.deleteProduto(db.loadProduto(DatabaseUtils.longForQuery(db.getReadableDatabase(), id, new String[]{ReportFixture.ITEM_1})));
        db.setProductActive(DatabaseUtils.longForQuery(db.getReadableDatabase(), id, new String[]{ReportFixture.ITEM_2}), false);
        String customers = "select count(*) from empresas where nome = ?";
        String[] customer = {ReportFixture.CUSTOMER};
        // Reuses the count query with count(*) swapped for idempresa to find the customer's id.
        db.deleteEmpresa(db.getEmpresa(DatabaseUtils.longForQuery(db.getReadableDatabase(), customers.replace("count(*)", "idempresa"), customer)));
        // These zero counts show the rows are gone, so the counts of one after the import come
        // from the import itself.
        assertEquals(0, DatabaseUtils.longForQuery(db.getReadableDatabase(), customers, customer));
        String sql = "select count(*) from produtos where ds_mat = ?";
        String[] item = {ReportFixture.ITEM_1};
        assertEquals(0, DatabaseUtils.longForQuery(db.getReadableDatabase(), sql, item));
        ExportarImportarActivity receive = Robolectric.buildActivity(ExportarImportarActivity.class).setup().get();
        // Drains again so the wait below sees only the activity the receive button starts.
        while (Shadows.shadowOf(receive).getNextStartedActivity() != null) { }
        receive.receiveButton.performClick();
        AlertDialog paste = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) paste.findViewById(R.id.txt_input_text_app)).setText("https://links.example/" + code);
        // Confirms the paste; the text given is a link whose last part is the code.
        paste.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenFixture.waitFor(() -> Shadows.shadowOf(receive).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(receive).getNextStartedActivity();
        // Receive hands over to the catalogue import screen, which is then built from that same
        // intent.
        assertEquals(ImportCatalogoFileActivity.class.getName(), next.getComponent().getClassName());

        // The import screen's button, then "Continuar" once the warning is ticked.
        ImportCatalogoFileActivity importer = Robolectric.buildActivity(ImportCatalogoFileActivity.class, next).setup().get();
        importer.findViewById(R.id.btnRestore).performClick();
        // Controls are searched in the confirmation dialog's view tree: the first checkbox found,
        // then the button labelled with the continuar string.
        View confirm = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        ScreenFixture.find(confirm, CheckBox.class, null).setChecked(true);
        ScreenFixture.find(confirm, Button.class, importer.getString(R.string.continuar)).performClick();
        String[] second = {ReportFixture.ITEM_2};
        // Waits until ITEM_1 exists again and ITEM_2 is active again ('S'), both restored by the
        // one import.
        ScreenFixture.waitFor(() -> DatabaseUtils.longForQuery(db.getReadableDatabase(), sql, item) == 1
                && DatabaseUtils.longForQuery(db.getReadableDatabase(), sql + " and ativo = 'S'", second) == 1);
        assertEquals(1, DatabaseUtils.longForQuery(db.getReadableDatabase(), sql, item));
        assertEquals(1, DatabaseUtils.longForQuery(db.getReadableDatabase(), sql + " and ativo = 'S'", second));
        // The customer's return is waited for separately before its count is asserted.
        ScreenFixture.waitFor(() -> DatabaseUtils.longForQuery(db.getReadableDatabase(), customers, customer) == 1);
        assertEquals(1, DatabaseUtils.longForQuery(db.getReadableDatabase(), customers, customer));
    }

    @Test
    public void catalogueAndPriceTablePdfsPrintTheProductCode() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        app.db.Product flour = new app.db.Product();
        flour.reference = "FT3";
        flour.description = "Farinha de trigo 5kg";
        flour.salePrice = 18.5;
        db.saveProduto(flour, true);
        app.db.PriceTable table = new app.db.PriceTable();
        table.tableName = "VAREJO";
        table.tableType = "A";
        table.serverId = app.db.CompanyProfile.current().userId;
        db.savePriceTable(table);

        // As a send list's View makes them: the catalogue in list layout, the price table in grid.
        app.db.DocumentSettings catalogue = new app.db.DocumentSettings();
        catalogue.sendType = "PT";
        catalogue.reportModel = "L";
        // createExportFile builds the file from the settings object: sendType PT with list model L
        // here, then T with grid model G and a price table id below; text() extracts the PDF text.
        String text = OrderReportTest.text(app.helpers.AppHelpers.createExportFile(catalogue));
        assertTrue(text, text.contains("FT3"));
        app.db.DocumentSettings prices = new app.db.DocumentSettings();
        prices.sendType = "T";
        prices.reportModel = "G";
        // Ties the price-table PDF to the table saved above by its id.
        prices.priceTableId = table.tableId;
        text = OrderReportTest.text(app.helpers.AppHelpers.createExportFile(prices));
        assertTrue(text, text.contains("FT3"));
    }

    /** The orders sheet names each order's payment method and terms, beside the terms' reference. */
    @Test
    public void ordersSheetNamesThePaymentMethodAndTerms() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        app.db.SalesOrder order = ReportFixture.order(db);
        ExportarExcelActivity screen = Robolectric.buildActivity(ExportarExcelActivity.class).setup().get();
        screen.exportPedidos.setChecked(true);
        screen.exportFotosProdutos.setChecked(false);
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) { }
        ScreenFixture.button(screen, "Exportar").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenFixture.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        String text = cells(new File(PdfShareUtils.getSharedDir(), VMApp.currentApp.getString(R.string.vendas_xls)));
        // Method and terms are loaded by the ids the fixture order holds.
        app.db.PaymentTerms terms = db.getPaymentConditionById(order.paymentTermId);
        String charge = db.loadPaymentMethod(order.chargeId).label;
        // The non-empty checks keep the contains test from matching empty cells, since "|" + "" +
        // "|" would match any blank column.
        assertTrue(text, !charge.isEmpty() && !terms.alias.isEmpty() && text.contains("|" + charge + "|" + terms.alias + "|" + terms.name + "|"));
    }

    /** The customers sheet gives each customer the code of the wallet that holds it. */
    @Test
    public void customersSheetNamesTheCustomersWallet() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        ReportFixture.order(db);
        app.db.Wallet wallet = new app.db.Wallet();
        wallet.reference = "CN1";
        wallet.walletName = "CARTEIRA NORTE";
        db.saveWallet(wallet);
        // SaleSummary carries the wallet-customer link here: totalExpense holds the wallet id and
        // totalSaved holds the customer id found by name.
        app.db.SaleSummary link = new app.db.SaleSummary();
        link.totalExpense = wallet.id;
        link.totalSaved = DatabaseUtils.longForQuery(db.getReadableDatabase(), "select idempresa from empresas where nome = ?", new String[]{ReportFixture.CUSTOMER});
        db.saveCarteiraEmpr(link, db.getWritableDatabase());
        ExportarExcelActivity screen = Robolectric.buildActivity(ExportarExcelActivity.class).setup().get();
        // Only the photos box changes; the customers sheet is read below without ticking anything.
        screen.exportFotosProdutos.setChecked(false);
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) { }
        ScreenFixture.button(screen, "Exportar").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenFixture.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        String text = cells(new File(PdfShareUtils.getSharedDir(), VMApp.currentApp.getString(R.string.clientes_xls)));
        assertTrue(text, text.contains("|" + ReportFixture.CUSTOMER + "|") && text.contains("|CN1|"));
    }

    /** The settlements sheet shows each settlement's receipt method. */
    @Test
    public void settlementsSheetShowsTheReceiptMethod() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        app.db.Settlement payment = new app.db.Settlement();
        payment.amountPaid = 10;
        payment.settleDate = app.ui2.DateValue.today();
        payment.paymentForm = "PIX";
        // Saved against a fresh, empty PaymentTitle; only the settlement's receipt method is
        // checked in the export.
        db.saveBaixa(new app.db.PaymentTitle(), payment, null, false);
        ExportarExcelActivity screen = Robolectric.buildActivity(ExportarExcelActivity.class).setup().get();
        screen.exportTitulosBaixas.setChecked(true);
        screen.exportFotosProdutos.setChecked(false);
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) { }
        ScreenFixture.button(screen, "Exportar").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenFixture.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        String text = cells(new File(PdfShareUtils.getSharedDir(), VMApp.currentApp.getString(R.string.titulosbaixas_xls)));
        // PIX must fill a cell of its own.
        assertTrue(text, text.contains("|PIX|"));
    }
}
