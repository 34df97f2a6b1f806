/*
 * Draws a PDF listing of settlements with their title, client, paid amount and commission,
 * followed by totals. drawHeader prints the company block, the title, a timestamp and filter
 * values read by getValue, and drawColumnTitles prints ten column titles. drawInstallmentRow
 * prints one row per TitleInterestCalculator and adds to the running totals, which drawTotals then
 * prints. All four methods share cursorY from ReportBase and the row fields. Nothing here resets
 * rowCount or the totals, so one instance serves one report, and database must be set before any
 * rows are drawn.
 */
package app.report;

import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Settlement;
import app.db.TitleInterestCalculator;
import app.pdf.PdfCanvas;
import app.ui2.PdfShareUtils;

import java.util.Date;
import java.util.Locale;

public final class InstallmentsReportPage extends ReportBase {
    /**
     * Used only to fill a settlement's titleRef and cashier when they are still null.
     */
    public DatabaseHelper database;
    /**
     * Number of rows whose drawing finished; drawTotals prints it as the item count.
     */
    public int rowCount;
    /**
     * Sums each row's otherChargesValue; drawTotals folds it into the total at x 365.
     */
    public double totalBalance;
    /**
     * Sums computeBalanceInterest() per row, printed under the column at x 580.
     */
    public double totalCommission;
    /**
     * Sums each row's interestValue, part of the total at x 365.
     */
    public double totalAddition;
    /**
     * Sums each row's fineValue, part of the total at x 365.
     */
    public double totalPaid;
    /**
     * Sums each row's amountPaid, printed under the column at x 520.
     */
    public double totalValue;

