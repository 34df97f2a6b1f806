/*
 * Writes a PDF statement of category values to a file, with a company header, one indented line
 * per category and a closing block of income, expenses and balance. export stores the entries and
 * the three totals in fields, opens the document and then calls drawHeader, drawColumnHeaders,
 * drawEntry for each entry and drawTotals, all drawing through one PdfCanvas. Every draw step
 * reads or moves the shared cursorY inherited from ReportBase, so the vertical layout depends on
 * that call order. The totals are printed exactly as passed in, and nothing here recomputes them
 * from the entries.
 */
package app.report;

import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;

import app.db.Category;
import app.db.CompanyProfile;
import app.pdf.PdfDocument;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class CashFlowReport extends ReportBase {
    public double balance;
    public List rows;
    public double income;
    public List entries;
    public double expenses;

    /**
     * Draws a category name and its budget, right at x 460, on the current cursor line without
     * moving the cursor; export advances it after each entry. Any exception is dropped with no
     * log, so a failed entry leaves an empty line while the loop goes on.
     */
    public final void drawEntry(PdfCanvas pdfCanvas, Category entry) {
        try {
            // Indent the name by the category level
            drawTextWithFont(pdfCanvas, entry.maxValue * 15 + 15, this.cursorY, entry.categoryName, 0, 8);
            drawText(pdfCanvas, 460.0f, this.cursorY, PdfShareUtils.formatDecimal(entry.budget), 2, 8, this.regularFont);
        } catch (Exception e) {}
    }

    /**
     * Draws the separator on the line export left after the last entry, then the item count, a row
     * of three labels, a row of their values and the app name. It reads entries, income, expenses
     * and balance from fields, so export must set them first. It has no catch of its own, so
     * errors reach export's handler.
     */
    public final void drawTotals(PdfCanvas pdfCanvas) {
        drawText(pdfCanvas, 10.0f, advanceCursorBy(0), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        float advanceCursor = advanceCursor();
        Object[] args = new Object[1];
        args[0] = Integer.valueOf(entries.size());
        // entries.size() is passed twice, once to choose the plural form and once as the format
        // argument, so 3 entries fill the qtde_itens form for 3 with the number 3.
        drawText(pdfCanvas, 10.0f, advanceCursor, VMApp.getPluralString(R.plurals.qtde_itens, entries.size(), entries.size()), 0, 8, this.boldFont);
        // The label row and the value row each start with one advanceCursor() call, and their
        // other two cells are placed with advanceCursorBy(0).
        drawText(pdfCanvas, 200.0f, advanceCursor(), VMApp.currentApp.getString(R.string.receita1), 1, 8, this.regularFont);
        drawText(pdfCanvas, 300.0f, advanceCursorBy(0), VMApp.currentApp.getString(R.string.despesa1), 1, 8, this.regularFont);
        drawText(pdfCanvas, 400.0f, advanceCursorBy(0), VMApp.currentApp.getString(R.string.saldo), 1, 8, this.regularFont);
        drawText(pdfCanvas, 200.0f, advanceCursor(), PdfShareUtils.formatCurrencyDecimals(2, this.income), 1, 8, this.boldFont);
        drawText(pdfCanvas, 300.0f, advanceCursorBy(0), PdfShareUtils.formatCurrencyDecimals(2, this.expenses), 1, 8, this.boldFont);
        drawText(pdfCanvas, 400.0f, advanceCursorBy(0), PdfShareUtils.formatCurrencyDecimals(2, this.balance), 1, 8, this.boldFont);
        drawText(pdfCanvas, 10.0f, advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
    }

    /**
     * Draws the company block from CompanyProfile.current() at x 306, one line per advanceCursor()
     * call, then the report title, a timestamp at x 10 and a dashed separator. Any exception,
     * including a missing profile, is printed and the remaining header lines are skipped, leaving
     * the cursor where the failure happened; export still goes on to the column headers.
     */
    public final void drawHeader(PdfCanvas pdfCanvas) {
        try {
            int color = PdfShareUtils.blueColor;
            Object[] args = new Object[3];
            CompanyProfile empresa = CompanyProfile.current();
            drawText(pdfCanvas, 306.0f, this.cursorY, empresa.name, 1, 10, this.boldFont);
            float addressY = advanceCursor();
            // String.valueOf turns a null address into the text "null" rather than throwing.
            StringBuilder sb = new StringBuilder(String.valueOf(empresa.address));
            VMApp app = VMApp.currentApp;
            sb.append(app.getString(R.string.nro));
            sb.append(empresa.addressNumber);
            drawText(pdfCanvas, 306.0f, addressY, sb.toString(), 1, 10, this.boldFont);
            float districtY = advanceCursor();
            String districtFormat = app.getString(R.string.bairro_s_cidade_s_uf_s);
            args[0] = empresa.district;
            args[1] = empresa.city;
            args[2] = empresa.stateId;
            drawText(pdfCanvas, 306.0f, districtY, String.format(districtFormat, args), 1, 10, this.boldFont);
            float phonesY = advanceCursor();
            String phonesFormat = app.getString(R.string.rel_fones_email);
            args = new Object[3];
            args[0] = empresa.phone;
            args[1] = empresa.phone2;
            args[2] = empresa.email;
            drawText(pdfCanvas, 306.0f, phonesY, String.format(phonesFormat, args), 1, 10, this.boldFont);
            drawText(pdfCanvas, 306.0f, advanceCursor(), app.getString(R.string.demonstrativo_receitas_despesas), 1, 11, this.boldFont);
            // The timestamp's Y comes from advanceCursorBy(0), not from a new advanceCursor() call
            // like the lines above it.
            float advanceCursorBy = advanceCursorBy(0);
            Date date = new Date();
            String timestamp;
            if (date.getTime() != 0L) {
                try {
                    // If formatting throws, an empty timestamp is drawn instead, so the date never
                    // stops the header.
                    timestamp = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {
                    timestamp = "";
                }
            } else {
                timestamp = "";
            }
            drawText(pdfCanvas, 10.0f, advanceCursorBy, timestamp, 0, 8, this.regularFont);
            drawText(pdfCanvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the two column titles on one new line, the value title at x 460 to match drawEntry's
     * value column, then a dashed line under them.
     */
    public final void drawColumnHeaders(PdfCanvas pdfCanvas) {
        try {
            drawText(pdfCanvas, 30.0f, advanceCursor(), VMApp.currentApp.getString(R.string.categoria8), 0, 8, this.regularFont);
            drawText(pdfCanvas, 460.0f, advanceCursorBy(0), VMApp.currentApp.getString(R.string.valor1), 2, 8, this.regularFont);
            drawText(pdfCanvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws in a fixed order: header, column headers, a blank line, one line per entry, then
     * totals. Fonts must be loaded before any drawing. Failures are logged and rethrown, and a
     * partly written file can remain.
     */
    public final void export(HomeLstLancSintetico activity, File file, List entries, double income, double expenses, double balance) {
        // These fields are set before any drawing because drawTotals reads the entries and the
        // three totals from this instance, not from parameters.
        this.entries = entries;
        VMApp app = VMApp.currentApp;
        this.context = activity;
        this.income = income;
        this.expenses = expenses;
        this.balance = balance;
        // The field named pdfWriter holds the PdfDocument, while the local variable of the same
        // name holds the PdfWriter bound to the file stream; the finally block closes the document
        // first and then the writer.
        this.pdfWriter = new PdfDocument();
        loadFonts();
        PdfWriter pdfWriter = null;
        try {
            pdfWriter = PdfWriter.getInstance(this.pdfWriter, new FileOutputStream(file));
            this.pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            this.pdfWriter.open();
            PdfCanvas directContent = pdfWriter.getDirectContent();
            drawHeader(directContent);
            drawColumnHeaders(directContent);
            // This extra advanceCursor() leaves a blank line between the column header separator
            // and the first entry.
            advanceCursor();
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                // Each element must be a Category; any other type throws ClassCastException here,
                // outside drawEntry's catch, which aborts the export through the catch below.
                drawEntry(directContent, (Category) it.next());
                advanceCursor();
            }
            drawTotals(directContent);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }
            if (pdfWriter != null) {
                pdfWriter.close();
            }
        }
    }
}
