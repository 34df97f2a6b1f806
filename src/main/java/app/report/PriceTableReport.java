/*
 * Writes a price-table report as a PDF file. export loads the company profile, opens a PdfWriter
 * on the file, then draws the logo, a header with company data and the table's reference and name,
 * the column titles and one row per PriceTableItem. drawPriceRow measures the wrapped description
 * in trial fitsInRect calls and takes the taller of that height and the photo's before drawing the
 * code, description, optional stock, price and photo. It closes the row with a dashed separator.
 * All methods share cursorY, which each step moves down, so the call order sets the layout.
 */
package app.report;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product3;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import v4.PdfColor;
import app.pdf.PdfDocument;
import app.pdf.PdfImage;
import app.pdf.PdfPhrase;
import app.ui2.PdfShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PriceTableReport extends ReportBase {
    public DatabaseHelper database;
    /**
     * The padding, in PDF units, placed above the photo frame, inside the row height and after
     * each row.
     */
    public final int gap = 3;
    /**
     * The number of price decimals, derived from the profile's mode in export.
     */
    public int decimals;
    public List rows;
    /**
     * These three flags are read by both drawColumnTitles and drawPriceRow, so a title appears
     * only over a column that is drawn. By default photos and prices are shown and stock is
     * hidden.
     */
    public boolean showPhotos = true;
    public boolean showPrice = true;
    public boolean showStock = false;
    public PriceTable priceTable;

    public final void export(File file, ArrayList items, PriceTable table) {
        // reportData must be set before the decimals are computed from its mode.
        this.reportData = CompanyProfile.current();
        this.priceTable = table;
        this.database = DatabaseHelper.getDefaultInstance();
        this.pdfWriter = new PdfDocument();
        loadFonts();
        PdfWriter pdfWriter = null;
        try {
            try {
                pdfWriter = PdfWriter.getInstance(this.pdfWriter, new FileOutputStream(file));
                this.pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
                this.pdfWriter.addCreationDate();
                this.pdfWriter.addProducer();
                // The value is never below 2: a mode of 0 or 1 gives 2 decimals, and a mode of 4
                // gives 4.
                this.decimals = Math.max(this.reportData.mode, 2);
                this.pdfWriter.open();
                PdfCanvas canvas = pdfWriter.getDirectContent();
                int blueColor = PdfShareUtils.blueColor;
                this.reportData = CompanyProfile.current();
                drawLogo();
                // The header, the column titles, one blank line and then the rows follow in this
                // order, because each step moves the cursor down the page.
                drawReportHeader(canvas);
                drawColumnTitles(canvas);
                advanceCursor();
                // items must contain only PriceTableItem objects, since each element is cast
                // before drawing.
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    drawPriceRow(canvas, (PriceTableItem) it.next());
                }
                advanceCursor();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex);
            }
        } catch (Throwable th) {
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }
            if (pdfWriter != null) {
                pdfWriter.close();
            }
            throw th;
        }
        if (this.pdfWriter != null) {
            this.pdfWriter.close();
        }
        if (pdfWriter != null) {
            pdfWriter.close();
        }
    }

    public final void drawPriceRow(PdfCanvas canvas, PriceTableItem item) {
        File file;
        boolean exists;
        int photoHeight;
        PdfPhrase titlePhrase;
        int max;
        try {
            // A missing tableRef is loaded from the database using changedAt and stored on the
            // item for the rest of this row.
            if (item.tableRef == null) {
                item.tableRef = this.database.loadProduto(item.changedAt);
            }
            if (this.showPhotos) {
                // The photo file is found from updatedAt, the product's image id. If the file is missing,
                // the row has no photo and the photo height is 0.
                file = Product3.productFile(item.tableRef.updatedAt);
                exists = file.exists();
            } else {
                file = null;
                exists = false;
            }
            // 40 matches the side of the square photo frame. The photo height is 0 when photos are
            // off or the file is missing.
            photoHeight = (!this.showPhotos || !exists) ? 0 : 40;
            titlePhrase = createTextCell(item.tableRef.description, 0, this.fontSize, this.regularFont);
            int textHeight = 0;
            // The trial starts with a zero-height box and textHeight 0, and each pass adds one
            // lineStep until fitsInRect returns false. An exception keeps the height reached so
            // far.
            try {
                // grow the height line by line while the title still overflows
                while (true) {
                    int cursorY = this.cursorY;
                    if (!fitsInRect(titlePhrase, canvas, 140, cursorY - textHeight, 450, cursorY, true)) {
                        break;
                    }
                    textHeight += this.lineStep;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The content height is the taller of the wrapped text and the photo.
            max = Math.max(textHeight, photoHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int gap = this.gap;
        try {
            int textBlock = max + gap;
            // With gap 3, a text height of 30 and a photo give max 40, textBlock 43 and rowHeight
            // 43 + 12 = 55. The same text without a photo gives rowHeight 33.
            int rowHeight = photoHeight > 0 ? textBlock + gap * 4 : textBlock;
            float rowBottom = this.cursorY - rowHeight;
            getPageWidthLimit();
            float rowTop = this.cursorY;
            PdfPhrase codePhrase = createTextCell(item.tableRef.reference, 0, this.fontSize, this.regularFont);
            int bottomY = (int) rowBottom;
            int topY = (int) rowTop;
            // These calls pass false and ignore the result. They place the code cell in x 40–100
            // and the description in x 140–450, and both share the row's top and bottom.
            fitsInRect(codePhrase, canvas, 40, bottomY, 100, topY, false);
            fitsInRect(titlePhrase, canvas, 140, bottomY, 450, topY, false);
            // The stock is formatted with reportData.counter and set with alignment code 2 in the
            // box from x 420 to 470.
            if (this.showStock) {
                double stock = item.tableRef.realStock;
                fitsInRect(
                        createTextCell(
                                PdfShareUtils.formatNumber(this.reportData.counter, stock),
                                2,
                                this.fontSize,
                                this.regularFont),
                        canvas,
                        420,
                        bottomY,
                        470,
                        topY,
                        false);
            }
            // The price uses the decimals derived in export and sits in the box from x 480 to 560.
            if (this.showPrice) {
                double price = item.price;
                fitsInRect(
                        createTextCell(
                                PdfShareUtils.formatCurrencyDecimals(this.decimals, price),
                                2,
                                this.fontSize,
                                this.regularFont),
                        canvas,
                        480,
                        bottomY,
                        560,
                        topY,
                        false);
            }
            if (this.showPhotos && exists) {
                canvas.setLineDash(0.0f);
                canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
                canvas.setLineWidth(0.1f);
                // The photo frame sits one gap above the row bottom. With bottomY 500, the frame
                // spans y 503 to 543, and the lines after it take a 40 by 40 scaled image.
                int imageY = bottomY + gap;
                canvas.rectangle(40.0f, imageY, 40.0f, 40.0f);
                canvas.stroke();
                try {
                    PdfImage image = PdfImage.fromFile(file.getAbsolutePath());
                    image.scaleToFit(40.0f, 40.0f);
                    int imageWidth = (int) image.scaledWidth;
                    int imageHeight = (int) image.scaledHeight;
                    // centre the picture inside its 40x40 frame
                    float imageLeft = (40 - imageWidth) / 2 + 40;
                    float imageBottom = imageY + (40 - imageHeight) / 2;
                    image.absoluteX = imageLeft;
                    image.absoluteY = imageBottom;
                    this.pdfWriter.add(image);
                } catch (Exception ignored) {
                }
            }
            // The dashed light-grey separator is drawn after the solid photo frame along
            // rowBottom, from x 40 to 560.
            canvas.setLineWidth(0.1f);
            canvas.setLineDash(3.0f);
            canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
            canvas.moveTo(40.0f, rowBottom);
            canvas.lineTo(560.0f, rowBottom);
            canvas.stroke();
            // rowTop - rowBottom equals rowHeight, so the cursor moves past the row and then one
            // more gap before the next row.
            consumeSpace(rowTop - rowBottom);
            advanceCursorBy(gap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawReportHeader(PdfCanvas canvas) {
        try {
            int i = 0;
            // Header text starts right of the logo, at thumbWidth + 20, when an image exists, and
            // at x 10 otherwise.
            float left = hasImage() ? thumbWidth + 20 : 10;
            // An empty company name is replaced by the nome_da_empresa_nao_definido resource.
            drawText(
                    canvas,
                    left,
                    advanceCursor(),
                    this.reportData.name.equals("")
                            ? VMApp.currentApp.getString(R.string.nome_da_empresa_nao_definido)
                            : this.reportData.name,
                    i,
                    12,
                    this.boldFont);
            // Each part is added only when it is not empty, but the single space is always
            // appended. An empty docType and taxId therefore still give a line that starts with a
            // space.
            StringBuilder header = new StringBuilder();
            header.append(
                    this.reportData.docType.equals("") ? "" : this.reportData.docType + ": ");
            header.append(this.reportData.taxId.equals("") ? "" : this.reportData.taxId);
            header.append(" ");
            header.append(
                    this.reportData.stateRegistration.equals("")
                            ? ""
                            : VMApp.currentApp.getString(R.string.ie1)
                                    + this.reportData.stateRegistration);
            drawText(canvas, left, advanceCursor(), header.toString(), 0, this.fontSize, this.regularFont);
            // The labels for address and number are always written, even when their values are
            // empty.
            StringBuilder address = new StringBuilder();
            address.append(VMApp.currentApp.getString(R.string.endereco1));
            address.append(this.reportData.address);
            address.append(VMApp.currentApp.getString(R.string.nro));
            address.append(this.reportData.addressNumber);
            address.append(" ");
            address.append(
                    String.format(
                            VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s),
                            this.reportData.district,
                            this.reportData.city,
                            this.reportData.stateId));
            drawText(canvas, left, advanceCursor(), address.toString(), 0, this.fontSize, this.regularFont);
            drawText(
                    canvas,
                    left,
                    advanceCursor(),
                    String.format(
                            VMApp.currentApp.getString(R.string.rel_fones_email),
                            this.reportData.phone,
                            this.reportData.phone2,
                            this.reportData.email),
                    0,
                    this.fontSize,
                    this.regularFont);
            advanceCursor();
            // The report title and the table's reference and name are each drawn on their own line
            // at x 306 in bold 11 pt.
            drawText(
                    canvas,
                    306.0f,
                    advanceCursor(),
                    VMApp.currentApp.getString(R.string.relatorio_de_tabela_de_precos),
                    1,
                    11,
                    this.boldFont);
            drawText(
                    canvas,
                    306.0f,
                    advanceCursor(),
                    this.priceTable.reference + " " + this.priceTable.tableName,
                    1,
                    11,
                    this.boldFont);
            advanceCursor();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void drawColumnTitles(PdfCanvas canvas) {
        try {
            // Only this first title advances the cursor. The rest reuse this.cursorY, so all
            // titles share one line at the x positions of the row cells.
            drawText(
                    canvas,
                    40.0f,
                    advanceCursor(),
                    VMApp.currentApp.getString(R.string.codigo),
                    0,
                    8,
                    this.regularFont);
            drawText(
                    canvas,
                    140.0f,
                    this.cursorY,
                    VMApp.currentApp.getString(R.string.produto),
                    0,
                    8,
                    this.regularFont);
            if (this.showStock) {
                drawText(
                        canvas,
                        470.0f,
                        this.cursorY,
                        VMApp.currentApp.getString(R.string.res_estoque1),
                        2,
                        8,
                        this.regularFont);
            }
            if (this.showPrice) {
                drawText(
                        canvas,
                        560.0f,
                        this.cursorY,
                        VMApp.currentApp.getString(R.string.valor1),
                        2,
                        8,
                        this.regularFont);
            }
            // A line of 119 dashes at x 10 and 8 pt goes on the next line, under the titles.
            drawText(
                    canvas,
                    10.0f,
                    advanceCursor(),
                    PdfShareUtils.repeat(119, "-"),
                    0,
                    8,
                    this.regularFont);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
