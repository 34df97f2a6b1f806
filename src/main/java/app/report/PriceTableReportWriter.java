/*
 * Writes a price table as a PDF grid of product cells, three to a row and nine to a page.
 * writePriceTable opens the document on the file, draws the logo and company header, and gives
 * each item a column from 1 to 3. It then walks the cells, drawing each with drawProductCell and
 * moving the cursor down one row after column 3. Drawing depends on state inherited from
 * ReportBase (fonts, cursorY, lineStep, the document) and on the empresaInfo and reportData fields
 * that writePriceTable sets first. The drawing methods therefore expect that call to have prepared
 * them.
 */
package app.report;

import app.db.CompanyProfile;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product3;
import app.pdf.PdfCanvas;
import app.pdf.PdfColor;
import app.pdf.PdfDocument;
import app.pdf.PdfImage;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PriceTableReportWriter extends ReportBase {
    /**
     * The price table whose reference and name are printed in the header; writePriceTable sets it.
     */
    public PriceTable empresaInfo;
    /**
     * Each product cell is a square box cellWidth by cellHeight, and product images are scaled to
     * fit inside it.
     */
    public final int cellWidth = 183;
    public final int cellHeight = 183;
    /**
     * Serves as the horizontal step between columns and as the inner width for cell text: cell x =
     * (column - 1) * 183 + 20, giving 20, 203 and 386.
     */
    public final int rowHeight = 183;
    public List items;
    /**
     * Decimal places for formatted prices, taken from the profile's mode but never below 2.
     */
    public int textWidth;
    /**
     * showImages, showPrices and showStock switch the optional parts of each cell in
     * drawProductCell; stock is off by default.
     */
    public boolean showImages = true;
    /**
     * Vertical distance from one row of cells to the next; writePriceTable copies it into rowStep.
     */
    public final int pageHeight = 233;
    public boolean showPrices = true;
    public boolean showStock = false;

    /**
     * Writes each item of itemsList, each cast to PriceTableItem, to file as a grid of product
     * cells. A failure is printed and rethrown as a RuntimeException, and the document and writer
     * are closed either way.
     */
    public final void writePriceTable(File file, ArrayList itemsList, PriceTable tabelaPreco) {
        int rowStep;
        ArrayList cells;
        Iterator iterator;
        int remainingHeight;
        rowStep = this.pageHeight;
        this.reportData = CompanyProfile.current();
        this.empresaInfo = tabelaPreco;
        this.pdfWriter = new PdfDocument();
        this.loadFonts();
        PdfWriter writer = null;

        try {
            writer = PdfWriter.getInstance(this.pdfWriter, new FileOutputStream(file));
            this.pdfWriter.addAuthor(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            // Example: a mode of 0 or 1 gives 2 decimals, and a mode of 4 gives 4.
            this.textWidth = Math.max(this.reportData.mode, 2);
            this.pdfWriter.open();
            PdfCanvas canvas = writer.getDirectContent();
            int blueColor = PdfShareUtils.blueColor;
            this.reportData = CompanyProfile.current();
            this.drawLogo();
            // The header moves the cursor down line by line, so the first row of cells starts
            // below it.
            this.drawCompanyHeader(canvas);
            cells = new ArrayList();
            int col = 1;

            // three cells per row
            for (int index = 0; index < itemsList.size(); index++) {

                // Resets the column to 1 once it passes 3, so columns run 1, 2, 3, 1, and so on;
                // five items get columns 1, 2, 3, 1, 2.
                for (; col > 3; col = 1) {
                    ;
                }

                ValueHolder cell = new ValueHolder();
                cell.value = itemsList.get(index);
                cell.level = col;
                cells.add(cell);
                col++;
            }

            // Measured once, after the header has moved the cursor; a third of it is added to the
            // cursor on every new page.
            remainingHeight = this.getPageHeightLimit() - this.cursorY;
            int cellsOnPage = 1;
            iterator = cells.iterator();

            while (iterator.hasNext()) {
                ValueHolder cellInfo = (ValueHolder) iterator.next();
                // The page number is drawn with alignment 2 near the right edge, at y lineStep,
                // whenever a row begins.
                if (cellInfo.level == 1) {
                    String pageNumberText = VMApp.currentApp.getString(R.string.pag_s, new Object[]{String.valueOf(this.pageNumber)});
                    drawText(canvas, (float) (this.getPageWidthLimit() - 10), (float) this.lineStep, pageNumberText, 2, 8, this.regularFont);
                }

                // Cell origin: x comes from the column, and y sits one rowStep below the cursor.
                cellInfo.start = (cellInfo.level - 1) * this.rowHeight + 20;
                cellInfo.end = this.cursorY - rowStep;
                this.drawProductCell(canvas, cellInfo);
                // Only the third column moves the cursor down, so all cells of a row share one y;
                // a final partial row leaves the cursor where it is.
                if (cellInfo.level == 3) {
                    this.advanceCursorBy(rowStep);
                }

                // nine cells per page
                col = cellsOnPage + 1;
                // cellsOnPage counts from 1, so col reaches 10 right after the ninth cell and a
                // new page starts; items 10 to 18 then fill page two.
                if (col > 9) {
                    this.nextPage();
                    this.advanceCursorBy(remainingHeight / 3);
                    cellsOnPage = 1;
                } else {
                    cellsOnPage = col;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the errors swallowed in the cell and header methods, this one is printed and
            // then rethrown.
            throw new RuntimeException(e);
        } finally {
            // The document is closed before the writer, and both closes run even after an
            // exception.
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }

            if (writer != null) {
                writer.close();
            }

        }
    }

    /**
     * Draws one product cell: a light gray outline, the product image centred when present, the
     * code line, optional stock and price, and the description. A failure is printed and does not
     * stop the remaining cells.
     */
    public final void drawProductCell(PdfCanvas canvas, ValueHolder cellInfo) {
        try {
            canvas.setLineWidth(0.0F);
            canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
            canvas.setLineWidth(0.1F);
            canvas.rectangle(cellInfo.start, cellInfo.end, this.cellWidth, this.cellHeight);
            canvas.stroke();
            File productImage;
            if (this.showImages) {
                // The image file is found by product id; when no file exists the box simply stays
                // without a picture.
                productImage = Product3.productFile(((PriceTableItem) cellInfo.value).tableRef.productId);
                if (productImage.exists()) {
                    // A broken image is skipped silently, so the text parts of the cell are still
                    // drawn.
                    try {
                        PdfImage imageCell = PdfImage.fromFile(productImage.getAbsolutePath());
                        imageCell.scaleToFit((float) this.cellWidth, (float) this.cellHeight);
                        int imageWidth = (int) imageCell.scaledWidth;
                        int imageHeight = (int) imageCell.scaledHeight;
                        // Centring uses integer division: an image scaled to 183 by 120 gets an x
                        // offset of 0 and a y offset of (183 - 120) / 2 = 31.
                        float x = (float) (cellInfo.start + (this.cellWidth - imageWidth) / 2);
                        float y = (float) (cellInfo.end + (this.cellHeight - imageHeight) / 2);
                        imageCell.absoluteX = x;
                        imageCell.absoluteY = y;
                        this.pdfWriter.add(imageCell);
                    } catch (Exception ignored) {
                    }
                }
            }

            // The text line sits one lineStep below cellInfo.end, the y used for the box outline.
            int yPosition = cellInfo.end - this.lineStep;
            drawText(canvas, (float) (cellInfo.start + 5), (float) yPosition, VMApp.currentApp.getString(R.string.codigo) + " " + ((PriceTableItem) cellInfo.value).tableRef.reference, 0, 8, this.regularFont);
            int xPosition = this.rowHeight;
            if (this.showStock) {
                // Stock is drawn with alignment 2 at start + 183 - 5, on the code's line,
                // formatted with the profile's counter value.
                drawText(canvas, (float) (cellInfo.start + this.rowHeight - 5), (float) yPosition, VMApp.currentApp.getString(R.string.res_estoque) + " " + PdfShareUtils.formatNumber(this.reportData.counter, ((PriceTableItem) cellInfo.value).tableRef.realStock), 2, 8, this.regularFont);
            }

            if (this.showPrices) {
                // The price box gets x values start + 183 and start + 73.2 (183 / 2.5), and y
                // values end and end + 2 * lineStep. The price is set in 16 point bold with
                // textWidth decimals.
                drawCellBox(canvas, cellInfo.start + xPosition, yPosition + this.lineStep, ((float) cellInfo.start + (double) xPosition / 2.5D), (double) (cellInfo.end + this.lineStep * 2), PdfShareUtils.formatCurrencyDecimals(this.textWidth, ((PriceTableItem) cellInfo.value).price), this.boldFont, 16.0F, 2);
            }

            int cellLeft = cellInfo.start;
            // The description is passed with a horizontal span from start + 5 to start + 178,
            // starting at the code line's y.
            this.measureTextHeight(canvas, cellLeft + 5, (float) yPosition, cellLeft + this.rowHeight - 5, ((PriceTableItem) cellInfo.value).tableRef.description);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * Prints the company block, one line per advanceCursor call, then the report title and the
     * table's reference and name. Empty profile parts are dropped or replaced, and a failure is
     * printed and ends the header early.
     */
    public final void drawCompanyHeader(PdfCanvas canvas) {
        StringBuilder stringBuilder;
        String reportText;
        float startX = 10.0F;

        try {
            // When a logo is present the text starts at thumbWidth + 20 instead of 10.
            if (this.hasImage()) {
                startX = (float) (this.thumbWidth + 20);
            }
            // An empty company name is replaced by a localized placeholder.
            String empty = this.reportData.name.equals("") ? VMApp.currentApp.getString(R.string.nome_da_empresa_nao_definido) : this.reportData.name;
            this.drawText(canvas, startX, this.advanceCursor(), empty, 0, 12, this.boldFont);

            stringBuilder = new StringBuilder();
            // Each part is skipped when empty; the docType gets its ": " only when present, and a
            // space always follows the tax id.
            stringBuilder.append(this.reportData.docType.equals("") ? "" : this.reportData.docType + ": ");
            stringBuilder.append(this.reportData.taxId.equals("") ? "" : this.reportData.taxId).append(" ");
            stringBuilder.append(this.reportData.stateRegistration.equals("") ? "" : VMApp.currentApp.getString(R.string.ie1) + this.reportData.stateRegistration);
            this.drawText(canvas, startX, this.advanceCursor(), stringBuilder.toString(), 0, this.fontSize, this.regularFont);

            stringBuilder = new StringBuilder();
            stringBuilder.append(VMApp.currentApp.getString(R.string.endereco1)).append(this.reportData.address).append(VMApp.currentApp.getString(R.string.nro)).append(this.reportData.addressNumber).append(" ");
            stringBuilder.append(String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), this.reportData.district, this.reportData.city, this.reportData.stateId));
            this.drawText(canvas, startX, this.advanceCursor(), stringBuilder.toString(), 0, this.fontSize, this.regularFont);

            reportText = String.format(VMApp.currentApp.getString(R.string.rel_fones_email), this.reportData.phone, this.reportData.phone2, this.reportData.email);
            this.drawText(canvas, startX, this.advanceCursor(), reportText, 0, this.fontSize, this.regularFont);
            // The bare advanceCursor calls leave blank lines before the title and before the table
            // name.
            this.advanceCursor();
            // The title and the table name are drawn at x 306 with alignment 1.
            this.drawText(canvas, 306.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_tabela_de_precos), 1, 11, this.boldFont);
            this.advanceCursor();
            this.drawText(canvas, 306.0F, this.advanceCursor(), this.empresaInfo.reference + " " + this.empresaInfo.tableName, 1, 11, this.boldFont);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }
}
