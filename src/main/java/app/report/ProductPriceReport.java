/*
 * Renders a product price table to a PDF file: a logo and company header, column labels, one
 * bordered row per product with optional image, stock and price cells, and a closing item count.
 * generate sets up the document and runs these steps in order, and each printing method moves the
 * shared cursorY from ReportBase downward. The three show flags decide which optional cells
 * appear, both in the labels and in the rows, and rowSpacing pads each row.
 */
package app.report;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product;
import app.db.Product3;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import v4.PdfColor;
import app.pdf.PdfDocument;
import app.pdf.PdfImage;
import app.pdf.PdfPhrase;

public final class ProductPriceReport extends ReportBase {
    /**
     * When set, rows look for a product image file and reserve 40 units of height if it exists.
     */
    public boolean showImages;
    public boolean showValues;
    public boolean showStock;
    public List products;
    /**
     * Digits for the price cell; generate sets it from reportData.mode but never below 2.
     */
    public int decimalPlaces;
    /**
     * Gap added to each row's height and again after each row; rows with an image add four more of
     * it.
     */
    public int rowSpacing;

    /**
     * Any exception stops the remaining output and is printed, while the finally block still
     * closes the document and then the writer.
     */
    public final void generate(File file, List products) {
        this.reportData = CompanyProfile.current();
        this.products = products;
        DatabaseHelper.getDefaultInstance();
        this.pdfWriter = new PdfDocument();
        this.loadFonts();
        PdfWriter writer = null;

        try {
            writer = PdfWriter.getInstance(this.pdfWriter, new FileOutputStream(file));
            this.pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            // Example: mode 0 or 1 gives 2 decimal places, and mode 4 gives 4.
            this.decimalPlaces = Math.max(this.reportData.mode, 2);
            this.pdfWriter.open();
            PdfCanvas canvas = writer.getDirectContent();
            int color = PdfShareUtils.blueColor;
            this.reportData = CompanyProfile.current();
            // The logo is drawn first, so printReportHeader can shift its text right of it when
            // hasImage reports an image.
            this.drawLogo();
            this.printReportHeader(canvas);
            this.printColumnHeaders(canvas);
            this.advanceCursor();

            // There is no cursor move between products, because printProductRow advances past its
            // own height and spacing.
            for (Product product : (List<Product>) products) {
                this.printProductRow(canvas, product);
            }

            this.advanceCursor();
            this.printTotals(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }

            if (writer != null) {
                writer.close();
            }

        }

    }

