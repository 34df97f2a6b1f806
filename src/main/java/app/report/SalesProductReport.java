/*
 * Draws the parts of a PDF listing of sold product items: a company header, column headers, one
 * row per item and a totals footer, all at the cursorY shared through ReportBase. drawItemRow adds
 * each item's values to five running sums that drawFooter prints, so rows have to be drawn before
 * the footer. The footer's item count comes from items.size(), not from the rows drawn. Row and
 * footer cells use lineHeight with currentFont, regularFont or boldFont, and several go through
 * drawTextIfValid with a column key.
 */
package app.report;

import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.ProductItem;
import app.ui2.PdfShareUtils;
import app.pdf.PdfCanvas;

import java.util.Date;
import java.util.List;

public final class SalesProductReport extends ReportBase {
    /**
     * One of five running sums that drawItemRow feeds. Nothing here resets them, so they hold the
     * totals of one report per instance.
     */
    public double volumes;

    public double vlrFinal;

    public double pesoBruto;

    public double pesoLiquido;

    public double totalUnidades;

    /**
     * drawFooter reads only its size, so it has to be set before the footer is drawn.
     */
    public List items;

    public final void drawItemRow(PdfCanvas canvas, ProductItem item) {
        try {
            // Adds item.price, item.volume, item.minQty, item.maxQty and item.stockQty, in that
            // order, to volumes, vlrFinal, pesoBruto, pesoLiquido and totalUnidades. The sums come
            // before any drawing, so an item whose cells throw is still included.
            volumes += item.price;
            vlrFinal += item.volume;
            pesoBruto += item.minQty;
            pesoLiquido += item.maxQty;
            totalUnidades += item.stockQty;

            // Each cell passes a column key as its last argument. The x positions match
            // drawColumnHeaders, and the three numeric cells use alignment 2.
            drawTextIfValid(canvas, 10f, cursorY, PdfShareUtils.padRight(10, item.getDisplayName()),
                    0, lineHeight, currentFont, "referencia");
            drawTextIfValid(canvas, 65f, cursorY, PdfShareUtils.padRight(32, item.code),
                    0, lineHeight, currentFont, "ds_mat");
            drawTextIfValid(canvas, 230f, cursorY, item.units.toDisplayString(), 0, lineHeight, currentFont,
                    "dt_pedido");
            drawTextIfValid(canvas, 300f, cursorY, PdfShareUtils.padRight(16, item.group.name),
                    0, lineHeight, currentFont, "nome");
            drawTextIfValid(canvas, 410f, cursorY,
                    item.description, 0, lineHeight, currentFont, "nro_pedido");
            drawTextIfValid(canvas, 470f, cursorY,
                    PdfShareUtils.formatWithPattern("#,###,###.###", item.price), 2,
                    lineHeight, currentFont, "qtde");
            drawTextIfValid(canvas, 520f, cursorY,
                    PdfShareUtils.formatWithPattern("#,###,##0.00##", item.costPrice), 2,
                    lineHeight, currentFont, "vlr_unit");
            drawTextIfValid(canvas, 580f, cursorY, PdfShareUtils.formatDecimal(item.volume),
                    2, lineHeight, currentFont, "vlr_final");
            // Called after the cells of each item, including items whose cells used fallback text.
            drawHeaderLine(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawFooter(PdfCanvas canvas) {
        // The footer has three lines. The first holds the item count, net weight, volumes and the
        // currency-formatted vlrFinal. The second holds gross weight and total units, and the
        // third the app name.
        drawText(canvas, 10, cursorY, PdfShareUtils.repeat(119, "-"), 0, lineHeight, regularFont);
        float nextY = advanceCursor();
        // Counts every entry in items, including any whose row threw while drawing.
        drawText(canvas, 10, nextY, VMApp.getPluralString(R.plurals.qtde_itens, this.items.size(), this.items.size()),
                0, lineHeight, boldFont);
        drawText(canvas, 80, nextY, String.format(VMApp.instance.getString(R.string.peso_liq_s),
                PdfShareUtils.formatWithPattern("#.###", pesoLiquido)), 0, lineHeight,
                boldFont);
        drawText(canvas, 270, nextY, String.format(VMApp.instance.getString(R.string.volumes_s),
                PdfShareUtils.formatWithPattern("#,###,###.###", volumes)), 0, lineHeight,
                boldFont);
        // vlrFinal is the only footer value drawn through drawTextIfValid, under the same
        // vlr_final key as the row cell.
        drawTextIfValid(canvas, 580, nextY, PdfShareUtils.formatCurrency(this.vlrFinal),
                2, lineHeight, boldFont, "vlr_final");
        float nextX = advanceCursor();
        drawText(canvas, 80, nextX, String.format(VMApp.instance.getString(R.string.peso_bruto_s),
                PdfShareUtils.formatWithPattern("#.###", pesoBruto)), 0,
                lineHeight, boldFont);
        drawText(canvas, 270, nextX, String.format(VMApp.instance.getString(R.string.total_unid_s),
                PdfShareUtils.formatWithPattern("#.##", totalUnidades)),
                0, lineHeight, boldFont);
        drawText(canvas, 10, advanceCursor(), VMApp.getAppName(), 0, lineHeight, regularFont);
    }

    /**
     * Draws the same company block as the order report, centered around x 306, but ends with the
     * analytic sold-products title.
     */
    public final void drawCompanyHeader(PdfCanvas canvas) {
        try {
            int blueColor = PdfShareUtils.blueColor;
            CompanyProfile companyProfile = CompanyProfile.current();
            drawText(canvas, 306, cursorY, companyProfile.name, 1, 10, boldFont);
            drawText(canvas, 306, advanceCursor(),
                    companyProfile.address + VMApp.instance.getString(R.string.nro) + companyProfile.addressNumber,
                    1, 10, boldFont);
            float nextY = advanceCursor();
            String cityStateInfo = String.format(VMApp.instance.getString(R.string.bairro_s_cidade_s_uf_s),
                    companyProfile.district, companyProfile.city, companyProfile.stateId);
            drawText(canvas, 306, nextY, cityStateInfo, 1, 10, boldFont);
            nextY = advanceCursor();
            String phoneEmailInfo = String.format(VMApp.instance.getString(R.string.rel_fones_email),
                    companyProfile.phone, companyProfile.phone2, companyProfile.email);
            drawText(canvas, 306, nextY, phoneEmailInfo, 1, 10, boldFont);
            drawText(canvas, 306, advanceCursor(),
                    VMApp.instance.getString(R.string.relatorio_de_produtos_vendidos_analitico),
                    1, 11, boldFont);
            // A step of zero keeps the timestamp on the title's line at the left margin.
            float timestampY = advanceCursorBy(0);
            Date date = new Date();
            String timestampLabel;
            if (date.getTime() != 0L) {
                try {
                    timestampLabel = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {
                    // A formatting failure leaves an empty timestamp instead of stopping the
                    // header.
                    timestampLabel = "";
                }
            } else {
                timestampLabel = "";
            }
            drawText(canvas, 10, timestampY, timestampLabel, 0, 8, regularFont);
            drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            drawTextAt(canvas, 10, advanceCursor(), VMApp.instance.getString(R.string.filtro), 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawColumnHeaders(PdfCanvas canvas) {
        try {
            // The rule and the first title each move the cursor down one line.
            drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            drawText(canvas, 10, advanceCursor(), VMApp.instance.getString(R.string.codigo), 0, 8, regularFont);
            // Drawn at cursorY without moving, so this title and the ones after it share the
            // codigo line, at the x positions drawItemRow uses.
            drawText(canvas, 65, cursorY, VMApp.instance.getString(R.string.produto), 0, 8, regularFont);
            drawText(canvas, 230, cursorY, VMApp.instance.getString(R.string.emissao2), 0, 8, regularFont);
            drawText(canvas, 300, cursorY, VMApp.instance.getString(R.string.cliente), 0, 8, regularFont);
            drawText(canvas, 410, cursorY, VMApp.instance.getString(R.string.pedido), 0, 8, regularFont);
            drawText(canvas, 470, cursorY, VMApp.instance.getString(R.string.qtde), 2, 8, regularFont);
            drawText(canvas, 520, cursorY, VMApp.instance.getString(R.string.vlr_unit), 2, 8, regularFont);
            drawText(canvas, 580, cursorY, VMApp.instance.getString(R.string.vlr_total), 2, 8, regularFont);
            drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
