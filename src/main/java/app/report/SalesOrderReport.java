/*
 * Builds a PDF listing of charge lines with client details and a total of their balances.
 * writeReport opens the document and writer on the target file. It then calls drawCompanyHeader,
 * drawColumnHeaders, drawOrderRow for each order, and drawFooter; each draws at the cursorY
 * inherited from ReportBase and moves it down with advanceCursor or advanceCursorBy. drawOrderRow
 * adds to itemCount and total, which drawFooter prints, so the footer has to come after every row.
 * Nothing here resets these fields, so one instance serves one report.
 */
package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.ChargeLine;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import v4.PdfColor;
import app.pdf.PdfDocument;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public final class SalesOrderReport extends ReportBase {
    /**
     * Number of rows actually drawn; orders skipped for having no owner are not counted.
     */
    public int itemCount;

    public List orders;

    /**
     * Gives an order's owner, looked up by order.sequence, when order.owner is null.
     */
    public DatabaseHelper lookup;

    /**
     * Sum of order.total over drawn rows, printed by drawFooter.
     */
    public double total;

    /**
     * Stores the inputs in fields for the draw methods. Any exception is printed and not rethrown,
     * and the finally block closes the document and then the writer either way.
     */
    public final void writeReport(Context context, File file, List orders, DatabaseHelper lookup) {
        this.orders = orders;
        this.lookup = lookup;
        this.context = context;
        pdfWriter = new PdfDocument();
        loadFonts();

        PdfWriter writer = null;
        try {
            writer = PdfWriter.getInstance(pdfWriter, new FileOutputStream(file));

            pdfWriter.addAuthor(VMApp.instance.getString(R.string.quard_sistemas_de_informacao));

            pdfWriter.addCreationDate();
            pdfWriter.addProducer();
            pdfWriter.open();

            PdfCanvas canvas = writer.getDirectContent();
            drawCompanyHeader(canvas);
            drawColumnHeaders(canvas);
            advanceCursor();

            // The cast needs every element to be a ChargeLine. The cursor advances after each
            // order even when drawOrderRow skips it, so a skipped order still takes up a line of
            // space.
            for (ChargeLine order : (List<ChargeLine>) orders) {
                drawOrderRow(canvas, order);
                advanceCursor();
            }

            // Drawn last because it prints itemCount and total, which the rows gather.
            drawFooter(canvas);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            if (pdfWriter != null)
                pdfWriter.close();
            if (writer != null)
                writer.close();
        }
    }

    public final void drawOrderRow(PdfCanvas canvas, ChargeLine order) {
        try {
            // The owner is looked up once and cached on the order. If none is found, the row is
            // dropped before any counter or cell is touched.
            if (order.owner == null) {
                order.owner = lookup.getEmpresa(order.sequence);
            }
            if (order.owner == null) {
                return;
            }

            // Counters change before drawing, so a row that throws in a later cell is still
            // counted and totaled.
            itemCount++;
            total += order.total;
            drawTextWithFont(canvas, 15f, cursorY, String.valueOf(order.id), 1, 8);

            String clientInfo = order.owner.formattedId() + "-" + order.owner.name;
            // Grow the cell one line at a time while the client text does not fit, then draw it
            int cellHeight = cursorY;
            while (fitsInRect(createTextCell(clientInfo, 0, 8, regularFont), canvas, 25, cellHeight, 125,
                    cursorY + lineStep - 2, true)) {
                // Each pass lowers the cell bottom by lineStep. For example, with lineStep 10 and
                // two passes, cellHeight ends 20 below cursorY.
                cellHeight -= lineStep;
            }
            fitsInRect(createTextCell(clientInfo, 0, 8, regularFont), canvas, 25, cellHeight, 125,
                    cursorY + lineStep - 2, false);

            // The other columns stay on the row's first line at cursorY. Their x positions match
            // the titles in drawColumnHeaders, and padRight gets a width for each column.
            drawText(canvas, 130f, cursorY, PdfShareUtils.padRight(15, order.owner.tradeName),
                    0, 8, regularFont);
            drawText(canvas, 210f, cursorY,
                    PdfShareUtils.padRight(30, String.format(VMApp.instance.getString(R.string.s_s2),
                            order.owner.phone, order.owner.phone2)),
                    0, 8, regularFont);
            drawText(canvas, 325f, cursorY, PdfShareUtils.padRight(23,
                            order.owner.address + "," + order.owner.addressNumber),
                    0, 8, regularFont);
            drawText(canvas, 445f, cursorY, PdfShareUtils.padRight(5, order.owner.neighborhood),
                    0, 8, regularFont);
            drawText(canvas, 480f, cursorY, PdfShareUtils.padRight(5, order.owner.cityName)
                    + "-" + PdfShareUtils.padRight(2, order.owner.stateCode), 0, 8, regularFont);
            drawText(canvas, 580f, cursorY, PdfShareUtils.formatDecimal(order.total),
                    2, 8, regularFont);

            // Moves the cursor by the extra height the client cell took, which is zero when the
            // loop never ran. The separator and the next row then sit below the wrapped text.
            advanceCursorBy(cursorY - cellHeight);
            canvas.setLineWidth(0.1f);
            canvas.setLineDash(3f);
            canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
            // A dashed light-gray rule, two units under the new cursor, spans x 10 to 580.
            canvas.moveTo(10, cursorY - 2);
            canvas.lineTo(580, cursorY - 2);
            canvas.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawFooter(PdfCanvas canvas) {
        drawText(canvas, 10, cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
        float nextY = advanceCursor();
        // The count uses itemCount, so orders dropped for lacking an owner are left out.
        drawText(canvas, 10, nextY, VMApp.getPluralString(R.plurals.qtde_itens, this.itemCount,
                this.itemCount), 0, 8, boldFont);
        drawText(canvas, 580, cursorY, PdfShareUtils.formatDecimal(total), 2, 8,
                boldFont);
        drawText(canvas, 10, advanceCursor(), VMApp.getAppName(), 0, 8, regularFont);
    }

    /**
     * Stacks the company name, address, district/city/state and phones/email from
     * CompanyProfile.current() at x 306 with alignment 1. The report title follows at size 11.
     */
    public final void drawCompanyHeader(PdfCanvas canvas) {
        try {
            int blueColor = PdfShareUtils.blueColor;
            CompanyProfile profile = CompanyProfile.current();
            drawText(canvas, 306, cursorY, profile.name, 1, 10, boldFont);
            drawText(canvas, 306, advanceCursor(),
                    profile.address + VMApp.instance.getString(R.string.nro) + profile.addressNumber,
                    1, 10, boldFont);
            float stateColor = advanceCursor();
            String cityState =
                    String.format(VMApp.instance.getString(R.string.bairro_s_cidade_s_uf_s),
                            profile.district,
                            profile.city, profile.stateId);
            drawText(canvas, 306, stateColor, cityState, 1, 10, boldFont);
            drawText(canvas, 306, advanceCursor(),
                    String.format(VMApp.instance.getString(R.string.rel_fones_email),
                            profile.phone, profile.phone2, profile.email), 1, 10, boldFont);
            drawText(canvas, 306, advanceCursor(),
                    VMApp.instance.getString(R.string.cobranca), 1, 11, boldFont);

            // A step of zero gives the current position without moving, so the timestamp shares
            // the title's line at the left margin.
            float dateY = advanceCursorBy(0);
            Date date = new Date();
            String dateText;
            if (date.getTime() != 0L) {
                try {
                    dateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {
                    // A formatting failure leaves an empty timestamp instead of abandoning the
                    // rest of the header.
                    dateText = "";
                }
            } else {
                dateText = "";
            }
            drawText(canvas, 10, dateY, dateText, 0, 8, regularFont);
            drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            drawTextAt(canvas, 10, advanceCursor(), VMApp.instance.getString(R.string.filtro), 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips one line, then draws a rule, a line of column titles and a closing rule. Each title
     * after the first uses advanceCursorBy(0), so all share one Y.
     */
    public final void drawColumnHeaders(PdfCanvas canvas) {
        advanceCursor();
        try {
            drawText(canvas, 10, advanceCursorBy(0), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            drawText(canvas, 15f, advanceCursor(), VMApp.instance.getString(R.string.rp), 1, 8, regularFont);
            drawText(canvas, 25f, advanceCursorBy(0), VMApp.instance.getString(R.string.cliente), 0, 8, regularFont);
            drawText(canvas, 130f, advanceCursorBy(0), VMApp.instance.getString(R.string.Fantasia), 0, 8, regularFont);
            drawText(canvas, 210f, advanceCursorBy(0), VMApp.instance.getString(R.string.fones), 0, 8, regularFont);
            drawText(canvas, 325f, advanceCursorBy(0), VMApp.instance.getString(R.string.endereco), 0, 8, regularFont);
            drawText(canvas, 445f, advanceCursorBy(0), VMApp.instance.getString(R.string.bairro), 0, 8, regularFont);
            drawText(canvas, 480f, advanceCursorBy(0), VMApp.instance.getString(R.string.cidade), 0, 8, regularFont);
            // Drawn at x 580 with alignment 2, the same as the row's balance cell.
            drawText(canvas, 580f, advanceCursorBy(0), VMApp.instance.getString(R.string.saldo), 2, 8, regularFont);
            drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
        } catch (java.lang.Exception e) {
        }
    }
}
