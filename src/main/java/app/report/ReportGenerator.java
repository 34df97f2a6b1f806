/*
 * Builds a PDF report of settlements into an in-memory byte stream. buildReport stores its
 * arguments in fields, opens the document, then draws the header, the column titles, one row per
 * settlement and the totals, in that order, all onto one canvas. Every drawing step shares the
 * inherited cursorY, which advanceCursor moves down between lines, and the row printer adds into
 * running counters that the totals line reads. The header, column-title and row printers catch
 * their own exceptions, so a failure in one does not stop the others.
 */
package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Settlement;
import app.pdf.PdfDocument;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static app.ui2.PdfShareUtils.formatDecimal;
import static app.ui2.PdfShareUtils.padRight;
import static app.ui2.PdfShareUtils.repeat;
import static app.ui2.PdfShareUtils.truncate;

public final class ReportGenerator extends ReportBase {
	
    /**
     * Running counters filled by printInstallmentRow and read by printTotals; buildReport does not
     * reset them, so they add up over every row this instance has printed.
     */
    public int itemCount = 0;
    public double totalPaid = 0, totalSurcharge1 = 0, totalSurcharge2 = 0, totalSurcharge3 = 0;
    public boolean received;
    public DatabaseHelper dataAccess;

    /**
     * On any exception the stack trace is printed and the buffer is still returned, holding
     * whatever was written before the failure.
     */
    public final ByteArrayOutputStream buildReport(
    		Context context, List list, DatabaseHelper da, boolean received) {
    	
        // These fields must be set before drawing, since printHeader reads received and
        // printInstallmentRow reads dataAccess.
        this.received = received;
        this.dataAccess = da;
        this.context = context;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        pdfWriter = new PdfDocument();
        loadFonts();
        PdfWriter writer;
        try {
		    writer = PdfWriter.getInstance(pdfWriter, buffer);
		
		    pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
		    pdfWriter.addCreationDate();
		    pdfWriter.addProducer();
		    pdfWriter.open();
		
		    // Draw calls between two advanceCursor calls use the same cursorY, so they form one
		    // line of the report; reordering these steps would mix up the layout.
		    PdfCanvas canvas = writer.getDirectContent();
		    printHeader(canvas);
		    printColumnTitles(canvas);
		    advanceCursor();
		
		    // Unchecked cast: an element that is not a Settlement throws ClassCastException, which
		    // the outer catch swallows, ending the report early.
		    for (Settlement settlement : (List<Settlement>) list) {

		        printInstallmentRow(canvas, settlement);
		        advanceCursor();
		
		    }
		    printTotals(canvas);
		
		    pdfWriter.close();
		    writer.close();
		    
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return buffer;
    }

    public final void printInstallmentRow(PdfCanvas canvas, Settlement settlement) {
        try {

        	// Title and company are loaded only when missing and are stored back on the
        	// settlement, so the caller's objects are changed and later reports skip the lookup.
        	if (settlement.titleRef == null)
        	settlement.titleRef = dataAccess.loadTitle(settlement.chargeId);
        	
        	if (settlement.cashier == null)
        		settlement.cashier = dataAccess.getEmpresa(settlement.companyId);

            // Totals are added before any drawing, so a row whose drawing throws further down is
            // still counted in the totals.
            itemCount++;
            totalPaid += settlement.amountPaid;
            totalSurcharge1 += settlement.interestValue;
            totalSurcharge2 += settlement.fineValue;
            totalSurcharge3 += settlement.otherChargesValue;

            drawTextWithFont(canvas, 10, cursorY,
                    settlement.titleRef.number, 0, 7);
            
            drawText(canvas, 150, cursorY, formatDecimal(
                    settlement.titleRef.titleValue), 2, 7, regularFont);

            drawText(canvas, 180, cursorY,
                    settlement.titleRef.dueDate.toDateString(), 1, 7, regularFont);

            drawText(canvas, 220, cursorY, padRight(25, String.format(Locale.US,
                    VMApp.currentApp.getString(R.string.s_s3),
                    settlement.cashier.sidEmpresa,
                    settlement.cashier.name)), 0, 7
            , regularFont);

            // Only a positive total is drawn; for zero or a negative value the column is left
            // blank on this row.
            final double total = settlement.computeTotal();
            if (total > 0)
            drawText(canvas, 365, cursorY, formatDecimal (
            		total), 2, 7, regularFont);

            drawText(canvas, 420, cursorY, formatDecimal (
            		settlement.titleRef.balance), 2, 7, regularFont);

            drawText(canvas, 450, cursorY,
                    settlement.settleDate.toDateString(), 1, 7, regularFont);

            drawText(canvas, 530, cursorY, formatDecimal (
            		settlement.amountPaid), 2, 7, regularFont);

            // The label of chargeRef is preferred, and paymentForm is used only when chargeRef is
            // null.
            drawText(canvas, 540, cursorY, truncate(7,
                    settlement.chargeRef == null ? settlement.paymentForm
                            : settlement.chargeRef.label)
                    , 0, 7, regularFont);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void printTotals(PdfCanvas canvas) {
        // Separator above the totals, drawn on the row where the last settlement row left the
        // cursor.
        drawText(canvas, 10, cursorY, repeat(119, "-"), 0, 8, regularFont);
        final float totalsY = advanceCursor();
        	final int n = itemCount;
            drawText(canvas, 10, totalsY, 
            		VMApp.getPluralString(R.plurals.qtde_itens, n, n), 0, 8, boldFont);
            // The three surcharge totals are printed as one sum, for example 1.50 + 2.00 + 0.50
            // gives 4.00, in the same x column that rows use for their computed total.
            drawText(canvas, 365, cursorY, formatDecimal(
                    totalSurcharge1 + totalSurcharge2 + totalSurcharge3), 2, 8, boldFont);

            drawText(canvas, 530, cursorY, formatDecimal(totalPaid), 2, 8, boldFont);
		    // The line after the totals carries the application name as a footer.
		    drawText(canvas, 10, advanceCursor(), VMApp.getAppName(), 0, 8, regularFont);

    }

    public final void printHeader(PdfCanvas canvas) {
        try {

            final String dtformat = "dd/MM/yyyy kk:mm:ss";

            CompanyProfile profile = CompanyProfile.current();

            // The first header line goes on the current cursorY, and each later line first calls
            // advanceCursor.
            drawText(canvas, 306, cursorY, profile.name,
                    1, 10, boldFont);

            drawText(canvas, 306, advanceCursor(),
                    profile.address +
                    VMApp.currentApp.getString(R.string.nro)
                    + profile.addressNumber, 1, 10, boldFont);
            drawText(canvas, 306, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s),
                    	    profile.district, profile.city, profile.stateId), 1, 10, boldFont);
            drawText(canvas, 306, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.rel_fones_email),
        			profile.phone, profile.phone2, profile.email), 1, 10, boldFont);
            // The received flag chooses between the two report titles.
            drawText(canvas, 306, advanceCursor(), received ?
                    VMApp.currentApp.getString(R.string.relatorio_de_pagamentos_recebidos) :
                    VMApp.currentApp.getString(R.string.relatorio_de_pagamentos_efetuados)
                    , 1,
                    11, boldFont);
            // The print timestamp shares its row with the report title.
            drawText(canvas, 10, cursorY, formatDate(dtformat, new Date()),
                    0, 8, regularFont);

            drawText(canvas, 10, advanceCursor(), repeat(119, "-"), 0, 8, regularFont);

            drawTextAt(canvas, 10, advanceCursor(), 
            VMApp.currentApp.getString(R.string.filtro), 8, regularFont
            		);

            drawTextAt(canvas, 10, advanceCursor(), VMApp.currentApp.getString(R.string.data_pagamento),
                    8, regularFont);

            // The filter range is drawn at x 85 on the same row as the payment-date label.
            drawTextAt(canvas, 85, cursorY, String.format(Locale.US,
            		VMApp.currentApp.getString(R.string.s_s), 
            		getValue("filtro_desde"), getValue("filtro_ate")), 8, regularFont);

            drawTextAt(canvas, 10, advanceCursor(),
                    VMApp.currentApp.getString(R.string.Cliente_dois_pontos), 8, regularFont);
               
            // The name value shares the row of the client label.
            drawTextAt(canvas, 85, cursorY, getValue("nome"), 8, regularFont);


        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public final void printColumnTitles(PdfCanvas canvas) {
        try {

            drawText(canvas, 10, advanceCursor(), repeat(119, "-"),
                    0, 8, regularFont);

            drawText(canvas, 10, advanceCursor(), VMApp.currentApp.getString(R.string.numero), 0, 7, regularFont);

            drawText(canvas, 150, cursorY, VMApp.currentApp.getString(R.string.vlr_parcela), 2, 7, regularFont);

            drawText(canvas, 180, cursorY, VMApp.currentApp.getString(R.string.vencimento), 1, 7, regularFont);

            drawText(canvas, 220, cursorY, VMApp.currentApp.getString(R.string.cliente), 0, 7, regularFont);

            drawText(canvas, 365, cursorY, VMApp.currentApp.getString(R.string.acresc1), 2, 7, regularFont);

            drawText(canvas, 420, cursorY, VMApp.currentApp.getString(R.string.vlr_saldo), 2, 7, regularFont);

            drawText(canvas, 450, cursorY, VMApp.currentApp.getString(R.string.pagamento), 1, 7, regularFont);

            drawText(canvas, 530, cursorY, VMApp.currentApp.getString(R.string.vlr_pago), 2, 7, regularFont);

            drawText(canvas, 540, cursorY, VMApp.currentApp.getString(R.string.forma_pago),
                    0, 7, regularFont);

            drawText(canvas, 10, advanceCursor(), repeat(119, "-"),
                    0, 8, regularFont);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // An empty string for the epoch or a date that cannot be formatted.
    private static String formatDate(String pattern, Date date) {
        // Any date whose millisecond time is zero returns empty before formatting is tried.
        if (date.getTime() == 0L) {
            return "";
        }
        try {
            return DateFormat.format(pattern, date).toString();
        } catch (Exception e) {
            return "";
        }
    }


}
