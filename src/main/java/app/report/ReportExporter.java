/*
 * Writes a stock-and-price report as a PDF: a company header, column titles, one row per Discount
 * item, and a totals block. export drives the sequence and moves the inherited cursorY between
 * lines with advanceCursor and advanceCursorBy. Each field drawn through drawTextIfValid is shown
 * or hidden by the ReportConfig field set loaded for "2". printItem adds each row's two money
 * values into totalCost and totalValue, and printTotals prints them at the end, so the order
 * header, titles, rows, totals must hold.
 */
package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Discount;
import app.db.ReportConfig;
import app.pdf.PdfDocument;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ReportExporter extends ReportBase {
    /**
     * Running sum of extraPercent over the printed rows, shown under the vlr_custo_total column.
     */
    public double totalCost;
    /**
     * Running sum of basePercent over the printed rows, shown under the vlr_total column.
     */
    public double totalValue;
    /**
     * Rows to print. Every element must be a Discount, and the list size is the item count shown
     * in the totals.
     */
    public List items;

    /**
     * Builds the whole file in one pass. Any exception is only printed, so the caller gets no
     * signal and the file may hold a partial document. The finally block closes the document and
     * then the writer whether or not writing succeeded.
     */
    public final void export(Context context, File outputFile, List items, DatabaseHelper db) {
        this.context = context;
        this.items = items;
        pdfWriter = new PdfDocument();
        loadFonts();
        // The field config loaded with "2" decides which columns appear, and its notifyDepth sets
        // the scale before any drawing.
        this.textChecker = new ReportConfig(context);
        this.textChecker.loadFieldConfig("2");
        setScale(this.textChecker.notifyDepth);
        PdfWriter writer = null;
        try {
            // getInstance ties the document to the file stream; author, creation date and producer
            // are added before open().
            writer = PdfWriter.getInstance(pdfWriter, new FileOutputStream(outputFile));
            pdfWriter.addAuthor(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            pdfWriter.addCreationDate();
            pdfWriter.addProducer();
            pdfWriter.open();
            PdfCanvas canvas = writer.getDirectContent();
            this.printHeader(canvas);
            this.printColumnTitles(canvas);
            // One cursor step separates the titles from the first row, and each row is followed by
            // one more step.
            this.advanceCursor();
            Iterator iterator = this.items.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // A non-Discount element throws ClassCastException here. The catch below then
                // skips the remaining rows and the totals.
                this.printItem(canvas, (Discount) item);
                this.advanceCursor();
            }
            this.printTotals(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pdfWriter != null)
                pdfWriter.close();
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Draws one row at the current cursorY and moves the cursor further when the description
     * wraps. The totals are added first, so an item still counts even if drawing it fails and the
     * catch swallows the error.
     */
    public final void printItem(PdfCanvas canvas, Discount item) {
        try {
            this.totalCost += item.extraPercent;
            this.totalValue += item.basePercent;
            // The first column shows the product reference when the referencia field is visible.
            // Otherwise it shows the price description built from "RF" and the product id. Either
            // way it is padded to 10.
            drawText(
                    canvas,
                    10.0F,
                    cursorY,
                    PdfShareUtils.padRight(10,
                            textChecker.isFieldVisible("referencia")
                                    ? item.item.reference
                                    : SalesUtils.getPriceDescription("RF",
                                    item.item.productId,
                                    0L)
                    ),
                    0, lineHeight, currentFont);
            // Each trial fitsInRect call with true as the last argument that returns true moves
            // yTop down by lineStep. The final call with false then draws the description from
            // that yTop, in the box from x 60 to 150.
            int yTop;
            yTop = cursorY;
            while (fitsInRect(createTextCell(item.item.description, 0, lineHeight, currentFont),
                    canvas, 60, yTop, 60 + 90, cursorY + lineStep - 2, true))
                yTop -= lineStep;
            fitsInRect(createTextCell(item.item.description, 0, lineHeight, currentFont),
                    canvas, 60, yTop, 60 + 90, cursorY + lineStep - 2, false);
            // Each field key matches the key of its column title, so a hidden field loses both its
            // title and its values. Quantity columns use the pattern #.###, and money columns use
            // formatDecimal.
            drawTextIfValid(canvas, 170, cursorY, PdfShareUtils.padRight(5, item.item.unitId),
                    0, lineHeight, currentFont, "idum");
            drawTextIfValid(canvas, 200, cursorY, PdfShareUtils.padRight(5, item.label),
                    0, lineHeight, currentFont, "ds_marca");
            drawTextIfValid(canvas, 250, cursorY, PdfShareUtils.formatWithPattern("#.###",
                    item.item.realStock), 2, lineHeight, currentFont, "estoque_real");
            drawTextIfValid(canvas, 280, cursorY, PdfShareUtils.formatWithPattern("#.###",
                            item.maxPercent), 2, lineHeight,
                    currentFont, "estoque_min");
            drawTextIfValid(canvas, 310, cursorY, PdfShareUtils.formatWithPattern("#.###",
                            item.fixedValue), 2, lineHeight,
                    currentFont, "estoque_max");
            drawTextIfValid(canvas, 360, cursorY, PdfShareUtils.formatWithPattern("#.###",
                    item.minPercent), 2, lineHeight, currentFont, "a_comprar");
            drawTextIfValid(canvas, 410, cursorY, PdfShareUtils.formatDecimal(item.item.costPrice),
                    2, lineHeight, currentFont, "vlr_custo");
            drawTextIfValid(canvas, 470, cursorY, PdfShareUtils.formatDecimal(item.extraPercent),
                    2, lineHeight, currentFont, "vlr_custo_total");
            drawTextIfValid(canvas, 530, cursorY, PdfShareUtils.formatDecimal(item.item.salePrice),
                    2, lineHeight, currentFont, "preco_venda");
            drawTextIfValid(canvas, 580, cursorY, PdfShareUtils.formatDecimal(item.basePercent),
                    2, lineHeight, currentFont, "vlr_total");
            // Adds the extra height the description took: after two downward moves of yTop,
            // cursorY - yTop is 2 × lineStep, and with none it is 0.
            advanceCursorBy(cursorY - yTop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a rule, the plural item count, the two sums at the same x and keys as the row columns,
     * and then the app name one step lower.
     */
    public final void printTotals(PdfCanvas canvas) {
        drawText(canvas, 10.0F, cursorY, PdfShareUtils.repeat(119, "-"),
                0, 8, regularFont);
        // items.size() is passed both as the plural selector and as the format argument; with 3
        // items both are 3. The sums reuse the y of this line through cursorY.
        drawText(canvas, 10.0F, this.advanceCursor(),
                VMApp.getPluralString(R.plurals.qtde_itens,
                        this.items.size(),
                        this.items.size()), 0, 8, boldFont);
        drawTextIfValid(canvas, 470, cursorY, PdfShareUtils.formatCurrency(this.totalCost),
                2, 8, boldFont, "vlr_custo_total");
        drawTextIfValid(canvas, 580, cursorY, PdfShareUtils.formatCurrency(this.totalValue),
                2, 8, boldFont, "vlr_total");
        drawText(canvas, 10.0F, this.advanceCursor(), VMApp.getAppName(),
                0, 8, regularFont);
    }

    /**
     * Company name, address, district, city, state and contacts come from
     * CompanyProfile.current(), each at x 306 and one cursor step apart. The report title, the
     * current date and time, a rule and the filter label follow. An exception part-way is printed
     * and skips the remaining header lines, but export carries on.
     */
    public final void printHeader(PdfCanvas canvas) {
        try {
            CompanyProfile cp = CompanyProfile.current();
            drawText(canvas, 306, cursorY, cp.name, 1,
                    10, boldFont);
            drawText(canvas, 306, this.advanceCursor(), cp.address +
                    VMApp.currentApp.getString(R.string.nro) + cp.addressNumber,
                    1, 10, boldFont);
            drawText(canvas, 306, this.advanceCursor(), String.format(
                    VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s),
                    cp.district,
                    cp.city,
                    cp.stateId),
                    1, 10, boldFont);
            drawText(canvas, 306, this.advanceCursor(), String.format(
                    VMApp.currentApp.getString(R.string.rel_fones_email),
                    cp.phone,
                    cp.phone2,
                    cp.email),
                    1, 10, boldFont);
            drawText(canvas, 306, this.advanceCursor(),
                    VMApp.currentApp.getString(R.string.relatorio_necessidade_de_compra)
                    , 1, 11, boldFont);
            float dateY = this.advanceCursorBy(0);
            Date date = new Date();
            String dateText;
            // new Date() holds the current time, so getTime() is not 0 and the format branch runs;
            // a formatting error leaves the date text empty.
            if (date.getTime() != 0L) {
                try {
                    dateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {
                    dateText = "";
                }
            } else {
                dateText = "";
            }
            drawText(canvas, 10.0F,
                    dateY,
                    dateText,
                    0, 8, regularFont);
            drawText(canvas, 10.0F, this.advanceCursor(),
                    PdfShareUtils.repeat(119, "-"),
                    0, 8, regularFont);
            drawTextAt(canvas, 10.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.filtro),
                    8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the title row between two rules. Each title uses the same x and field key as its
     * value in printItem, so moving or renaming a column means changing both places.
     */
    public final void printColumnTitles(PdfCanvas canvas) {
        try {
            drawText(canvas, 10.0F, this.advanceCursor(), PdfShareUtils.repeat(119, "-"),
                    0, 8, regularFont);
            // This title switches on the referencia field in step with the choice printItem makes
            // for its first column.
            drawText(canvas, 10.0F, this.advanceCursor(),
                    this.textChecker.isFieldVisible("referencia") ?
                            VMApp.currentApp.getString(R.string.codigo)
                            : VMApp.currentApp.getString(R.string.cod_forn),
                    0, 8, regularFont);
            drawTextIfValid(canvas, 60, cursorY, VMApp.currentApp.getString(R.string.produto)
                    , 0, 8, regularFont, "ds_mat");
            drawTextIfValid(canvas, 170, cursorY, VMApp.currentApp.getString(R.string.un)
                    , 0, 8, regularFont, "idum");
            drawTextIfValid(canvas, 200, cursorY, VMApp.currentApp.getString(R.string.marca)
                    , 0, 8, regularFont, "ds_marca");
            drawTextIfValid(canvas, 250, cursorY, VMApp.currentApp.getString(R.string.est)
                    , 2, 8, regularFont, "estoque_real");
            drawTextIfValid(canvas, 280, cursorY, VMApp.currentApp.getString(R.string.min)
                    , 2, 8, regularFont, "estoque_min");
            drawTextIfValid(canvas, 310, cursorY, VMApp.currentApp.getString(R.string.max)
                    , 2, 8, regularFont, "estoque_max");
            drawTextIfValid(canvas, 360, cursorY, VMApp.currentApp.getString(R.string.a_comprar)
                    , 2, 8, regularFont, "a_comprar");
            drawTextIfValid(canvas, 410, cursorY, VMApp.currentApp.getString(R.string.custo_un)
                    , 2, 8, regularFont, "vlr_custo");
            drawTextIfValid(canvas, 470, cursorY, VMApp.currentApp.getString(R.string.custo_tot)
                    , 2, 8, regularFont, "vlr_custo_total");
            drawTextIfValid(canvas, 530, cursorY, VMApp.currentApp.getString(R.string.vlr_unit)
                    , 2, 8, regularFont, "preco_venda");
            drawTextIfValid(canvas, 580, cursorY, VMApp.currentApp.getString(R.string.vlr_total)
                    , 2, 8, regularFont, "vlr_total");
            drawText(canvas, 10.0F, this.advanceCursor(), PdfShareUtils.repeat(119, "-")
                    , 0, 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