    /**
     * Measures the row and then draws it. The height is the larger of the wrapped description and
     * the image box, and after drawing the cursor drops by that height plus padding. If measuring
     * throws, the product is skipped with no cursor move.
     */
    public final void printProductRow(PdfCanvas canvas, Product product) {
        File imageFile;
        boolean imageExists;
        int imageHeight;
        PdfPhrase description;
        int height;
        try {
            if (this.showImages) {
                // The image path is derived from the product's updatedAt value; with images off,
                // no file is checked.
                imageFile = Product3.productFile(product.updatedAt);
                imageExists = imageFile.exists();
            } else {
                imageFile = null;
                imageExists = false;
            }

            imageHeight = this.showImages && imageExists ? 40 : 0;
            description = createTextCell(product.description, 0, this.fontSize, this.regularFont);
            int textHeight = 0;
            // grow the description height one line per pass of the simulated layout
            try {
                while (true) {
                    int top = this.cursorY;
                    // The rectangle extends down from cursorY by textHeight; each true result adds
                    // lineStep, and the first false stops. Example: with lineStep 10 and two true
                    // results, textHeight is 20.
                    if (!ReportBase.fitsInRect(description, canvas, 140, top - textHeight, 450, top, true)) {
                        break;
                    }

                    textHeight += lineStep;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            height = Math.max(textHeight, imageHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        int spacing = this.rowSpacing;
        try {
            int rowHeight = height + spacing;
            // Example: text height 20, an image and spacing 2 give height 40, rowHeight 42 and
            // totalHeight 50, so bottom lies 50 below cursorY.
            int totalHeight = imageHeight > 0 ? rowHeight + spacing * 4 : rowHeight;
            float bottom = this.cursorY - totalHeight;
            this.getPageWidthLimit();
            float top = this.cursorY;
            PdfPhrase code = createTextCell(product.reference, 0, this.fontSize, this.regularFont);
            int bottomY = (int) bottom;
            int topY = (int) top;
            // All cells share the same bottom and top, so the text cells span the full row height,
            // including the height reserved for the image.
            ReportBase.fitsInRect(code, canvas, 40, bottomY, 100, topY, false);
            ReportBase.fitsInRect(description, canvas, 140, bottomY, 450, topY, false);
            if (this.showStock) {
                // Stock uses reportData.counter as its digit count, separate from the
                // decimalPlaces used for the price.
                ReportBase.fitsInRect(createTextCell(PdfShareUtils.formatNumber(this.reportData.counter, product.realStock), 2, this.fontSize, this.regularFont), canvas, 420, bottomY, 470, topY, false);
            }

            if (this.showValues) {
                ReportBase.fitsInRect(createTextCell(PdfShareUtils.formatNumber(this.decimalPlaces, product.salePrice), 2, this.fontSize, this.regularFont), canvas, 480, bottomY, 560, topY, false);
            }

            if (this.showImages && imageExists) {
                canvas.setLineWidth(0.0F);
                canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
                canvas.setLineWidth(0.1F);
                int imageY = bottomY + spacing;
                // A light gray 40 by 40 frame at the row's left, raised one spacing from the row
                // bottom; it is drawn before the image, so a failed load leaves an empty frame.
                canvas.rectangle(40.0F, imageY, 40.0F, 40.0F);
                canvas.stroke();

                // Image errors are swallowed, and the rest of the row still draws.
                try {
                    PdfImage image = PdfImage.fromFile(imageFile.getAbsolutePath());
                    image.scaleToFit(40.0F, 40.0F);
                    int imageWidth = (int) image.scaledWidth;
                    int scaledHeight = (int) image.scaledHeight;
                    // Centers the scaled image in the frame using integer halves; for example,
                    // width 30 gives x 40 + 5 = 45, and height 40 puts its y at imageY.
                    float imageX = (40 - imageWidth) / 2 + 40;
                    float imageTop = imageY + (40 - scaledHeight) / 2;
                    image.absoluteX = imageX;
                    image.absoluteY = imageTop;
                    this.pdfWriter.add(image);
                } catch (Exception e) {
                }
            }

            canvas.setLineWidth(0.1F);
            canvas.setLineWidth(3.0F);
            canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
            // A thick light gray rule across the table marks the row's bottom edge.
            canvas.moveTo(40.0F, bottom);
            canvas.lineTo(560.0F, bottom);
            canvas.stroke();
            // Moves the cursor by the full row height, then by one more spacing as the gap before
            // the next row.
            this.consumeSpace(top - bottom);
            this.advanceCursorBy(spacing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void printTotals(PdfCanvas canvas) {
        // The products list size both selects the plural form and fills the count.
        drawTextWithFont(canvas, 40.0F, this.advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, this.products.size(), this.products.size()), 0, 8);
        drawText(canvas, 40.0F, this.advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
    }

    public final void printReportHeader(PdfCanvas canvas) {
        String empty = "";
        try {
            // Text starts 20 units right of the logo thumbnail when hasImage reports one,
            // otherwise at x 10.
            float x = this.hasImage() ? this.thumbWidth + 20 : 10;
            drawText(canvas, x, this.advanceCursor(), this.reportData.name.equals("") ? VMApp.currentApp.getString(R.string.nome_da_empresa_nao_definido) : this.reportData.name, 0, 12, this.boldFont);
            // Each document part is left out when empty; for example, docType ID and taxId 123
            // with no registration give "ID: 123 " with a trailing space.
            String documents = new StringBuilder().append(this.reportData.docType.equals("") ? "" : this.reportData.docType + ": ")
                    .append(this.reportData.taxId.equals("") ? "" : this.reportData.taxId).append(" ")
                    .append(!this.reportData.stateRegistration.equals("") ? VMApp.currentApp.getString(R.string.ie1) + this.reportData.stateRegistration : empty).toString();
            drawText(canvas, x, this.advanceCursor(), documents, 0, this.fontSize, this.regularFont);
            String districtFormat = VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s);
            String address = VMApp.currentApp.getString(R.string.endereco1) + this.reportData.address + VMApp.currentApp.getString(R.string.nro) + this.reportData.addressNumber + " "
                    + String.format(districtFormat, this.reportData.district, this.reportData.city, this.reportData.stateId);
            drawText(canvas, x, this.advanceCursor(), address, 0, this.fontSize, this.regularFont);
            String contacts = String.format(VMApp.currentApp.getString(R.string.rel_fones_email), this.reportData.phone, this.reportData.phone2, this.reportData.email);
            drawText(canvas, x, this.advanceCursor(), contacts, 0, this.fontSize, this.regularFont);
            this.advanceCursor();
            drawText(canvas, 306.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_tabela_de_precos), 1, 11, this.boldFont);
            this.advanceCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels sit at the row cell positions; the stock and price labels are at 470 and 560, the
     * right edges of the rectangles printProductRow uses for those cells, and appear under the
     * same show flags.
     */
    public final void printColumnHeaders(PdfCanvas canvas) {
        try {
            this.drawText(canvas, 40.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_tabela_de_produtos), 0, 8, this.regularFont);
            this.drawText(canvas, 40.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.codigo), 0, 8, this.regularFont);
            this.drawText(canvas, 140.0F, this.cursorY, VMApp.currentApp.getString(R.string.produto), 0, 8, this.regularFont);
            if (this.showStock) {
                this.drawText(canvas, 470.0F, this.cursorY, VMApp.currentApp.getString(R.string.res_estoque1), 2, 8, this.regularFont);
            }

            if (this.showValues) {
                this.drawText(canvas, 560.0F, this.cursorY, VMApp.currentApp.getString(R.string.valor1), 2, 8, this.regularFont);
            }

            this.drawText(canvas, 10.0F, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
