/*
 * Checks under Robolectric that the open titles screen's print menu writes the saved instalments
 * both to a PDF in the share cache directory and to a spreadsheet in the shared directory. The
 * test fills the database through ReportFixture, builds the order's instalments with the default
 * payment terms, and opens the screen. Once the list has loaded, it picks items 0 and 5 of the
 * print dialog. Each written file is read back through helpers of the other report tests.
 * ReportFixture.reset runs after each test.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

import app.db.DatabaseHelper;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;

/** The open titles list's print menu: the receivables as PDF and as spreadsheet. */
@RunWith(RobolectricTestRunner.class)
public class TitlesReportTest {

    @After
    public void reset() {
        ReportFixture.reset();
    }

    @Test
    public void printMenuWritesTheOpenTitles() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        SalesOrder order = ReportFixture.order(db);
        // The order's instalments, saved as the order screen saves them.
        for (PaymentTitle title : AppUtils.buildInstallments(order, PaymentTerms.getDefault(), order.totalValue)) {
            title.orderId = order.orderId;
            title.companyId = order.companyId;
            title.userId = order.userId;
            db.saveTitulo(title);
        }
        HomeLstTitulosFragment screen = Robolectric.buildActivity(HomeLstTitulosFragment.class).setup().get();
        // The list fills after setup, so the test polls until a row shows; the exact count of 1
        // then proves the default terms gave a single instalment.
        ScreenFixture.waitFor(() -> screen.adapter.getCount() >= 1);
        assertEquals(1, screen.adapter.getCount());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_imprimir_titulos));
        // Item 0 of the print dialog writes the PDF, the only file expected in the cache
        // directory.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File[] pdfs = SalesReportTest.files(PdfShareUtils.getCacheDirectory(), ".pdf");
        assertEquals(1, pdfs.length);
        String text = OrderReportTest.text(pdfs[0]);
        // The title number is read from the screen's own row, so the check does not depend on how
        // numbers are generated.
        String number = ((PaymentTitle) screen.adapter.getItem(0)).number;
        // Passing the text as the message shows the whole PDF content when a value is missing.
        assertTrue(text, text.contains(number) && text.contains(ReportFixture.CUSTOMER) && text.contains("11.50"));

        // The fifth action (code 32) opens the spreadsheet.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_imprimir_titulos));
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        File[] sheets = SalesReportTest.files(PdfShareUtils.getSharedDir(), ".xls");
        assertEquals(1, sheets.length);
        // The cells come back joined by "|", so each expected run of fields must match adjacent
        // cells; value and balance are both 11.50 because nothing has been paid.
        String cells = ExcelExportTest.cells(sheets[0]);
        // The title's customer, payment method and terms, number, value and balance.
        assertTrue(cells, cells.contains("|" + ReportFixture.CUSTOMER + "|") && cells.contains("|PIX|A vista|" + number + "|11.50|11.50|"));
    }
}
