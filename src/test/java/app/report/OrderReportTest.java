package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import app.boleto.PrintController;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.SalesOrder;
import app.ui2.PdfShareUtils;

/** The order's PDF that the order screen's print menu writes (PrintController). */
@RunWith(RobolectricTestRunner.class)
public class OrderReportTest {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    static String text(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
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
}
