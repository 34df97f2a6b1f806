/*
 * Builds a load report on a PdfCanvas from the current company profile, a SalesRepSummary and a
 * list of CargaItem rows. The constructor binds the profile and a new PdfDocument and loads the
 * fonts. Drawing then goes through the inherited cursor, where each advanceCursor call moves down
 * a line and supplies the y for the next text. addItemRow accumulates the item count and volume
 * sum that drawTotals prints, and drawColumnHeaders puts titles at the same x positions as the
 * rows. Every drawing method except drawTotals catches its own exceptions and prints the stack
 * trace.
 */
package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import app.db.CargaItem;
import app.db.CompanyProfile;
import app.db.SalesRepSummary;
import app.pdf.PdfCanvas;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import app.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

// Load report PDF: company header, column titles, item rows and totals.
public final class LoadReportPdf extends ReportBase
{
    public ByteArrayOutputStream pdfBuffer;
    public PdfCanvas canvas;
    /**
     * Running sums that addItemRow fills and drawTotals reads; nothing in this class resets them,
     * so one instance covers one report.
     */
    public double totalVolumes = 0.0;
    public int totalItems = 0;
    public final List items;
    public final SalesRepSummary loadInfo;

    public LoadReportPdf(Context context, SalesRepSummary loadInfo, List items)
    {
        this.context = context;

        this.items = items;
        this.loadInfo = loadInfo;

        int color = PdfShareUtils.blueColor;
        int counter = CompanyProfile.current().counter;
        int mode = CompanyProfile.current().mode;

        // reportData supplies every company field that drawHeader prints.
        reportData = CompanyProfile.current();

        pdfWriter = new PdfDocument();

        loadFonts();
    }

    public final void drawTotals()
    {
        advanceCursor();
        // The count and the volume sum share one line at x 10 and x 100. With quantities 2 and 3.5
        // over two rows it prints 2 items and 5.5 volumes, and the pattern #.## keeps at most two
        // decimals.
        ReportBase.drawText(canvas, 10.0f, cursorY, String.format(VMApp.currentApp.getString(R.string.s_itens), Integer.valueOf(totalItems)), 0, fontSize, boldFont);
        ReportBase.drawText(canvas, 100.0f, cursorY, String.format(VMApp.currentApp.getString(R.string.s_volumes), PdfShareUtils.formatWithPattern("#.##", totalVolumes)), 0, fontSize, boldFont);
        // The app name goes one line lower, in size 8.
        drawTextWithFont(canvas, 10.0f, advanceCursor(), VMApp.getAppName(), 0, 8);
    }

