/*
 * Builds a PDF report of open payment titles into an in-memory byte stream. generate stores its
 * inputs in fields and opens a document. It then draws the company header, the column titles, one
 * row per title and a totals block, moving the shared vertical cursor down between rows. drawItem
 * adds each title's balance and a count to fields that drawTotals prints at the end, so the
 * drawing methods depend on being called in this order.
 */
package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import v4.PdfColor;
import app.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

public final class OpenTitlesReport extends ReportBase {

    /**
     * Chooses the report title: receivable titles versus titles to pay.
     */
    public boolean receivable;
    public List items;
    public DatabaseHelper db;
    /**
     * Running count and balance sum, filled by drawItem and read by drawTotals. Only the
     * constructor sets them to zero.
     */
    public int itemCount;
    public double totalValue;

    public OpenTitlesReport() {
        itemCount = 0;
        totalValue = 0;
        receivable = false;
    }

    public final ByteArrayOutputStream generate(Context context, List items, DatabaseHelper db, boolean receivable) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        this.receivable = receivable;
        this.items = items;
        this.db = db;
        this.context = context;
        this.pdfWriter = new PdfDocument();
        loadFonts();
        // On any exception the stack trace is printed and the stream is still returned, holding
        // whatever was written before the failure.
        try {
            PdfWriter writer = PdfWriter.getInstance(this.pdfWriter, output);
            this.pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            this.pdfWriter.open();

            PdfCanvas canvas = writer.getDirectContent();
            drawHeader(canvas);
            drawColumnTitles(canvas);

            // One cursor advance separates the column titles from the first row, and another
            // follows each row, so every title is drawn on its own line.
            advanceCursor();
            for (PaymentTitle item : (List<PaymentTitle>) items) {
                drawItem(canvas, item);
                advanceCursor();
            }

            drawTotals(canvas);

            this.pdfWriter.close();
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return output;
    }

    /**
     * Prints the current company's name, address, district and city, and contact lines, then the
     * report title, a timestamp, a divider and fixed filter labels. An exception at any step is
     * printed, and the remaining header lines are skipped.
     */
    public final void drawHeader(PdfCanvas canvas) {
        try {
            int colorBlue = PdfShareUtils.blueColor;
            CompanyProfile company = CompanyProfile.current();
            drawText(canvas, 306, this.cursorY, company.name, 1, 10, this.boldFont);
            drawText(canvas, 306, advanceCursor(), company.address + VMApp.currentApp.getString(R.string.nro) + company.addressNumber, 1, 10, this.boldFont);
            drawText(canvas, 306, advanceCursor(), String.format(
                VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s),
                company.district, company.city, company.stateId), 1, 10, this.boldFont);
            drawText(canvas, 306, advanceCursor(), String.format(
                VMApp.currentApp.getString(R.string.rel_fones_email),
                company.phone, company.phone2, company.email), 1, 10, this.boldFont);

            drawText(canvas, 306, advanceCursor(), receivable
                ? VMApp.currentApp.getString(R.string.relatorio_de_titulos_em_aberto)
                : VMApp.currentApp.getString(R.string.relatorio_de_titulos_pagar_em_aberto), 1, 11, this.boldFont);

            // dateY is read after the title's advance, so the timestamp is drawn on the title's
            // row at the left margin.
            float dateY = this.cursorY;
            Date date = new Date();
            String timestamp;
            if (date.getTime() != 0L) {
                try {
                    timestamp = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception formatError) {
                    timestamp = "";
                }
            } else {
                timestamp = "";
            }
            drawText(canvas, 10, dateY, timestamp, 0, 8, this.regularFont);
            drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);

