/*
 * Checks the report screens' outputs by opening each screen as a Robolectric activity over the
 * fixture order. The screens covered are the sales summary, sales by product, the ABC curve,
 * companies, purchase needs and commission. Menu items are picked through onOptionsItemSelected,
 * and a dialog's action by its row. The written PDF or spreadsheet is then found in the cache,
 * shared or docs directory, or through the intent the screen started. Several tests first drain
 * the intents already started, so the next intent read is the one the action just started. The
 * seeded data holds another order of the day besides the fixture's, which is why the sums include
 * 56.50.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui2.PdfShareUtils;
import android.content.Intent;
import android.widget.ListView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import app.db.AbcCurveItem;
import com.lannotro.vendas.drawer.DesignReportActivity;
import com.lannotro.vendas.drawer.HomeCurbaABCActivity;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.drawer.HomeLstRelEmpresasFragment;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.Product;
import app.db.SalesOrder;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;

/** The sales list's reports: the print menu's PDF and the earnings summary's spreadsheet. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportTest {

    @After
    public void reset() {
        ReportFixture.reset();
    }

    /** Picks the menu item, then the action at the given row of the dialog that it opens. */
    static void run(HomeLstVendasSinteticoFragment screen, int menuItem, int action) {
        // The menu item opens a dialog of actions, and the latest dialog is the one the item just
        // opened.
        screen.onOptionsItemSelected(new RoboMenuItem(menuItem));
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        // Drains the main looper so that work posted by the action finishes before the test looks
        // for files.
        ShadowLooper.idleMainLooper();
    }

    static File[] files(File dir, String suffix) {
        // Finds files by suffix. listFiles gives null when the directory does not exist.
        return dir.listFiles((d, name) -> name.endsWith(suffix));
    }

    @Test
    public void printMenuWritesTheSalesPdfAndTheSummarySheet() throws Exception {
        String number = ReportFixture.order(ReportFixture.start()).orderNumber;
        HomeLstVendasSinteticoFragment screen = Robolectric.buildActivity(HomeLstVendasSinteticoFragment.class).setup().get();
        // The list holds the seeded order and the fixture's order, so it must reach two rows.
        ScreenFixture.waitFor(() -> screen.adapter.getCount() >= 2);
        assertEquals(2, screen.adapter.getCount());

        run(screen, R.id.action_imprimir_vendas_sint, 0);
        File[] pdfs = files(PdfShareUtils.getCacheDirectory(), ".pdf");
        assertEquals(1, pdfs.length);
        String text = OrderReportTest.text(pdfs[0]);
        // The customer's row with its payment term, payment method and total, and the sum of both.
        assertTrue(text, text.contains(ReportFixture.CUSTOMER + "A vistaPIX0.0011.50"));
        // 68.00 is the sum of both orders, 56.50 + 11.50.
        assertTrue(text, text.contains("68.00"));

        run(screen, R.id.action_relatorio_resumo_ganhos, 0);
        File[] sheets = files(PdfShareUtils.getSharedDir(), ".xls");
        assertEquals(1, sheets.length);
        String cells = ExcelExportTest.cells(sheets[0]);
        // Today's line sums both orders of the day: the seeded 56.50 and the fixture's 11.50.
        assertTrue(cells, cells.contains("|68.00|"));

        // "Compartilhar texto": the fixture's order by its number and total, and the sum of both.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        run(screen, R.id.action_imprimir_vendas_sint, 2);
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // (?s) lets .* cross newlines. The pattern wants a line that starts with the order's
        // number and ends with 11.50, and a later "Vl total" of 68.00.
        assertTrue(shared, shared.matches("(?s).*\n" + number + " +\\d+ \\S+ +11\\.50\n.*Vl total +68\\.00.*"));
    }

    @Test
    public void salesByProductPdfPrintsEachProductsSumsAndItsDesignerListsTheFields() throws Exception {
        ReportFixture.order(ReportFixture.start());
        HomeLstVendasPorProdutoFragment screen = Robolectric.buildActivity(HomeLstVendasPorProdutoFragment.class).setup().get();
        ScreenFixture.waitFor(() -> screen.adapter.getCount() >= 2);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_imprimir_produtos_vendidos));
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        String text = OrderReportTest.text(files(PdfShareUtils.getCacheDirectory(), ".pdf")[0]);
        // Each product's name, quantity and value, and the value of both.
        assertTrue(text, text.contains(ReportFixture.ITEM_1 + "37.50") && text.contains(ReportFixture.ITEM_2 + "104.00"));
        assertTrue(text, text.contains("11.50"));
        // Its spreadsheet ("Abrir planilha") with each product's code, name and quantity.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_imprimir_produtos_vendidos));
        // Action 5 opens the spreadsheet, and its file name is the last segment of the Uri in the
        // started intent.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        Intent sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String cells = ExcelExportTest.cells(new File(PdfShareUtils.getSharedDir(), sheet.getData().getLastPathSegment()));
        String reference = screen.adapter.getSaleAt(0).unit.reference;
        // A row of the sheet starts with the first sale's product reference followed by its code.
        // The empty check keeps a blank reference from matching any row start.
        assertTrue(cells, !reference.isEmpty() && cells.contains("\n" + reference + "|" + screen.adapter.getSaleAt(0).code + "|"));

        // The report designer that the list's menu opens shows the fields of reports 1 to 4.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_design_report_produtos_vendidos));
        Intent design = Shadows.shadowOf(screen).getNextStartedActivity();
        for (String code : new String[]{"1", "2", "3", "4"}) {
            // The designer's intent is reused with each report code in turn, and each report must
            // list at least five fields.
            DesignReportActivity designer = Robolectric.buildActivity(DesignReportActivity.class, design.putExtra("report_code", code)).setup().get();
            int fields = ((ListView) designer.findViewById(R.id.lvRepDsn)).getAdapter().getCount();
            assertTrue(code + ": " + fields, fields >= 5);
        }
    }

    @Test
    public void abcCurveListsTheCustomersAndProductsAndOpensItsSheet() throws Exception {
        ReportFixture.order(ReportFixture.start());
        HomeCurbaABCActivity screen = Robolectric.buildActivity(HomeCurbaABCActivity.class).setup().get();
        // Customers first: the seeded order's and the fixture's.
        ScreenFixture.waitFor(() -> listed(screen).contains(ReportFixture.CUSTOMER));
        assertTrue(listed(screen), listed(screen).contains(ReportFixture.CUSTOMER));
        // Checking the products button switches the list from customers to products, and the test
        // waits for the new rows.
        screen.produtosButton.setChecked(true);
        ScreenFixture.waitFor(() -> listed(screen).contains(ReportFixture.ITEM_2));
        assertTrue(listed(screen), listed(screen).contains(ReportFixture.ITEM_1) && listed(screen).contains(ReportFixture.ITEM_2));

        // The print menu's first action opens the products' spreadsheet.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_imprimir));
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File sheet = new File(PdfShareUtils.getSharedDir(), view.getData().getLastPathSegment());
        // The first print action must open a spreadsheet, and the sheet must hold the products
        // listed.
        assertTrue(sheet.getName(), sheet.getName().endsWith(".xls"));
        assertTrue(ExcelExportTest.cells(sheet).contains(ReportFixture.ITEM_2));
    }

    @Test
    public void abcCurveKeepsTheCentsOfASaleInTheHundredsOfThousands() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        SalesOrder order = ReportFixture.order(db);
        // A third item of 654,321.37 on the fixture's order.
        OrderItem2 tractor = ReportFixture.item(db, "Trator agricola", 654321.37, 1);
        order.items.add(tractor);
        order.recalculateTotals();
        tractor.orderId = order.orderId;
        tractor.order2 = 2;
        db.saveOrderItem(tractor);
        HomeCurbaABCActivity screen = Robolectric.buildActivity(HomeCurbaABCActivity.class).setup().get();
        ScreenFixture.waitFor(() -> listed(screen).contains(ReportFixture.CUSTOMER));
        screen.produtosButton.setChecked(true);
        // The product rows have loaded once the list starts with the tractor's name.
        ScreenFixture.waitFor(() -> listed(screen).startsWith("Trator agricola|"));
        // The 0.001 tolerance fails if the 0.37 cents are lost or rounded off.
        assertEquals(654321.37, ((AbcCurveItem) screen.abcAdapter.getItem(0)).value, 0.001);
    }

    /** The PDF that the report's job opens once written (in the shared folder or the cache), as text. */
    public static String openedPdf() throws Exception {
        ScreenFixture.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Some jobs wrap the viewer intent in a chooser, so the inner intent is unwrapped to reach
        // the file's Uri.
        if (Intent.ACTION_CHOOSER.equals(view.getAction())) view = view.getParcelableExtra(Intent.EXTRA_INTENT);
        File pdf = new File(PdfShareUtils.getSharedDir(), view.getData().getLastPathSegment());
        // The file is looked up in the shared folder first, then by the same name in the cache
        // directory.
        return OrderReportTest.text(pdf.exists() ? pdf : new File(PdfShareUtils.getCacheDirectory(), pdf.getName()));
    }

    @Test
    public void companiesAndPurchaseNeedsPrintTheirPdfs() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        ReportFixture.order(db);
        HomeLstRelEmpresasFragment companies = Robolectric.buildActivity(HomeLstRelEmpresasFragment.class).setup().get();
        // More than one row means the fixture's customer is listed besides what the seeded data
        // holds.
        ScreenFixture.waitFor(() -> companies.adapter.getCount() > 1);
        // Drains the queue so openedPdf reads the intent started by the print.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        companies.onOptionsItemSelected(new RoboMenuItem(R.id.action_imprimir_empresas));
        String text = openedPdf();
        assertTrue(text, text.contains(ReportFixture.CUSTOMER));

        // A product with 5 in stock and a minimum of 20 is to be bought.
        Product nail = new Product();
        nail.description = "Prego 17x21";
        nail.reference = db.buildProdutosKey(false);
        nail.realStock = 5;
        nail.minStock = 20;
        db.saveItem(nail);
        HomeLstNecessCompraFragment needs = Robolectric.buildActivity(HomeLstNecessCompraFragment.class).setup().get();
        ScreenFixture.waitFor(() -> needs.adapter.getCount() > 0);
        // With 5 in stock and a minimum of 20, the amount to buy is 20 - 5 = 15. The list's item
        // carries it in minPercent.
        assertEquals(15, ((app.db.Discount) needs.adapter.getItem(0)).minPercent, 0.001);
        needs.onOptionsItemSelected(new RoboMenuItem(R.id.action_imprimir_necess_compra));
        text = openedPdf();
        assertTrue(text, text.contains("Prego 17x21"));
    }

    static String listed(HomeCurbaABCActivity screen) {
        StringBuilder names = new StringBuilder();
        // Joins the listed descriptions with '|' after each, so a row can be matched as "name|".
        for (int i = 0; i < screen.abcAdapter.getCount(); i++) names.append(((AbcCurveItem) screen.abcAdapter.getItem(i)).description).append('|');
        return names.toString();
    }

    @Test
    public void commissionReportHeaderPrintsTheRepresentedCompanysAddressPhonesAndEmail() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        ReportFixture.order(db);
        // The represented company's profile is filled in and saved so the report header has every
        // field to print.
        app.db.CompanyProfile company = app.db.CompanyProfile.current();
        company.address = "Rua das Palmeiras";
        company.addressNumber = "742";
        company.district = "Centro";
        company.city = "Campinas";
        company.stateId = "SP";
        company.phone = "(19) 3232-4545";
        company.phone2 = "(19) 99876-5432";
        company.email = "vendas@palmeiras.com.br";
        db.saveUsuario(company);
        com.lannotro.vendas.drawer.HomeLstComissaoPorProduto screen = Robolectric.buildActivity(com.lannotro.vendas.drawer.HomeLstComissaoPorProduto.class).setup().get();
        ScreenFixture.settle();
        // Drains earlier intents so the wait below reacts only to the intent the print starts.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_imprimir_comissao));
        // Once written, the job opens the PDF that it wrote among the documents.
        ScreenFixture.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The commission PDF is read from the docs directory, where this job writes it, not from
        // the cache.
        String text = OrderReportTest.text(files(PdfShareUtils.getDocsDir(), ".pdf")[0]);
        // The header joins street and number with ", nº ", then prints district, city and state on
        // one line and both phones with the e-mail on another.
        assertTrue(text, text.contains("Rua das Palmeiras, nº 742"));
        assertTrue(text, text.contains("Bairro: Centro Cidade: Campinas UF: SP"));
        assertTrue(text, text.contains("Fones: (19) 3232-4545 (19) 99876-5432 E-mail: vendas@palmeiras.com.br"));
    }

    /** The sales summary's spreadsheet names each order's payment method and terms. */
    @Test
    public void salesSummarySheetNamesThePaymentMethodAndTerms() throws Exception {
        ReportFixture.order(ReportFixture.start());
        HomeLstVendasSinteticoFragment screen = Robolectric.buildActivity(HomeLstVendasSinteticoFragment.class).setup().get();
        ScreenFixture.waitFor(() -> screen.adapter.getCount() >= 2);
        // Action 5 of the summary's print dialog writes the spreadsheet into the shared directory.
        run(screen, R.id.action_imprimir_vendas_sint, 5);
        String cells = ExcelExportTest.cells(files(PdfShareUtils.getSharedDir(), ".xls")[0]);
        // The customer's cell is followed by the payment method, then the payment terms.
        assertTrue(cells, cells.contains("|" + ReportFixture.CUSTOMER + "|PIX|A vista|"));
    }
}
