/*
 * Builds a sales report PDF in memory from a list of Installment orders. buildPdf stores its
 * arguments on the instance and loads fonts and field configuration "5". It then writes the
 * header, the column headings, one row per order and a totals line through the shared ReportBase
 * cursor. Which columns appear, and their order, heading text, x position and alignment, all come
 * from the configuration's sorted fields; writeOrderRow and writeTotals switch on each field's
 * name key. Writing the rows also sums the money totals that writeTotals prints afterwards.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Installment;
import app.db.ReportConfig;
import app.db.TextAlignment;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import app.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SalesReport2 extends ReportBase {

    /**
     * Sums grown by writeOrderRow; buildPdf does not reset them, so they cover every row this
     * instance has written.
     */
    public double totalProfit;
    public double totalCommission;
    public double totalValue;
    public double totalFreight;
    public double totalQuantity;
    /**
     * Rows are written in list order, and the footer count uses the list's size.
     */
    public List orders;
    /**
     * Used to look up an order's company when the order has none set.
     */
    public DatabaseHelper client;
    /**
     * When false, profit cells and the profit total print 0.
     */
    public boolean includeProfit;
    // One line per active filter of the sales list, printed under the header.
    public final ArrayList filterLines = new ArrayList();

    public SalesReport2() {
        this.totalProfit = 0.0;
        this.totalCommission = 0.0;
        this.totalValue = 0.0;
        this.totalFreight = 0.0;
        this.totalQuantity = 0.0;
    }

    /**
     * Returns the stream even when a step throws, so the caller may get an empty or partial
     * document; the exception is only printed.
     */
    public final ByteArrayOutputStream buildPdf(Context context, List orders, DatabaseHelper client, boolean includeProfit) {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        this.orders = orders;
        this.client = client;
        this.context = context;
        this.includeProfit = includeProfit;
        // pdfWriter holds the PdfDocument; its writer comes from PdfWriter.getInstance below.
        this.pdfWriter = new PdfDocument();
        this.loadFonts();
        this.textChecker = new ReportConfig(context);
        // The field list for this report is loaded under key "5" and drives every column below.
        this.textChecker.loadFieldConfig("5");
        // The drawing scale is taken from the loaded configuration before anything is drawn.
        this.setScale(this.textChecker.notifyDepth);
        try {
            // The writer binds the document to the output stream; the metadata calls and open
            // follow it.
            final PdfWriter setReader = PdfWriter.getInstance(this.pdfWriter, outputStream);
            this.pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            this.pdfWriter.open();
            final PdfCanvas contentByte = setReader.getDirectContent();
            this.writeHeader(contentByte);
            this.writeColumnHeaders(contentByte);
            // writeOrderRow draws at cursorY without moving it, so the cursor moves here before
            // the first row and again after each row's separator.
            this.advanceCursor();
            for (final Installment order : (List<Installment>) this.orders) {
                this.writeOrderRow(contentByte, order);
                this.drawHeaderLine(contentByte);
                this.advanceCursor();
            }
            // The totals start on the line after the last row.
            this.writeTotals(contentByte);
            this.pdfWriter.close();
            setReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream;
    }

    public final void writeOrderRow(final PdfCanvas canvas, final Installment order) {
        try {
            // The company is looked up once and kept on the order.
            if (order.company == null) {
                order.company = this.client.getEmpresa(order.companyId);
            }
            // Totals grow before any cell is drawn; profit is summed even when includeProfit is
            // off, which only zeroes the printed value.
            this.totalProfit += order.profitValue;
            this.totalCommission += order.commissionValue;
            this.totalValue += order.totalValue;
            this.totalFreight += order.freightValue;
            this.totalQuantity += order.quantityUnits;
            // Each configured field becomes one cell on the current line, and the field's height
            // value serves as its x position.
            for (final TextAlignment prop : (ArrayList<TextAlignment>) this.textChecker.getSortedFields()) {
                final String name = prop.name;
                int n = 0;
                // maps the configured field key to the column it prints
                resolveColumn:
                {
                    // A matched key leaves the labeled block with its column index, e.g.
                    // "vlr_frete" gives 5, which prints the freight value; an unknown key falls to
                    // the default and reaches the -1 below.
                    switch (name) {
                        default: {
                            break;
                        }
                        case "ds_cond": {
                            n = 3;
                            break resolveColumn;
                        }
                        case "nome": {
                            n = 2;
                            break resolveColumn;
                        }
                        case "vlr_comissao": {
                            n = 8;
                            break resolveColumn;
                        }
                        case "vlr_frete": {
                            n = 5;
                            break resolveColumn;
                        }
                        case "vlr_lucro": {
                            n = 7;
                            break resolveColumn;
                        }
                        case "vlr_total": {
                            n = 6;
                            break resolveColumn;
                        }
                        case "ds_cob": {
                            n = 4;
                            break resolveColumn;
                        }
                        case "dt_pedido": {
                            n = 1;
                            break resolveColumn;
                        }
                        case "nro_pedido": {
                            n = 0;
                            break resolveColumn;
                        }
                    }
                    // -1 matches no case in the next switch, so fields with any other key draw
                    // nothing.
                    n = -1;
                }
                final int height = prop.height;
                switch (n) {
                    case 0: {
                        // The order number is drawn as stored, with no padding, unlike the text
                        // columns below.
                        this.drawTextIfValid(canvas, height, this.cursorY, order.orderNumber, prop.getAlignment(), this.lineHeight, this.currentFont, prop.name);
                        continue;
                    }
                    case 1: {
                        this.drawTextIfValid(canvas, height, this.cursorY, order.orderDate.formatDate(), prop.getAlignment(), this.lineHeight, this.currentFont, prop.name);
                        continue;
                    }
                    case 2: {
                        final float txtY = this.cursorY;
                        final Locale us = Locale.US;
                        final String text = " ";
                        // Needs order.company. If the lookup returned null, the exception ends
                        // this row's remaining cells. The customer's code, a space and its name
                        // are padded to 22 characters.
                        this.drawTextIfValid(canvas, height, txtY, PdfShareUtils.padRight(22, order.company.formattedId() + text + order.company.nameOrDefault()), prop.getAlignment(), this.lineHeight, this.currentFont, prop.name);
                        continue;
                    }
                    case 3: {
                        // Payment terms and the payment label are each padded to 13 characters.
                        this.drawTextIfValid(canvas, height, this.cursorY, PdfShareUtils.padRight(13, order.paymentTermsName), prop.getAlignment(), this.lineHeight, this.currentFont, prop.name);
                        continue;
                    }
                    case 4: {
                        this.drawTextIfValid(canvas, height, this.cursorY, PdfShareUtils.padRight(13, order.paymentLabel), prop.getAlignment(), this.lineHeight, this.currentFont, prop.name);
                        continue;
                    }
                    case 5: {
                        this.drawTextIfValid(canvas, height, this.cursorY, PdfShareUtils.formatDecimal(order.freightValue), prop.getAlignment(), this.lineHeight, this.currentFont, prop.name);
                        continue;
                    }
                    case 6: {
                        this.drawTextIfValid(canvas, height, this.cursorY, PdfShareUtils.formatDecimal(order.totalValue), prop.getAlignment(), this.lineHeight, this.currentFont, prop.name);
                        continue;
                    }
                    case 7: {
                        // Prints 0 when includeProfit is off.
                        this.drawTextIfValid(canvas, height, this.cursorY, PdfShareUtils.formatDecimal(this.includeProfit ? order.profitValue : 0.0), prop.getAlignment(), this.lineHeight, this.currentFont, prop.name);
                        continue;
                    }
                    case 8: {
                        this.drawTextIfValid(canvas, height, this.cursorY, PdfShareUtils.formatDecimal(order.commissionValue), prop.getAlignment(), this.lineHeight, this.currentFont, prop.name);
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a rule on the line left after the last row, then the order count on the next line,
     * with total units at x 100 on that same line. The money totals also land on that line, at
     * each configured field's x. Only freight, total, profit and commission have a total, so other
     * columns stay blank there. The app name follows on its own line.
     */
    public final void writeTotals(final PdfCanvas canvas) {
        drawText(canvas, 10.0f, this.cursorY, PdfShareUtils.repeat(119, "-"), 0, this.lineHeight, this.regularFont);
        drawText(canvas, 10.0f, this.advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, this.orders.size(), this.orders.size()), 0, this.lineHeight, this.boldFont);
        drawText(canvas, 100.0f, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.total_unid) + PdfShareUtils.formatNumber(4, this.totalQuantity), 0, this.lineHeight, this.boldFont);
        for (final TextAlignment prop : (ArrayList<TextAlignment>) this.textChecker.getSortedFields()) {
            final String name = prop.name;
            switch (name) {
                default: {
                    continue;
                }
                case "vlr_total": {
                    // Totals use the bold font and the same field key and x as their column, so
                    // each sits under its column.
                    drawTextIfValid(canvas, prop.height, this.cursorY, PdfShareUtils.formatDecimal(this.totalValue), prop.getAlignment(), this.lineHeight, this.boldFont, prop.name);
                    continue;
                }
                case "vlr_frete": {
                    drawTextIfValid(canvas, prop.height, this.cursorY, PdfShareUtils.formatDecimal(this.totalFreight), prop.getAlignment(), this.lineHeight, this.boldFont, prop.name);
                    continue;
                }
                case "vlr_lucro": {
                    drawTextIfValid(canvas, prop.height, this.cursorY, PdfShareUtils.formatDecimal(this.includeProfit ? this.totalProfit : 0.0), prop.getAlignment(), this.lineHeight, this.boldFont, prop.name);
                    continue;
                }
                case "vlr_comissao": {
                    drawTextIfValid(canvas, prop.height, this.cursorY, PdfShareUtils.formatDecimal(this.totalCommission), prop.getAlignment(), this.lineHeight, this.boldFont, prop.name);
                    continue;
                }
            }
        }
        drawText(canvas, 10.0f, this.advanceCursor(), VMApp.getAppName(), 0, this.lineHeight, this.regularFont);
    }

    /**
     * Unlike the other writers, the first line goes at the current cursorY before any advance;
     * each later line moves down one step.
     */
    public final void writeHeader(final PdfCanvas canvas) {
        try {
            final CompanyProfile current = CompanyProfile.current();
            drawText(canvas, 306.0f, this.cursorY, current.name, 1, 10, this.boldFont);
            drawText(canvas, 306.0f, this.advanceCursor(), current.address + VMApp.currentApp.getString(R.string.nro) + current.addressNumber, 1, 10, this.boldFont);
            drawText(canvas, 306.0f, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), current.district, current.city, current.stateId), 1, 10, this.boldFont);
            drawText(canvas, 306.0f, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.rel_fones_email), current.phone, current.phone2, current.email), 1, 10, this.boldFont);
            drawText(canvas, 306.0f, this.advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_vendas1), 1, 11, this.boldFont);
            // The print time shares the title's line at the left, in size 8.
            final float dateY = this.cursorY;
            final Date date = new Date();
            String printedAt;
            if (date.getTime() != 0L) {
                try {
                    printedAt = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {
                    printedAt = "";
                }
            } else {
                printedAt = "";
            }
            drawText(canvas, 10.0f, dateY, printedAt, 0, 8, this.regularFont);
            drawText(canvas, 10.0f, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
            drawTextAt(canvas, 10.0f, this.advanceCursor(), VMApp.currentApp.getString(R.string.filtro1), 8, this.regularFont);
            // Null or empty filter lines are skipped, so they leave no blank rows.
            for (final String msg : (ArrayList<String>) this.filterLines) {
                if (TextUtils.isEmpty(msg)) {
                    continue;
                }
                drawTextAt(canvas, 10.0f, this.advanceCursor(), msg, 8, this.regularFont);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a rule and moves down, writes each configured field's heading text at its x on that
     * one line, then draws a closing rule on the next line.
     */
    public final void writeColumnHeaders(final PdfCanvas canvas) {
        try {
            drawText(canvas, 10.0f, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
            this.advanceCursor();
            for (final TextAlignment prop : (ArrayList<TextAlignment>) this.textChecker.getSortedFields()) {
                drawTextIfValid(canvas, prop.height, this.cursorY, prop.text, prop.getAlignment(), 8, this.regularFont, prop.name);
            }
            drawText(canvas, 10.0f, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