            drawTextAt(canvas, 10, advanceCursor(), VMApp.currentApp.getString(R.string.filtro), 8, this.regularFont);
            drawTextAt(canvas, 10, advanceCursor(), VMApp.currentApp.getString(R.string.data_desde_ate), 8, this.regularFont);
            drawTextAt(canvas, 10, advanceCursor(), VMApp.currentApp.getString(R.string.empresa1), 8, this.regularFont);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void drawColumnTitles(PdfCanvas canvas) {
        try {
            drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);

            // The title x positions 35, 70, 180, 420, 470, 530 and 580 are the same ones drawItem
            // uses, so each value sits under its heading.
            drawText(canvas, 35, advanceCursor(), VMApp.currentApp.getString(R.string.vencimento), 1, 8, this.regularFont);
            drawText(canvas, 70, advanceCursorBy(0), VMApp.currentApp.getString(R.string.numero), 0, 8, this.regularFont);
            drawText(canvas, 180, advanceCursorBy(0), VMApp.currentApp.getString(R.string.cliente), 0, 8, this.regularFont);
            drawText(canvas, 420, advanceCursorBy(0), VMApp.currentApp.getString(R.string.valor1), 2, 8, this.regularFont);
            drawText(canvas, 470, advanceCursorBy(0), VMApp.currentApp.getString(R.string.acresc1), 2, 8, this.regularFont);
            drawText(canvas, 530, advanceCursorBy(0), VMApp.currentApp.getString(R.string.desconto), 2, 8, this.regularFont);
            drawText(canvas, 580, advanceCursorBy(0), VMApp.currentApp.getString(R.string.saldo), 2, 8, this.regularFont);

            drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void drawItem(PdfCanvas canvas, PaymentTitle item) {
        try {
            // The company is loaded once from the database and stored on the title itself, so
            // later uses of this object skip the lookup.
            if (item.company == null) {
                item.company = this.db.getEmpresa(item.companyId);
            }

            // Count and total change before any text is drawn, so a title whose drawing fails part
            // way is still included in the totals. An exception from the company lookup leaves
            // both unchanged. The total sums balance, not titleValue, matching the last column.
            itemCount += 1;
            totalValue += item.balance;

            drawTextWithFont(canvas, 35, this.cursorY, item.dueDate.formatDate(), 1, 8);
            drawText(canvas, 70, this.cursorY, item.number, 0, 8, this.regularFont);
            drawText(canvas, 180, this.cursorY, PdfShareUtils.padRight(38, item.getCondicao().displayName()
                        + " " + item.company.sidEmpresa), 0, 8, this.regularFont);
            drawText(canvas, 420, this.cursorY, PdfShareUtils.formatDecimal(item.titleValue), 2, 8, this.regularFont);

            drawText(canvas, 470, this.cursorY, "", 2, 8, this.regularFont);
            drawText(canvas, 530, this.cursorY, "", 2, 8, this.regularFont);
            drawText(canvas, 580, this.cursorY, PdfShareUtils.formatDecimal(item.balance), 2, 8, this.regularFont);

            // A thin light-gray rule 2 units below the row's y, from x 10 to 580, separates each
            // title from the next.
            canvas.setLineWidth(0.1f);
            canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
            canvas.moveTo(10, this.cursorY - 2);
            canvas.lineTo(580, this.cursorY - 2);
            canvas.stroke();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * There is no try block here, so an exception reaches generate's handler and skips the closing
     * of the document and writer.
     */
    public final void drawTotals(PdfCanvas canvas) {
        drawText(canvas, 10, this.cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        float countY = advanceCursor();

        int quantidade = this.itemCount;

        // The count serves as both the plural selector and the format argument. The total is drawn
        // at this.cursorY, the same value just stored in countY, so both share one row.
        drawText(canvas, 10, countY, VMApp.getPluralString(R.plurals.qtde_itens, quantidade, quantidade),
            0, 8, this.boldFont);
        drawText(canvas, 580, this.cursorY, PdfShareUtils.formatDecimal(this.totalValue), 2, 8, this.boldFont);

        drawText(canvas, 10, advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
    }
}
