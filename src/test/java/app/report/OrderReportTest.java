/*
 * Checks the order's printed output: the PDF that PrintController writes and the receipt text it
 * shares. Each test seeds the fixture order and calls PrintController directly with a bare
 * activity. PDFs are read back through text, which joins the text of every page. The tests cover
 * the default layout, a long order that spills onto more pages, each report model chosen by a
 * setting, and receipts before and after a title is paid. Receipt text is taken from the chooser
 * intent that the print call starts.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;

import app.boleto.PrintController;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;

/** The order's PDF that the order screen's print menu writes (PrintController). */
@RunWith(RobolectricTestRunner.class)
public class OrderReportTest {

    @After
    public void reset() {
        // Clears the static caches, including the report-model settings that some tests change.
        ReportFixture.reset();
    }

    /**
     * Extracts the text of every page, with a newline after each page. Adjacent cells come out
     * with no separator, so the tests match values run together.
     */
    public static String text(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs from 1 up to and including the page
        // count.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    @Test
    public void printMenuWritesTheOrderPdf() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        SalesOrder order = ReportFixture.order(db);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PrintController.printReportFile(activity, order);

        // printReportFile writes the PDF into the shared directory, and exactly one PDF must be
        // there after one print.
        File[] pdfs = PdfShareUtils.getSharedDir().listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        String text = text(pdfs[0]);
        assertTrue(text, text.contains(ReportFixture.CUSTOMER));
        // Items with the unit price in the user's decimal places (2 by default), and the totals.
        assertTrue(text, text.contains(ReportFixture.ITEM_1 + "32.507.50"));
        assertTrue(text, text.contains(ReportFixture.ITEM_2 + "100.404.00"));
        assertTrue(text, text.contains("11.50"));
        // The order's payment method, by the name that the data layer loads.
        String charge = ((PaymentMethod) db.loadFormasCobranca(order.userId, "").get(0)).label;
        assertTrue(text, !charge.isEmpty() && text.contains(charge));
    }

    @Test
    public void receiptTextForTheBluetoothPrinter() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        SalesOrder order = ReportFixture.order(db);
        // The note is set on the first item and saved, so the receipt must read it from the stored
        // item.
        OrderItem2 noted = (OrderItem2) order.items.get(0);
        noted.internalNote = "Entregar cedo";
        db.saveOrderItem(noted);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The receipt of the default printer model (30 columns), as the print dialog shares it.
        PrintController.shareText(activity, order);

        // shareText starts a chooser, and the receipt text is the EXTRA_TEXT of the intent wrapped
        // inside the chooser.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(ReportFixture.CUSTOMER));
        // The receipt prints names in upper case, so the item is matched in upper case.
        assertTrue(text, text.contains(ReportFixture.ITEM_1.toUpperCase()));
        assertTrue(text, text.contains("11.50"));
        // The item's internal note is printed by default (field 61).
        assertTrue(text, text.contains("ENTREGAR CEDO"));
    }

    @Test
    public void longOrderGoesOnToMorePages() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        SalesOrder order = ReportFixture.order(db);
        // Adds 80 one-unit items at 1.00 to the saved order. order2 continues from 2, after the
        // fixture's items at 0 and 1.
        for (int i = 0; i < 80; i++) {
            OrderItem2 item = ReportFixture.item(db, "Item " + i + " x", 1, 1);
            item.orderId = order.orderId;
            item.order2 = 2 + i;
            db.saveOrderItem(item);
        }

        File pdf = File.createTempFile("order", ".pdf");
        // Builds the PDF in memory rather than through the print menu, so the file is written to a
        // temp file the test controls.
        Files.write(pdf.toPath(), PrintController.buildReportStream(RuntimeEnvironment.getApplication(), order, db).toByteArray());

        String text = text(pdf);
        assertTrue(new PdfReader(pdf.getPath()).getNumberOfPages() > 1);
        // Every row is printed once, none lost or repeated at the break, and the totals follow.
        for (int i = 0; i < 80; i++) {
            // A split with limit -1 keeps trailing empty parts, so length - 1 is the number of
            // occurrences. The trailing " x" keeps "Item 1 x" from matching inside "Item 10 x".
            assertEquals("Item " + i, 1, text.split("Item " + i + " x", -1).length - 1);
        }
        // The last occurrence of the total must come after the last item row, so the totals are
        // printed after the rows.
        assertTrue(text, text.lastIndexOf("11.50") > text.indexOf("Item 79 x"));
    }

    @Test
    public void everyReportModelHoldsTheOrder() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        SalesOrder order = ReportFixture.order(db);
        String charge = ((PaymentMethod) db.loadFormasCobranca(order.userId, "").get(0)).label;
        String terms = PaymentTerms.getDefault().name;
        // Models "2", "4" and "6" are picked through the modelo_relatorio setting, which the
        // report builder reads on each call.
        for (String model : new String[]{"2", "4", "6"}) {
            SettingsCache.setSetting("modelo_relatorio", model);
            File pdf = File.createTempFile("order", ".pdf");
            Files.write(pdf.toPath(), PrintController.buildReportStream(RuntimeEnvironment.getApplication(), order, db).toByteArray());
            String text = text(pdf);
            assertTrue(model + text, text.contains(ReportFixture.CUSTOMER));
            assertTrue(model + text, text.contains(ReportFixture.ITEM_1) && text.contains(ReportFixture.ITEM_2));
            // Each model must print the total, the payment method's label and the default payment
            // term's name.
            assertTrue(model + text, text.contains("11.50") && text.contains(charge) && text.contains(terms));
        }
    }

    /** The receipt text of an order in three open titles (printers 8 and 3): nothing paid, then its first title paid. */
    @Test
    public void receiptTextTellsWhatWasPaidAndWhatIsLeft() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        SalesOrder order = ReportFixture.order(db);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<PaymentTitle> titles = new java.util.ArrayList<>();
        // Three open titles of 4, 4 and 3.50 sum to the order's 11.50.
        for (double value : new double[]{4, 4, 3.5}) {
            PaymentTitle title = new PaymentTitle();
            title.orderId = order.orderId;
            title.companyId = order.companyId;
            title.titleValue = title.balance = value;
            db.saveTitulo(title);
            titles.add(title);
        }
        // On pass 0 nothing is paid. Pass 0 ends by settling the first title for 4, so pass 1
        // checks the paid receipt.
        for (int paid = 0; paid < 2; paid++) {
            for (String model : new String[]{"8", "3"}) {
                // Receipt models 8 and 3 are picked through the modelo_relatorio_bluetooth
                // setting.
                SettingsCache.setSetting("modelo_relatorio_bluetooth", model);
                PrintController.shareText(activity, order);
                Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
                String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).toUpperCase();
                // Formatting the paid label with an empty value leaves only its label. That label
                // must appear only after the payment.
                assertEquals(model + text, paid == 1, text.contains(activity.getString(R.string.valor_pago_s, "").toUpperCase()));
                // After the payment the receipt shows 4 paid and 11.50 - 4 = 7.50 left.
                assertEquals(model + text, paid == 1, text.contains(activity.getString(R.string.valor_pago_s, PdfShareUtils.formatCurrency(4)).toUpperCase())
                        && text.contains(activity.getString(R.string.valor_saldo_s, PdfShareUtils.formatCurrency(7.5)).toUpperCase()));
            }
            Settlement payment = new Settlement();
            payment.amountPaid = 4;
            // The title's balance is set to zero before saveBaixa stores the settlement of 4.
            titles.get(0).balance = 0;
            db.saveBaixa(titles.get(0), payment, null, true);
        }
    }
}
