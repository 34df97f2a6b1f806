/*
 * Lays out an inventory report on a PdfCanvas: a company header, column titles, one row per
 * product and a footer with totals. The methods share the inherited cursorY, which advanceCursor
 * and advanceCursorBy move down the page. drawItemRow builds up quantity, cost and sale totals in
 * fields that drawFooter prints, so the footer belongs after all rows. Columns tied to a key such
 * as vlr_custo pass that key to a visibility check.
 */
package app.report;

import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.Product;
import app.pdf.PdfCanvas;
import app.ui2.PdfShareUtils;

import java.util.Date;
import java.util.List;

public final class InventoryReport extends ReportBase
{
    /**
     * Sum of each row's rounded sale total. It starts at 0 and is not reset here, so one instance
     * serves one report.
     */
    public double totalSale;
    public List items;
    public double totalQuantity;
    public double totalCost;

    /**
     * Asks textChecker about the column key and draws in the 8-point regular font only if it is
     * visible, so hidden columns leave their space blank.
     */
    public final void drawOptionalCell(PdfCanvas pdfcanvas, float x, float y, String text, int align, String column)
    {
        if (this.textChecker.isFieldVisible(column))
        {
            ReportBase.drawText(pdfcanvas, x, y, text, align, 8, regularFont);
        }
    }

