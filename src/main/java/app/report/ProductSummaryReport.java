/*
 * Lays out a sold-products summary PDF on a PdfCanvas: a header with company data, the report
 * title, the print time and the active filters, then a column heading band, one row per product
 * and a footer of totals. All methods draw at the shared ReportBase cursor: advanceCursor moves to
 * a new line, and advanceCursorBy(0) keeps the current one so that several cells share a row.
 * writeProductRow adds each item into the running total fields, so every row must be written
 * before writeProductTotals prints them. Profit cells and the profit total print 0 unless
 * includeProfit is set.
 */
package app.report;

import android.text.format.DateFormat;

import app.db.CompanyProfile;
import app.db.OrderItem;
import app.pdf.PdfCanvas;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import v4.PdfColor;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProductSummaryReport extends ReportBase {

    /**
     * Running sums filled only by writeProductRow and read by writeProductTotals; nothing here
     * resets them.
     */
    public double totalVolumes;
    public double totalFinalValue;
    public double totalProfit;
    public double totalGrossWeight;
    public double totalNetWeight;
    public double totalUnits;
    public boolean includeProfit;
    /**
     * Only its size is used, for the item count in the footer.
     */
    public List products;
    /**
     * Maps each filter label to its value; each value is cast to String when printed.
     */
    public Map filters;

    public final void writeProductRow(final PdfCanvas cb, final OrderItem item) {
        // Totals are added before any drawing, so an item whose drawing throws still counts toward
        // them, and the exception is only printed.
        try {
            // Item fields feed the totals by position: unitPrice is the printed quantity and sums
            // into totalVolumes, taxRate is the final value, weight is the profit, minPrice is the
            // gross weight, maxPrice is the net weight and discountRate is the units.
            this.totalVolumes += item.unitPrice;
            this.totalFinalValue += item.taxRate;
            this.totalProfit += item.weight;
            this.totalGrossWeight += item.minPrice;
            this.totalNetWeight += item.maxPrice;
            this.totalUnits += item.discountRate;
            // Only the first cell advances the cursor. The x positions 10, 65, 400, 490 and 570
            // match writeColumnHeaders, so values sit under their headings.
            this.drawTextIfValid(cb, 10.0f, this.advanceCursor(), PdfShareUtils.padRight(10, item.unit.reference), 0, this.lineHeight, this.currentFont, "referencia");
            this.drawTextIfValid(cb, 65.0f, this.advanceCursorBy(0), PdfShareUtils.padRight(80, item.code), 0, this.lineHeight, this.currentFont, "ds_mat");
            this.drawTextIfValid(cb, 400.0f, this.advanceCursorBy(0), PdfShareUtils.formatWithPattern("#,###,###.###", item.unitPrice), 2, this.lineHeight, this.currentFont, "qtde");
            // Quantity shows up to three optional decimals; money columns always show two decimals
            // and allow a third.
            this.drawTextIfValid(cb, 490.0f, this.advanceCursorBy(0), PdfShareUtils.formatWithPattern("#,###,##0.00#", item.taxRate), 2, this.lineHeight, this.currentFont, "vlr_final");
            // Printed as 0 when includeProfit is off, even though totalProfit above still grew.
            this.drawTextIfValid(cb, 570.0f, this.advanceCursorBy(0), PdfShareUtils.formatWithPattern("#,###,##0.00#", this.includeProfit ? item.weight : 0.0), 2, this.lineHeight, this.currentFont, "vlr_lucro");
            cb.setLineWidth(0.1f);
            cb.setLineDash(3.0f);
            cb.setStrokeColor(PdfColor.LIGHT_GRAY);
            // A thin dashed light-gray rule runs 2 units below cursorY, from x 10 to 580, under
            // each row.
            cb.moveTo(10.0f, this.cursorY - 2);
            cb.lineTo(580.0f, this.cursorY - 2);
            cb.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void writeProductTotals(final PdfCanvas cb) {
        drawText(cb, 10.0f, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, this.lineHeight, this.regularFont);
        // Holds the y of the first footer line, so the item count, net weight, volumes and money
        // totals all share it.
        final float rodapeLinha = this.advanceCursor();
        // The product count both picks the plural form and fills its placeholder, e.g. 3 products
        // give the plural text with 3.
        drawText(cb, 10.0f, rodapeLinha, VMApp.getPluralString(R.plurals.qtde_itens, this.products.size(), this.products.size()), 0, this.lineHeight, this.boldFont);
        // "#.###" prints no thousands grouping and up to three decimals, so 1234.5 prints with no
        // grouping and one decimal.
        drawText(cb, 70.0f, rodapeLinha, String.format(VMApp.currentApp.getString(R.string.peso_liq_s), PdfShareUtils.formatWithPattern("#.###", this.totalNetWeight)), 0, this.lineHeight, this.boldFont);
        drawText(cb, 260.0f, rodapeLinha, String.format(VMApp.currentApp.getString(R.string.volumes_s), PdfShareUtils.formatWithPattern("#,###,###.###", this.totalVolumes)), 0, this.lineHeight, this.boldFont);
        this.drawTextIfValid(cb, 490.0f, rodapeLinha, PdfShareUtils.formatCurrency(this.totalFinalValue), 2, this.lineHeight, this.boldFont, "vlr_final");
        this.drawTextIfValid(cb, 570.0f, rodapeLinha, PdfShareUtils.formatCurrency(this.includeProfit ? this.totalProfit : 0.0), 2, this.lineHeight, this.boldFont, "vlr_lucro");
        final float rodapeLinha2 = this.advanceCursor();
        drawText(cb, 70.0f, rodapeLinha2, String.format(VMApp.currentApp.getString(R.string.peso_bruto_s), PdfShareUtils.formatWithPattern("#.###", this.totalGrossWeight)), 0, this.lineHeight, this.boldFont);
        drawText(cb, 260.0f, rodapeLinha2, String.format(VMApp.currentApp.getString(R.string.total_unid_s), PdfShareUtils.formatWithPattern("#.##", this.totalUnits)), 0, this.lineHeight, this.boldFont);
        // The app name closes the report on its own line.
        drawText(cb, 10.0f, this.advanceCursor(), VMApp.getAppName(), 0, this.lineHeight, this.regularFont);
    }

    public final void writeHeaderInfo(final PdfCanvas cb) {
        try {
            final CompanyProfile empresa = CompanyProfile.current();
            drawText(cb, 306.0f, this.advanceCursor(), empresa.name, 1, 10, this.boldFont);
            drawText(cb, 306.0f, this.advanceCursor(), empresa.address + VMApp.currentApp.getString(R.string.nro) + empresa.addressNumber, 1, 10, this.boldFont);
            drawText(cb, 306.0f, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), empresa.district, empresa.city, empresa.stateId), 1, 10, this.boldFont);
            drawText(cb, 306.0f, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.rel_fones_email), empresa.phone, empresa.phone2, empresa.email), 1, 10, this.boldFont);
            drawText(cb, 306.0f, this.advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_produtos_vendidos_sintetico), 1, 11, this.boldFont);
            // Stays on the title's line, so the print time appears at the left of the title.
            final float pdfY = this.advanceCursorBy(0);
            final Date date = new Date();
            String printedAt;
            if (date.getTime() != 0L) {
                try {
                    // kk is the hour field counted 1 to 24.
                    printedAt = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {
                    printedAt = "";
                }
            } else {
                printedAt = "";
            }
            drawText(cb, 10.0f, pdfY, printedAt, 0, 10, this.regularFont);
            drawText(cb, 10.0f, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 10, this.regularFont);
            drawTextAt(cb, 10.0f, this.advanceCursor(), VMApp.currentApp.getString(R.string.filtro), 10, this.regularFont);
            // Each filter starts a new line with its label at x 10 and puts its value at x 100 on
            // that same line, in the map's iteration order.
            for (final String key : (Set<String>) this.filters.keySet()) {
                drawTextAt(cb, 10.0f, this.advanceCursor(), key, 10, this.regularFont);
                drawTextAt(cb, 100.0f, this.advanceCursorBy(0), (String) this.filters.get(key), 10, this.regularFont);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void writeColumnHeaders(final PdfCanvas cb) {
        try {
            // The heading band is framed above and below by rules of 119 hyphens.
            drawText(cb, 10.0f, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, this.lineHeight, this.regularFont);
            drawText(cb, 10.0f, this.advanceCursor(), VMApp.currentApp.getString(R.string.codigo), 0, this.lineHeight, this.regularFont);
            drawText(cb, 65.0f, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.produto1), 0, this.lineHeight, this.regularFont);
            drawText(cb, 400.0f, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.qtde), 2, this.lineHeight, this.regularFont);
            drawText(cb, 490.0f, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.valor1), 2, this.lineHeight, this.regularFont);
            drawText(cb, 570.0f, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.lucro), 2, this.lineHeight, this.regularFont);
            drawText(cb, 10.0f, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, this.lineHeight, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
