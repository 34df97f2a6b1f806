/*
 * Draws the purchased-products report on a PdfCanvas that the caller supplies: a title block with
 * company name and print time, a row of column titles, one row per Bundle2 and a closing total
 * line. drawItemRow adds each item's total value into total, which drawTotalRow prints, while the
 * item count comes from the size of items. Row cells and the grand total go through
 * drawTextIfValid with a column key, whereas the column titles are always drawn.
 */
package app.report;

import android.text.format.DateFormat;

import app.db.Bundle2;
import app.db.CompanyProfile;
import app.db.DocumentItem;
import app.pdf.PdfCanvas;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Date;
import java.util.List;

// Purchased-products report PDF: title, column titles, item rows and totals.
public final class OrderItemsPdf extends ReportBase
{
    /**
     * items must be set before drawTotalRow, which reads its size for the count line.
     */
    public List items;
    public double total;

    public final void drawItemRow(PdfCanvas canvas, Bundle2 item)
    {
        try {
            DocumentItem orderItem = item.header;

            double quantity = orderItem.quantity;

            // The value is added before drawing, so a row that fails to draw is still in the
            // total; rows of 10.50 and 4.00 give 14.50.
            this.total += orderItem.totalValue;

            // Reference, description and client name go through padRight with widths 10, 32 and
            // 16, and every cell is drawn at the current cursorY, which this method does not
            // advance itself.
            drawTextIfValid(canvas, 10.0f, cursorY, PdfShareUtils.padRight(10, item.product.reference), 0, lineHeight, currentFont, "referencia");
            drawTextIfValid(canvas, 65.0f, cursorY, PdfShareUtils.padRight(32, item.product.description), 0, lineHeight, currentFont, "ds_mat");
            drawTextIfValid(canvas, 230.0f, cursorY, item.unit.issueDate.toDisplayString(), 0, lineHeight, currentFont, "dt_pedido");
            drawTextIfValid(canvas, 300.0f, cursorY, PdfShareUtils.padRight(16, item.client.name), 0, lineHeight, currentFont, "nome");
            drawTextIfValid(canvas, 410.0f, cursorY, item.unit.number, 0, lineHeight, currentFont, "nro_pedido");
            drawTextIfValid(canvas, 470.0f, cursorY, PdfShareUtils.formatWithPattern("#,###,###.###", item.header.quantity), 2, lineHeight, currentFont, "qtde");
            // The pattern gives the unit price at least two and at most four decimals, so 3.5
            // prints as 3.50.
            drawTextIfValid(canvas, 520.0f, cursorY, PdfShareUtils.formatWithPattern("#,###,##0.00##", item.header.unitPrice), 2, lineHeight, currentFont, "vlr_unit");
            drawTextIfValid(canvas, 580.0f, cursorY, PdfShareUtils.formatDecimal(item.header.totalValue), 2, lineHeight, currentFont, "vlr_final");

            this.drawHeaderLine(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawTotalRow(PdfCanvas canvas)
    {
        // The separator is drawn on the current line, and the count and the total go one line
        // lower.
        ReportBase.drawText(canvas, 10.0f, cursorY, PdfShareUtils.repeat(119, "-"), 0, this.lineHeight, regularFont);

        float y = this.advanceCursor();

        // The count is the list size, not the number of rows drawn: three items fill the plural
        // string with 3.
        String countText = VMApp.getPluralString(R.plurals.qtde_itens, this.items.size(), this.items.size());
        ReportBase.drawText(canvas, 10.0f, y, countText, 0, this.lineHeight, boldFont);

        // The total sits at x 580 under the vlr_final column and uses the same column key as the
        // row cells.
        drawTextIfValid(canvas, 580.0f, y, PdfShareUtils.formatCurrency(this.total), 2, this.lineHeight, boldFont, "vlr_final");

        ReportBase.drawText(canvas, 10.0f, this.advanceCursor(), VMApp.getAppName(), 0, this.lineHeight, regularFont);
    }

    public final void drawReportTitle(PdfCanvas canvas)
    {
        try {
            int color = PdfShareUtils.blueColor;

            CompanyProfile profile = CompanyProfile.current();

            ReportBase.drawText(canvas, 306.0f, this.advanceCursor(), profile.getTradeDisplayName(), 1, 10, boldFont);

            this.advanceCursor();

            ReportBase.drawText(canvas, 306.0f, this.advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_produtos_comprados), 1, 11, boldFont);

            // A zero step gives the current y, so the date is drawn at x 10 on the report title's
            // line.
            float dateY = this.advanceCursorBy(0);

            Date date = new Date();

            String dateText;
            if (date.getTime() != 0L) {
                try {
                    dateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {
                    dateText = "";
                }
            } else {
                dateText = "";
            }

            ReportBase.drawText(canvas, 10.0f, dateY, dateText, 0, 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawColumnTitles(PdfCanvas canvas)
    {
        try {
            // Titles sit at the x positions that drawItemRow uses, between two dashed rules of 119
            // characters.
            ReportBase.drawText(canvas, 10.0f, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            ReportBase.drawText(canvas, 10.0f, this.advanceCursor(), VMApp.currentApp.getString(R.string.codigo), 0, 8, regularFont);
            ReportBase.drawText(canvas, 65.0f, cursorY, VMApp.currentApp.getString(R.string.produto), 0, 8, regularFont);
            ReportBase.drawText(canvas, 230.0f, cursorY, VMApp.currentApp.getString(R.string.emissao2), 0, 8, regularFont);
            ReportBase.drawText(canvas, 300.0f, cursorY, VMApp.currentApp.getString(R.string.cliente), 0, 8, regularFont);
            ReportBase.drawText(canvas, 410.0f, cursorY, VMApp.currentApp.getString(R.string.pedido), 0, 8, regularFont);
            ReportBase.drawText(canvas, 470.0f, cursorY, VMApp.currentApp.getString(R.string.qtde), 2, 8, regularFont);
            ReportBase.drawText(canvas, 520.0f, cursorY, VMApp.currentApp.getString(R.string.vlr_unit), 2, 8, regularFont);
            ReportBase.drawText(canvas, 580.0f, cursorY, VMApp.currentApp.getString(R.string.vlr_total), 2, 8, regularFont);
            ReportBase.drawText(canvas, 10.0f, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