    public final void drawItemRow(PdfCanvas pdfcanvas, Product product)
    {
        try
        {
            // Totals are updated before anything is drawn, so a product is counted even if drawing
            // its row later throws.
            double previousQuantity = totalQuantity;
            totalQuantity = product.realStock + previousQuantity;
            // Line totals are rounded to two places before being added, so the footer sums rounded
            // values. For example, cost 2.5 and stock 3 give 7.5 added to totalCost.
            double costTotal = PdfShareUtils.roundHalfUp(2, product.costPrice * product.realStock);
            totalCost += costTotal;
            double saleTotal = PdfShareUtils.roundHalfUp(2, product.salePrice * product.realStock);
            totalSale += saleTotal;
            drawOptionalCell(pdfcanvas, 10F, cursorY, PdfShareUtils.padRight(10, product.reference), 0, "referencia");
            String description = product.description;
            int lineY;
            // extend the description cell one line at a time until the simulated layout returns false
            for (lineY = cursorY; ReportBase.fitsInRect(ReportBase.createTextCell(description, 0, 8, regularFont), pdfcanvas, 60, lineY, 260, cursorY + lineHeight - 2, true); lineY -= lineHeight) { }
            // With lineY found, the same cell is laid out again with the last argument false, this
            // time drawing it between lineY and one line above cursorY.
            ReportBase.fitsInRect(ReportBase.createTextCell(description, 0, 8, regularFont), pdfcanvas, 60, lineY, 260, cursorY + lineHeight - 2, false);
            ReportBase.drawText(pdfcanvas, 265F, cursorY, PdfShareUtils.padRight(5, product.unitId), 0, 8, regularFont);
            ReportBase.drawText(pdfcanvas, 290F, cursorY, PdfShareUtils.padRight(5, product.fiscalCode), 0, 8, regularFont);
            drawOptionalCell(pdfcanvas, 350F, cursorY, PdfShareUtils.formatWithPattern("#.###", product.realStock), 2, "estoque_real");
            drawOptionalCell(pdfcanvas, 400F, cursorY, PdfShareUtils.formatDecimal(product.costPrice), 2, "vlr_custo");
            drawOptionalCell(pdfcanvas, 470F, cursorY, PdfShareUtils.formatDecimal(costTotal), 2, "vlr_custo_tot");
            drawOptionalCell(pdfcanvas, 520F, cursorY, PdfShareUtils.formatDecimal(product.salePrice), 2, "preco_venda");
            drawOptionalCell(pdfcanvas, 580F, cursorY, PdfShareUtils.formatDecimal(saleTotal), 2, "vlr_preco_venda");
            drawHeaderLine(pdfcanvas);
            // The other cells sit on the description's first line, and the cursor then moves by
            // the height the description took. For example, a loop that stepped twice with a
            // lineHeight of 10 leaves lineY 20 below cursorY and advances 20.
            advanceCursorBy(cursorY - lineY);
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void drawFooter(PdfCanvas pdfcanvas)
    {
        ReportBase.drawText(pdfcanvas, 10F, cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
        // advanceCursor moves down one line and yields the new y, so the item count and the three
        // totals after it share one line.
        ReportBase.drawText(pdfcanvas, 10F, advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, items.size(), items.size()), 0, 8, boldFont);
        // Totals use the same x positions and keys as the row cells so they line up under them,
        // but money totals go through formatCurrency rather than the rows' formatDecimal.
        drawTextIfValid(pdfcanvas, 350F, cursorY, PdfShareUtils.formatWithPattern("#.###", totalQuantity), 2, 8, boldFont, "estoque_real");
        drawTextIfValid(pdfcanvas, 470F, cursorY, PdfShareUtils.formatCurrency(totalCost), 2, 8, boldFont, "vlr_custo_tot");
        drawTextIfValid(pdfcanvas, 580F, cursorY, PdfShareUtils.formatCurrency(totalSale), 2, 8, boldFont, "vlr_preco_venda");
        ReportBase.drawText(pdfcanvas, 10F, advanceCursor(), VMApp.getAppName(), 0, 8, regularFont);
    }

    public final void drawReportHeader(PdfCanvas pdfcanvas)
    {
        try
        {
            CompanyProfile company = CompanyProfile.current();
            ReportBase.drawText(pdfcanvas, 306F, cursorY, company.name, 1, 10, boldFont);
            ReportBase.drawText(pdfcanvas, 306F, advanceCursor(), company.address + VMApp.currentApp.getString(R.string.nro) + company.addressNumber, 1, 10, boldFont);
            ReportBase.drawText(pdfcanvas, 306F, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), new Object[] {
                company.district, company.city, company.stateId
            }), 1, 10, boldFont);
            ReportBase.drawText(pdfcanvas, 306F, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.rel_fones_email), new Object[] {
                company.phone, company.phone2, company.email
            }), 1, 10, boldFont);
            ReportBase.drawText(pdfcanvas, 306F, advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_inventario), 1, 11, boldFont);
            float dateY = advanceCursorBy(0);
            Date date = new Date();
            String dateText;
            // The timestamp is the time the header is drawn, and a zero time or a formatting error
            // leaves the date cell empty rather than aborting the header.
            if (date.getTime() != 0L)
            {
                try
                {
                    dateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                }
                catch (Exception exception)
                {
                    dateText = "";
                }
            } else
            {
                dateText = "";
            }
            ReportBase.drawText(pdfcanvas, 10F, dateY, dateText, 0, 8, regularFont);
            ReportBase.drawText(pdfcanvas, 10F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            ReportBase.drawTextAt(pdfcanvas, 10F, advanceCursor(), VMApp.currentApp.getString(R.string.filtro), 8, regularFont);
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void drawColumnTitles(PdfCanvas pdfcanvas)
    {
        try
        {
            // Begins with advanceCursor, so the title block starts one line below wherever the
            // header left the cursor.
            ReportBase.drawText(pdfcanvas, 10F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            ReportBase.drawText(pdfcanvas, 10F, advanceCursor(), VMApp.currentApp.getString(R.string.codigo), 0, 8, regularFont);
            ReportBase.drawText(pdfcanvas, 60F, cursorY, VMApp.currentApp.getString(R.string.produto), 0, 8, regularFont);
            ReportBase.drawText(pdfcanvas, 265F, cursorY, VMApp.currentApp.getString(R.string.un), 0, 8, regularFont);
            ReportBase.drawText(pdfcanvas, 290F, cursorY, VMApp.currentApp.getString(R.string.marca), 0, 8, regularFont);
            // Each optional title uses the same x and key as its cell in drawItemRow, so hiding a
            // key removes both the heading and the values.
            drawTextIfValid(pdfcanvas, 350F, cursorY, VMApp.currentApp.getString(R.string.Estoque), 2, 8, regularFont, "estoque_real");
            drawTextIfValid(pdfcanvas, 400F, cursorY, VMApp.currentApp.getString(R.string.custo_un), 2, 8, regularFont, "vlr_custo");
            drawTextIfValid(pdfcanvas, 470F, cursorY, VMApp.currentApp.getString(R.string.custo_tot), 2, 8, regularFont, "vlr_custo_tot");
            drawTextIfValid(pdfcanvas, 520F, cursorY, VMApp.currentApp.getString(R.string.vlr_unit), 2, 8, regularFont, "preco_venda");
            drawTextIfValid(pdfcanvas, 580F, cursorY, VMApp.currentApp.getString(R.string.vlr_total), 2, 8, regularFont, "vlr_preco_venda");
            ReportBase.drawText(pdfcanvas, 10F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            return;
        }
        catch (Exception exception) { }
    }
}