    /**
     * Draws the same company block as the cash flow header, then a filter section: a filtro line,
     * a data_pagamento line with the range built from filtro_desde and filtro_ate, and a client
     * line with nome. Each value sits at x 85 on its label's line because it uses cursorY without
     * advancing. Errors are printed and the rest of the header is skipped.
     */
    public final void drawHeader(PdfCanvas pdfCanvas) {
        try {
            int color = PdfShareUtils.blueColor;
            Object[] args = new Object[3];
            CompanyProfile empresa = CompanyProfile.current();
            drawText(pdfCanvas, 306.0f, this.cursorY, empresa.name, 1, 10, this.boldFont);
            float addressY = advanceCursor();
            StringBuilder sb = new StringBuilder(String.valueOf(empresa.address));
            VMApp app = VMApp.currentApp;
            sb.append(app.getString(R.string.nro));
            sb.append(empresa.addressNumber);
            drawText(pdfCanvas, 306.0f, addressY, sb.toString(), 1, 10, this.boldFont);
            float districtY = advanceCursor();
            String districtFormat = app.getString(R.string.bairro_s_cidade_s_uf_s);
            args[0] = empresa.district;
            args[1] = empresa.city;
            args[2] = empresa.stateId;
            drawText(pdfCanvas, 306.0f, districtY, String.format(districtFormat, args), 1, 10, this.boldFont);
            float phonesY = advanceCursor();
            String phonesFormat = app.getString(R.string.rel_fones_email);
            args = new Object[3];
            args[0] = empresa.phone;
            args[1] = empresa.phone2;
            args[2] = empresa.email;
            drawText(pdfCanvas, 306.0f, phonesY, String.format(phonesFormat, args), 1, 10, this.boldFont);
            drawText(pdfCanvas, 306.0f, advanceCursor(), app.getString(R.string.title_activity_lst_comissoes_pagamentos), 1, 11, this.boldFont);
            // The timestamp goes on the title's line at x 10, because it reads cursorY directly.
            float f = this.cursorY;
            Date date = new Date();
            String timestamp;
            if (date.getTime() != 0L) {
                try {
                    timestamp = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {
                    timestamp = "";
                }
            } else {
                timestamp = "";
            }
            drawText(pdfCanvas, 10.0f, f, timestamp, 0, 8, this.regularFont);
            drawText(pdfCanvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
            drawTextAt(pdfCanvas, 10.0f, advanceCursor(), app.getString(R.string.filtro), 8, this.regularFont);
            drawTextAt(pdfCanvas, 10.0f, advanceCursor(), app.getString(R.string.data_pagamento), 8, this.regularFont);
            // Locale.US fixes the locale String.format uses, and the range goes on the line of the
            // label drawn just before it.
            drawTextAt(pdfCanvas, 85.0f, this.cursorY, String.format(Locale.US, app.getString(R.string.s_s), getValue("filtro_desde"), getValue("filtro_ate")), 8, this.regularFont);
            drawTextAt(pdfCanvas, 10.0f, advanceCursor(), app.getString(R.string.Cliente_dois_pontos), 8, this.regularFont);
            drawTextAt(pdfCanvas, 85.0f, this.cursorY, getValue("nome"), 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws ten titles at 7 point on one line between two dashed lines, at the same x positions
     * drawInstallmentRow uses for its cells. Changing an x here means changing it there too, and
     * for the three totaled columns in drawTotals as well.
     */
    public final void drawColumnTitles(PdfCanvas pdfCanvas) {
        try {
            drawText(pdfCanvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
            drawText(pdfCanvas, 10.0f, advanceCursor(), VMApp.currentApp.getString(R.string.numero), 0, 7, this.regularFont);
            drawText(pdfCanvas, 80.0f, this.cursorY, VMApp.currentApp.getString(R.string.emissao_2), 1, 7, this.regularFont);
            drawText(pdfCanvas, 150.0f, this.cursorY, VMApp.currentApp.getString(R.string.vlr_parcela), 2, 7, this.regularFont);
            drawText(pdfCanvas, 180.0f, this.cursorY, VMApp.currentApp.getString(R.string.vencimento), 1, 7, this.regularFont);
            drawText(pdfCanvas, 220.0f, this.cursorY, VMApp.currentApp.getString(R.string.cliente), 0, 7, this.regularFont);
            drawText(pdfCanvas, 365.0f, this.cursorY, VMApp.currentApp.getString(R.string.acresc1), 2, 7, this.regularFont);
            drawText(pdfCanvas, 420.0f, this.cursorY, VMApp.currentApp.getString(R.string.vlr_saldo), 2, 7, this.regularFont);
            drawText(pdfCanvas, 450.0f, this.cursorY, VMApp.currentApp.getString(R.string.pagamento), 1, 7, this.regularFont);
            drawText(pdfCanvas, 520.0f, this.cursorY, VMApp.currentApp.getString(R.string.vlr_pago), 2, 7, this.regularFont);
            drawText(pdfCanvas, 580.0f, this.cursorY, VMApp.currentApp.getString(R.string.vlr_comissao), 2, 7, this.regularFont);
            drawText(pdfCanvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one settlement row on the current cursor line without moving the cursor, so the caller
     * must advance it between rows. The settlement comes from interestCalculator.titulo, and the x
     * 580 cell comes from its computeBalanceInterest().
     */
    public final void drawInstallmentRow(PdfCanvas pdfCanvas, TitleInterestCalculator interestCalculator) {
        try {
            Settlement settlement = interestCalculator.titulo;
            // titleRef and cashier are loaded on first use and kept on the settlement, so drawing
            // it again makes no further database call. If a load yields null, the next field
            // access throws, and any cells already drawn stay on the page.
            if (settlement.titleRef == null) {
                settlement.titleRef = this.database.loadTitle(settlement.chargeId);
            }
            if (settlement.cashier == null) {
                settlement.cashier = this.database.getEmpresa(settlement.companyId);
            }
            drawTextWithFont(pdfCanvas, 10.0f, this.cursorY, settlement.titleRef.number, 0, 7);
            drawText(pdfCanvas, 80.0f, this.cursorY, settlement.titleRef.issueDate.formatDate(), 1, 7, this.regularFont);
            drawText(pdfCanvas, 150.0f, this.cursorY, PdfShareUtils.formatDecimal(settlement.titleRef.titleValue), 2, 7, this.regularFont);
            drawText(pdfCanvas, 180.0f, this.cursorY, settlement.titleRef.dueDate.formatDate(), 1, 7, this.regularFont);
            Object[] args = new Object[2];
            args[0] = settlement.cashier.formattedId();
            args[1] = settlement.cashier.nameOrDefault();
            // The client cell joins formattedId() and nameOrDefault() through the s_s3 format and
            // pads the result to 25 characters with padRight.
            drawText(pdfCanvas, 220.0f, this.cursorY, PdfShareUtils.padRight(25, String.format(Locale.US, VMApp.currentApp.getString(R.string.s_s3), args)), 0, 7, this.regularFont);
            double computeTotal = settlement.computeTotal();
            // When the total is zero or negative, the addition cell stays blank, but the
            // components are still summed into the totals.
            if (computeTotal > 0.0d) {
                drawText(pdfCanvas, 365.0f, this.cursorY, PdfShareUtils.formatDecimal(computeTotal), 2, 7, this.regularFont);
            }
            drawText(pdfCanvas, 420.0f, this.cursorY, PdfShareUtils.formatDecimal(settlement.titleRef.balance), 2, 7, this.regularFont);
            drawText(pdfCanvas, 450.0f, this.cursorY, settlement.settleDate.formatDate(), 1, 7, this.regularFont);
            drawText(pdfCanvas, 520.0f, this.cursorY, PdfShareUtils.formatDecimal(settlement.amountPaid), 2, 7, this.regularFont);
            drawText(pdfCanvas, 580.0f, this.cursorY, PdfShareUtils.formatDecimal(interestCalculator.computeBalanceInterest()), 2, 7, this.regularFont);
            // Totals are added after the row is drawn. If a lookup or drawing fails, the row is
            // not counted.
            this.rowCount++;
            this.totalValue += settlement.amountPaid;
            this.totalAddition += settlement.interestValue;
            this.totalPaid += settlement.fineValue;
            this.totalBalance += settlement.otherChargesValue;
            // computeBalanceInterest is also called for the commission column. Both calls must
            // return the same value for the total to match the rows.
            this.totalCommission += interestCalculator.computeBalanceInterest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the separator on the current cursor line, so the caller must advance past the last row
     * first or the dashes land on that row. It then prints the row count, three totals aligned
     * with their columns, and the app name on a last line. It has no catch, so exceptions reach
     * the caller.
     */
    public final void drawTotals(PdfCanvas pdfCanvas) {
        drawText(pdfCanvas, 10.0f, this.cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        float advanceCursor = advanceCursor();
        Object[] args = new Object[1];
        args[0] = Integer.valueOf(this.rowCount);
        // rowCount is both the plural selector and the format argument.
        drawText(pdfCanvas, 10.0f, advanceCursor, VMApp.getPluralString(R.plurals.qtde_itens, this.rowCount, this.rowCount), 0, 8, this.boldFont);
        // This total adds three sums: interest 1.50, fine 2.00 and other charges 0.50 across all
        // rows print 4.00 at x 365. The column at x 420 gets no total.
        drawText(pdfCanvas, 365.0f, this.cursorY, PdfShareUtils.formatDecimal(this.totalAddition + this.totalPaid + this.totalBalance), 2, 8, this.boldFont);
        drawText(pdfCanvas, 520.0f, this.cursorY, PdfShareUtils.formatDecimal(this.totalValue), 2, 8, this.boldFont);
        drawText(pdfCanvas, 580.0f, this.cursorY, PdfShareUtils.formatDecimal(this.totalCommission), 2, 8, this.boldFont);
        drawText(pdfCanvas, 10.0f, advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
    }
}
