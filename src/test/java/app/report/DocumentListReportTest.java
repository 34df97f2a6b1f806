/*
 * Saves a supplier and one purchase document with one item, then opens the documents list. It
 * checks that the single row shows the site mark. It also checks that the first action of the
 * row's print button writes one PDF naming the supplier, the item, the total and the payment
 * terms.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.SalesDocument;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;

/** The documents list's print button: the document, its supplier and items as PDF. */
@RunWith(RobolectricTestRunner.class)
public class DocumentListReportTest {
    /**
     * Used both as the saved supplier's name and as text the PDF must contain.
     */
    static final String SUPPLIER = "Distribuidora Rio Claro";

    @After
    public void reset() {
        // Resets the shared fixture state after each test.
        ReportFixture.reset();
    }

    @Test
    public void printButtonWritesTheDocumentPdf() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        Company supplier = new Company();
        supplier.name = SUPPLIER;
        db.saveEmpresa(supplier);
        // A purchase of 3 x 2.50, saved as the document screen saves it.
        SalesDocument doc = new SalesDocument();
        doc.type = "PC";
        doc.number = "4471";
        doc.userId = CompanyProfile.current().userId;
        doc.companyId = supplier.idEmpresa;
        // 3 x 2.5 = 7.5; the PDF check below looks for it written as 7.50.
        doc.totalValue = 7.5;
        doc.webDocId = 88;
        doc.paymentTermId = app.db.PaymentTerms.getDefault().id;
        db.saveDocument(doc);
        DocumentItem item = new DocumentItem();
        item.documentId = doc.docId;
        item.materialId = ReportFixture.item(db, ReportFixture.ITEM_1, 2.5, 3).materialId;
        item.quantity = 3;
        item.unitPrice = 2.5;
        item.totalValue = 7.5;
        db.saveDocItem(item);

        HomeLstDoctosFragment screen = Robolectric.buildActivity(HomeLstDoctosFragment.class).setup().get();
        // The list fills asynchronously, so the test waits for a row and then asserts exactly one,
        // which fails if extra documents appear.
        ScreenFixture.waitFor(() -> screen.adapter.getCount() >= 1);
        assertEquals(1, screen.adapter.getCount());

        // The reloaded document keeps its web id: the row shows the site mark.
        View row = screen.adapter.getView(0, null, screen.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.frm_integrado_site).getVisibility());
        // The row's print button offers the PDF's actions; the first opens it.
        row.findViewById(R.id.btn_imprimir).performClick();
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Exactly one PDF in the cache directory, so the file read is the one this click wrote.
        File[] pdfs = SalesReportTest.files(PdfShareUtils.getCacheDirectory(), ".pdf");
        assertEquals(1, pdfs.length);
        String text = OrderReportTest.text(pdfs[0]);
        // Passing the extracted text as the message shows it when the check fails.
        assertTrue(text, text.contains(SUPPLIER) && text.contains(ReportFixture.ITEM_1) && text.contains("7.50"));
        // The document's payment terms, by name.
        assertTrue(text, text.contains(app.db.PaymentTerms.getDefault().name));
    }
}
