/*
 * Writes a product catalogue as a PDF file through the PdfDocument and PdfWriter pair. writeReport
 * opens the document, draws the logo and the company header, and lays the products into a grid of
 * 183-point cells, three per row and nine per page. It ends with a footer giving the item count
 * and the app name. The drawing calls share the cursor, page number, fonts and company data held
 * in inherited fields and advance the cursor as they go, so drawHeader has to run before the grid
 * and drawFooter after it. drawItem renders one cell: its border, an optional centred image, the
 * code, and optional stock and price, then the description.
 */
package app.report;

import app.db.CompanyProfile;
import app.pdf.PdfCanvas;
import app.pdf.PdfDocument;
import app.pdf.PdfImage;
import app.pdf.PdfWriter;
import app.db.DatabaseHelper;
import app.db.Product;
import app.db.Product3;
import app.ui2.PdfShareUtils;


import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public final class CsvReportWriter extends ReportBase {
    /**
     * Width, height and column spacing are all 183, so a column's left edge is 20 + (level - 1) *
     * 183, which gives x = 20, 203 and 386.
     */
    public final int cellWidth = 183;
    public final int cellHeight = 183;
    public final int cellSpacing = 183;
    /**
     * Acts as the row step: each cell's lower edge is cursorY minus 233, and the cursor moves down
     * by 233 after the third column.
     */
    public final int pageHeight = 233;

    /**
     * drawItem reads these three switches per cell; stock is off unless a caller turns it on.
     */
    public boolean showImages = true;
    public boolean showPrices = true;
    public boolean showStock = false;

    /**
     * Number of decimals used for prices, taken from the profile's mode but never below 2.
     */
    public int pagina;
    public List items;


    public final void writeReport(File outputFile, List itens) {


        reportData = CompanyProfile.current();
        this.items = itens;
        DatabaseHelper.getInstance(VMApp.currentApp);

        pdfWriter = new PdfDocument();
        loadFonts();
        PdfWriter writer = null;
        FileOutputStream fileOptions;
        try {
            fileOptions = new FileOutputStream(outputFile);
            writer = PdfWriter.getInstance(pdfWriter, fileOptions);
            pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            pdfWriter.addCreationDate();
            pdfWriter.addProducer();

            // For example, mode 0 or 1 gives 2 decimals and mode 4 gives 4.
            this.pagina = Math.max(reportData.mode, 2);
            pdfWriter.open();

            PdfCanvas contentCanvas = writer.getDirectContent();
            PdfCanvas cb = contentCanvas;

            int blueColor = PdfShareUtils.blueColor;

            reportData = CompanyProfile.current();
            drawLogo();
            drawHeader(contentCanvas);
            int linesPerPage;
            int x = 1;
            // Each product is wrapped with its column number (level) before drawing, so the layout
            // loop needs no separate counter.
            ArrayList dados = new ArrayList();
            // items are laid out three per row
            for (int i = 0; i < itens.size(); ++i) {
                // Levels cycle 1, 2, 3; seven items get 1, 2, 3, 1, 2, 3, 1.
                if (x > 3) x = 1;
                ValueHolder key = new ValueHolder();
                key.value = itens.get(i);
                key.level = x++;
                dados.add(key);
            }
            int i = 1;
            // Measured once, right after the header, and reused after every page break.
            linesPerPage = getPageHeightLimit() - cursorY;


            for (Iterator iterator = dados.iterator(); iterator.hasNext(); ) {
                ValueHolder key = (ValueHolder) iterator.next();

                // A new row begins at level 1, and that is when the page label is drawn near the
                // right page limit.
                if (key.level == 1) {
                    float x0 = getPageWidthLimit() - 10;
                    String text = VMApp.currentApp.getString(R.string.pag_s, String.valueOf(pageNumber));
                    drawText(contentCanvas, x0, lineStep, text, 2, 8, regularFont);
                }

                // For example, a level-2 item starts at 20 + 183 = 203.
                key.start = 20 + (key.level - 1) * cellSpacing;
                key.end = cursorY - pageHeight;
                drawItem(cb, key);
                if (key.level == 3) {
                    advanceCursorBy(pageHeight);
                }
                i++;
                // i is 1 before the first item and k + 1 after k items, so the page breaks once
                // the ninth item (three full rows) is drawn.
                if (i > 9) {
                    nextPage();
                    advanceCursorBy(linesPerPage / 3);
                    i = 1;
                }
            }

            drawFooter(contentCanvas);

        } catch (Exception e0) {
            e0.printStackTrace();
            throw new RuntimeException(e0);

        } finally {
            // Both are closed even after a failure. Errors are rethrown to the caller, and a partly
            // written file can remain.
            if (pdfWriter != null) {
                pdfWriter.close();
            }
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Any exception while drawing a cell is printed and the rest of that cell is skipped, while
     * the report continues with the next item.
     */
    public final void drawItem(PdfCanvas contentCanvas, ValueHolder key) {
        int cellHeight = this.cellHeight;
        int cellWidth = this.cellWidth;
        try {
            contentCanvas.setLineWidth(0.0f);
            contentCanvas.setStrokeColor(v4.PdfColor.LIGHT_GRAY);
            contentCanvas.setLineWidth(0.1f);
            contentCanvas.rectangle(key.start, key.end, cellWidth, cellHeight);
            contentCanvas.stroke();

            if (showImages) {
                // The image file is located from the product's updatedAt value; a product with no
                // file simply gets no picture.
                File f5 = Product3.productFile(((Product) key.value).updatedAt);
                if (f5.exists()) {
                    try {
                        // Loading or adding the image can fail without affecting the text drawn
                        // below.
                        PdfImage img = PdfImage.fromFile(f5.getAbsolutePath());
                        // Centring uses integer halves of the leftover space; a scaled 183×120
                        // image gets a vertical offset of (183 - 120) / 2 = 31.
                        img.scaleToFit(cellWidth, cellHeight);
                        int width = (int) img.scaledWidth;
                        int height = (int) img.scaledHeight;
                        float x = key.start + (cellWidth - width) / 2;
                        float y = key.end + (cellHeight - height) / 2;
                        img.absoluteX = x;
                        img.absoluteY = y;
                        pdfWriter.add(img);
                    } catch (Exception e5) {

                    }
                }
            }

            // The text lines start one lineStep below the cell's lower edge key.end.
            int y = key.end - lineStep;
            String codigo = VMApp.currentApp.getString(R.string.codigo);
            drawText(contentCanvas, key.start + 5f, y, codigo + " " + ((Product) key.value).reference, 0, 8, regularFont);

            if (showStock) {
                float x2 = key.start + cellSpacing - 5f;
                String estoque = VMApp.currentApp.getString(R.string.res_estoque);
                double d0 = ((Product) key.value).realStock;
                drawText(contentCanvas, x2, y, estoque + " " + PdfShareUtils.formatNumber(reportData.counter, d0), 2, 8, regularFont);
            }

            if (showPrices) {
                int start = key.start;
                int step = lineStep;
                // The price box runs horizontally from start + 183 to start + 73.2 (183 / 2.5), so
                // for start 20 that is 93.2 to 203, and vertically from one step above y to two
                // steps above key.end.
                double bottom = step * 2 + key.end;
                double d0 = ((Product) key.value).salePrice;
                String preco0 = PdfShareUtils.formatCurrencyDecimals(pagina, d0);
                drawCellBox(contentCanvas, start + cellSpacing, y + step, cellSpacing / 2.5d + start, bottom, preco0, boldFont, 16f, 2);
            }

            int x0 = key.start;
            String descricao = ((Product) key.value).description;
            // The description is confined to the cell's width minus 5 points on each side.
            measureTextHeight(contentCanvas, x0 + 5, y, x0 + cellSpacing - 5, descricao);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public final void drawFooter(PdfCanvas contentCanvas) {
        // Three cursor steps leave blank space between the grid and the footer lines.
        advanceCursor();
        advanceCursor();
        advanceCursor();

        // Uses a plural resource, so the wording follows the item count.
        drawTextWithFont(contentCanvas, 20.0f, advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, items.size(), items.size()), 0, 8);

        drawText(contentCanvas, 20.0f, advanceCursor(), VMApp.getAppName(), 0, 8, regularFont);
    }

    public final void drawHeader(PdfCanvas contentCanvas) {
        try {

            // Header text starts to the right of the logo when there is one, otherwise at x = 10.
            float x = hasImage() ? thumbWidth + 20f : 10f;

            // An empty company name is replaced with a "name not defined" message rather than
            // leaving a blank line.
            String nomeEmpresa = reportData.name.equals("") ? VMApp.currentApp.getString(R.string.nome_da_empresa_nao_definido) : reportData.name;
            drawText(contentCanvas, x, advanceCursor(), nomeEmpresa, 0, 12, boldFont);

            StringBuilder sb = new StringBuilder();
            // Empty parts add nothing, but a space always follows the tax id.
            sb.append(reportData.docType.equals("") ? "" : reportData.docType + ": ");
            sb.append(reportData.taxId.equals("") ? "" : reportData.taxId).append(" ");
            sb.append(reportData.stateRegistration.equals("") ? "" : VMApp.currentApp.getString(R.string.ie1) + reportData.stateRegistration);
            drawText(contentCanvas, x, advanceCursor(), sb.toString(), 0, fontSize, regularFont);

            String aux = VMApp.currentApp.getString(R.string.endereco1) + reportData.address + VMApp.currentApp.getString(R.string.nro) + reportData.addressNumber + " " +
                    String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), reportData.district, reportData.city, reportData.stateId);

            drawText(contentCanvas, x, advanceCursor(), aux, 0, fontSize, regularFont);
            aux = String.format(VMApp.currentApp.getString(R.string.rel_fones_email), reportData.phone, reportData.phone2, reportData.email);
            drawText(contentCanvas, x, advanceCursor(), aux, 0, fontSize, regularFont);
            advanceCursor();
            drawText(contentCanvas, 306.0f, advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_tabela_de_produtos), 1, 11, boldFont);

        } catch (Exception e) {
            // A header failure is only printed; writeReport still goes on to draw the items.
            e.printStackTrace();
        }
    }
}