    public final void drawHeader()
    {
        try {
            // Text starts to the right of the logo when one exists: a thumbWidth of 80 puts the
            // header at x 100, and without a logo it starts at x 10.
            int left = hasImage() ? thumbWidth + 20 : 10;
            PdfCanvas canvas = this.canvas;
            float xPos = left;

            ReportBase.drawText(canvas, xPos, advanceCursor(), PdfShareUtils.firstNonEmpty(this.reportData.name, VMApp.currentApp.getString(R.string.nome_da_empresa_nao_definido)), 0, 12, boldFont);

            // remaining tracks how much of the logo height the text lines have not yet covered;
            // each optional line drawn below subtracts one lineStep.
            int remaining = imageTop - lineStep;
            boolean noTaxId = this.reportData.taxId.isEmpty();
            String dateText = "";

            // The tax line is drawn only when taxId is set; docType and the state registration
            // join it only when they are non-empty.
            if (!noTaxId) {
                String line = new StringBuilder().append(this.reportData.docType.equals("") ? "" : this.reportData.docType + ": ")
                        .append(this.reportData.taxId.equals("") ? "" : this.reportData.taxId).append(" ")
                        .append(this.reportData.stateRegistration.equals("") ? "" : VMApp.currentApp.getString(R.string.ie1) + this.reportData.stateRegistration).toString();
                drawTextWithFont(this.canvas, xPos, advanceCursor(), line, 0, fontSize);
                remaining -= lineStep;
            }

            if (!this.reportData.address.isEmpty()) {
                String line = VMApp.currentApp.getString(R.string.endereco1) + this.reportData.address + context.getString(R.string.nro) + this.reportData.addressNumber
                        + " " + context.getString(R.string.bairro1) + this.reportData.district + "-" + context.getString(R.string.cidade1)
                        + this.reportData.city + "-" + this.reportData.stateId;
                drawTextWithFont(this.canvas, xPos, advanceCursor(), line, 0, fontSize);
                remaining -= lineStep;
            }

            // phone2 and email appear only inside this line, so they are left out whenever phone
            // is empty.
            if (!this.reportData.phone.isEmpty()) {
                String pattern = context.getString(R.string.rel_fones_email);
                Object[] args = new Object[3];
                CompanyProfile profile = this.reportData;
                args[0] = profile.phone;
                args[1] = profile.phone2;
                args[2] = profile.email;
                String line = String.format(pattern, args);
                drawTextWithFont(this.canvas, xPos, advanceCursor(), line, 0, fontSize);
                remaining -= lineStep;
            }

            // leave room below the logo
            if (hasImage()) {
                // Worked example: imageTop 60 and lineStep 10 give remaining 50; after all three
                // optional lines it is 20, so the cursor moves 20 more.
                advanceCursorBy(remaining);
            }

            advanceCursorBy(5);

            ReportBase.drawText(this.canvas, 306.0f, advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_carregamento1) + " - " + loadInfo.description, 1, fontSize, boldFont);

            PdfCanvas dateCanvas = this.canvas;
            // dateY is the title's line, so the date prints at x 10 on the same line as the report
            // title.
            float dateY = this.cursorY;
            Date date = new Date();

            if (date.getTime() != 0L) {
                try {
                    // A formatting failure leaves dateText empty instead of stopping the header.
                    dateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {}
            }

            ReportBase.drawText(dateCanvas, 10.0f, dateY, dateText, 0, fontSize, regularFont);

            ReportBase.drawText(this.canvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addItemRow(CargaItem item)
    {
        advanceCursor();

        try {
            double volumes = this.totalVolumes;
            double quantity = item.quantity;

            // Totals are updated before the cells are drawn, so a row whose drawing throws is
            // still counted.
            this.totalVolumes = volumes + quantity;
            this.totalItems++;

            // Quantity uses alignment 2 at x 70, the same as its column header, and the unit id
            // goes through padRight with width 10.
            ReportBase.drawText(canvas, 70.0f, cursorY, PdfShareUtils.formatWithPattern("#,####0.####", quantity), 2, fontSize, this.regularFont);
            ReportBase.drawText(canvas, 80.0f, cursorY, PdfShareUtils.padRight(10, item.unitId), 0, fontSize, this.regularFont);
            ReportBase.drawText(canvas, 150.0f, cursorY, item.reference, 0, fontSize, this.regularFont);
            ReportBase.drawText(canvas, 220.0f, cursorY, item.description, 0, fontSize, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawColumnHeaders()
    {
        try {
            advanceCursor();

            // These x positions (70, 80, 150, 220) match addItemRow, which keeps each title over
            // its column.
            ReportBase.drawText(canvas, 70.0f, cursorY, context.getString(R.string.qtde), 2, fontSize, regularFont);
            ReportBase.drawText(canvas, 80.0f, cursorY, context.getString(R.string.res_unid), 0, fontSize, regularFont);
            ReportBase.drawText(canvas, 150.0f, cursorY, context.getString(R.string.rel_codigo), 0, fontSize, regularFont);
            ReportBase.drawText(canvas, 220.0f, cursorY, context.getString(R.string.descricao), 0, fontSize, regularFont);

            ReportBase.drawText(canvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, fontSize, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
