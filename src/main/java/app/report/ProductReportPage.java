/*
 * Draws a PDF product-table report from three parts: a company header block, one row per product
 * and a footer. Every drawing call reads the inherited cursorY and moves it down through
 * advanceCursor(), so the parts must be drawn in page order: header, then the rows, then the
 * footer. The caller sets showImage, showPrice, showStock and priceFormat before drawing, and
 * these decide what each row shows. Any exception inside a header or row is caught and printed, so
 * one bad product or header field does not stop the rest of the page.
 */
package app.report;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Product;
import app.db.Product3;
import app.pdf.PdfCanvas;
import app.ui2.PdfShareUtils;
import v4.PdfColor;
import app.pdf.PdfImage;

import java.io.File;
import java.util.List;

public final class ProductReportPage extends ReportBase {
    /**
     * Only its size is read here, for the item count in the footer.
     */
    public List items;
    public boolean showImage;
    public int priceFormat;
    public boolean showPrice;
    public boolean showStock;

    /**
     * Each row always uses five advanceCursor() steps: name, price, stock and two blank lines.
     * Rows therefore keep the same height even when price or stock are hidden. The code line is
     * drawn at the cursor before the first step.
     */
    public final void drawProductRow(PdfCanvas canvas, Product product) {
        try {
            // The thumbnail box sits relative to the cursor. With cursorY 700 and lineStep 10, top
            // is 670 and boxY is 665, so the 40x40 box spans y 665 to 705.
            int top = (this.cursorY - 40) + this.lineStep;
            int boxY = top - 5;
            // Thumbnail frame; the product image is centred inside it when enabled.
            canvas.setGrayStroke(0.0f);
            canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
            canvas.setLineWidth(0.1f);
            canvas.rectangle(20, boxY, 40.0f, 40.0f);
            canvas.stroke();
            if (this.showImage) {
                // The image file is looked up from product.updatedAt. When no file exists, only
                // the empty frame is drawn.
                File productFile = Product3.productFile(product.updatedAt);
                if (productFile.exists()) {
                    try {
                        PdfImage image = PdfImage.fromFile(productFile.getAbsolutePath());
                        image.scaleToFit(40.0f, 40.0f);
                        int imageWidth = (int) image.scaledWidth;
                        int imageHeight = (int) image.scaledHeight;
                        // Centring uses integer division on the scaled size. An image scaled to
                        // 40x20 gets imageX = 0/2 + 20 = 20 and imageY = boxY + 10.
                        float imageX = ((40 - imageWidth) / 2) + 20;
                        float imageY = boxY + ((40 - imageHeight) / 2);
                        image.absoluteX = imageX;
                        image.absoluteY = imageY;
                        this.pdfWriter.add(image);
                    } catch (Exception unused) {
                    }
                }
            }
            // Labels are drawn at x 70 in size 6 and values at x 100 in size 8, and the following
            // lines of the row use the same layout.
            drawText(canvas, 70, this.cursorY, VMApp.currentApp.getString(R.string.codigo), 0, 6, this.regularFont);
            drawText(canvas, 100, this.cursorY, product.reference, 0, 8, this.regularFont);
            int nameY = advanceCursor();
            drawText(canvas, 70, nameY, VMApp.currentApp.getString(R.string.produto1), 0, 6, this.regularFont);
            drawText(canvas, 100, nameY, product.description, 0, 8, this.regularFont);
            int priceY = advanceCursor();
            if (this.showPrice) {
                drawText(canvas, 70, priceY, VMApp.currentApp.getString(R.string.preco), 0, 6, this.regularFont);
                // The sale price is formatted by PdfShareUtils.formatCurrencyDecimals, with
                // priceFormat passed as its first argument.
                drawText(canvas, 100, priceY, PdfShareUtils.formatCurrencyDecimals(this.priceFormat, product.salePrice), 0, 8, this.regularFont);
            }
            int stockY = advanceCursor();
            if (this.showStock) {
                drawText(canvas, 70, stockY, VMApp.currentApp.getString(R.string.res_estoque), 0, 6, this.regularFont);
                // Stock is formatted with reportData.counter passed as the first argument to
                // formatNumber.
                drawText(canvas, 100, stockY, PdfShareUtils.formatNumber(this.reportData.counter, product.realStock), 0, 8, this.regularFont);
            }
            advanceCursor();
            advanceCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawItemsFooter(PdfCanvas canvas) {
        // items.size() is used twice: once to pick the plural form and once as the number filled
        // into it.
        drawTextWithFont(canvas, 10.0f, advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, this.items.size(), Integer.valueOf(this.items.size())), 0, 8);
        drawText(canvas, 10, advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
    }

    public final void drawCompanyHeader(PdfCanvas canvas) {
        try {
            // When the report has an image, the header text starts at thumbWidth + 20, to the
            // right of it; otherwise it starts at x 10.
            float xPos = hasImage() ? thumbWidth + 20 : 10.0f;
            // An empty company name is replaced by the "name not defined" string.
            drawText(canvas, xPos, advanceCursor(), this.reportData.name.equals("") ? VMApp.currentApp.getString(R.string.nome_da_empresa_nao_definido) : this.reportData.name, 0, 12, this.boldFont);
            // Each part is left out when empty, and docType gets a ": " suffix. For example,
            // docType "X", taxId "1" and an empty state registration give "X: 1 ", with a trailing
            // space.
            drawText(canvas, xPos, advanceCursor(), (this.reportData.docType.equals("") ? "" : this.reportData.docType + ": ") + (this.reportData.taxId.equals("") ? "" : this.reportData.taxId) + " " + (this.reportData.stateRegistration.equals("") ? "" : VMApp.currentApp.getString(R.string.ie1) + this.reportData.stateRegistration), 0, this.fontSize, this.regularFont);
            String address = VMApp.currentApp.getString(R.string.endereco1) + this.reportData.address + VMApp.currentApp.getString(R.string.nro) + this.reportData.addressNumber + " " + String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), new Object[]{this.reportData.district, this.reportData.city, this.reportData.stateId});
            PdfCanvas pdfCanvas = canvas;
            float x = xPos;
            drawText(pdfCanvas, x, advanceCursor(), address, 0, this.fontSize, this.regularFont);
            // The rel_fones_email pattern is filled with phone, phone2 and email, in that order.
            drawText(pdfCanvas, x, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.rel_fones_email), new Object[]{this.reportData.phone, this.reportData.phone2, this.reportData.email}), 0, this.fontSize, this.regularFont);
            advanceCursor();
            PdfCanvas pdfCanvas2 = canvas;
            // The report title is drawn at x 306 in bold size 11, with alignment argument 1.
            drawText(pdfCanvas2, 306.0f, advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_tabela_de_produtos), 1, 11, this.boldFont);
            // Two blank steps separate the title from the first product row.
            advanceCursor();
            advanceCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
