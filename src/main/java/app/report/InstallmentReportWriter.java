/*
 * Builds a PDF summary of installment titles in memory and returns the bytes. generate sets up the
 * document and the shared state (items, context, fonts, company profile), then draws top to
 * bottom. It draws the logo, the company header, the customer block taken from the first title,
 * the column headers, then for each title its row, its settlement rows and a rule. After the
 * titles come the totals row and a framed summary. Every draw method writes at the shared cursorY
 * and moves it with advanceCursor, so they must be called in this order. Column x positions such
 * as 10, 160, 190, 230, 400, 450, 530 and 540 are shared by the headers, rows and totals.
 */
package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import v4.PdfColor;
import app.pdf.PdfDocument;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class InstallmentReportWriter extends ReportBase {
    /**
     * PaymentTitle objects set by generate. drawTotals, drawSummary and getTotalPending iterate
     * it, so they need generate to have set it first.
     */
    public List items;

    /**
     * Strokes a 0.1-wide light gray line from start to end. It separates titles across 10..580 and
     * marks a subtotal over 500..530.
     */
    public static void drawRule(PdfCanvas canvas, int startX, int startY, int endX, int endY) {
        canvas.setLineWidth(0.1f);
        canvas.setMiterLimit(3.0f);
        canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
        canvas.moveTo(startX, startY);
        canvas.lineTo(endX, endY);
        canvas.stroke();
    }

    /**
     * Takes seven lines: five label rows and two blank lines after them. The labels are drawn even
     * when company is null, and only the values are skipped then.
     */
    public final void drawCustomerFields(PdfCanvas canvas, Company company) {
        try {
            int y0 = advanceCursor();
            int y1 = advanceCursor();
            int y2 = advanceCursor();
            int y3 = advanceCursor();
            int y4 = advanceCursor();
            advanceCursor();
            advanceCursor();

            drawTextAt(canvas, 10, y0, this.context.getString(R.string.rel_racao_social_2), this.fontSize, regularFont);
            drawTextAt(canvas, 10, y1, this.context.getString(R.string.rel_nome_fantasia_2), this.fontSize, regularFont);
            drawTextAt(canvas, 10, y2, this.context.getString(R.string.rel_fone_email_2), this.fontSize, regularFont);
            drawTextAt(canvas, 10, y3, this.context.getString(R.string.rel_logradouro_2), this.fontSize, regularFont);
            drawTextAt(canvas, 10, y4, this.context.getString(R.string.rel_complemento_2), this.fontSize, regularFont);

            if (company == null) {
                return;
            }

            // Name and id are padded to 42 characters at x 105. A second column of labels sits at
            // x 390, with its values at x 470 on the first three rows.
            drawTextAt(canvas, 105, y0, PdfShareUtils.padRight(42, String.format(Locale.US, VMApp.appContext.getString(R.string.s_s6), company.formattedId(), company.nameOrDefault())), this.fontSize, this.boldFont);
            drawTextAt(canvas, 105, y1, company.tradeName, this.fontSize, regularFont);
            drawTextAt(canvas, 105, y2, PdfShareUtils.padRight(42, String.format(VMApp.appContext.getString(R.string.s_s_s), company.phone, company.phone2, company.email)), this.fontSize, regularFont);
            drawTextAt(canvas, 105, y3, company.addressLine(), this.fontSize, regularFont);
            drawTextAt(canvas, 105, y4, company.complement, this.fontSize, regularFont);

            drawTextAt(canvas, 390, y0, this.context.getString(R.string.rel_cep_2), this.fontSize, regularFont);
            drawTextAt(canvas, 390, y1, this.context.getString(R.string.rel_cnpj_cfp_2), this.fontSize, regularFont);
            drawTextAt(canvas, 390, y2, this.context.getString(R.string.rel_rg_ie_2), this.fontSize, regularFont);
            drawTextAt(canvas, 470, y0, company.zipCode, this.fontSize, regularFont);
            drawTextAt(canvas, 470, y1, company.cnpjCpf, this.fontSize, regularFont);
            drawTextAt(canvas, 470, y2, company.stateRegistration, this.fontSize, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text starts at x 10, or at 20 plus thumbWidth when a logo is drawn, so it sits to the right
     * of the image.
     */
    public final void drawReportHeader(PdfCanvas canvas) {
        try {
            float lineWidth = 10.0f;
            if (hasImage()) {
                lineWidth = 20.0f + this.thumbWidth;
            }
            float headerY = advanceCursor();
            // Falls back from name to tradeName to a fixed "name not defined" string when the
            // earlier values are empty.
            drawText(canvas, lineWidth, headerY, PdfShareUtils.firstNonEmpty(this.reportData.name, PdfShareUtils.firstNonEmpty(this.reportData.tradeName, VMApp.appContext.getString(R.string.nome_da_empresa_nao_definido))), 0, 12, this.boldFont);
            // Tracks how much of the logo height is still below the text. It starts at imageTop
            // minus one line for the name, and each optional line below takes one more lineStep.
            // With imageTop 60, lineStep 10 and two optional lines, 30 remains.
            int imageAdvance = this.imageTop - this.lineStep;
            // Each optional line is drawn only when its leading field is non-empty. Skipped lines
            // take no space.
            if (!this.reportData.taxId.isEmpty()) {
                String line = "".concat(RelatorioPdf.concatSeNaoVazio(this.reportData.docType + ":", this.reportData.taxId))
                        .concat(RelatorioPdf.concatSeNaoVazio(VMApp.appContext.getString(R.string.ie), this.reportData.stateRegistration));
                drawText(canvas, lineWidth, advanceCursor(), line, 0, this.fontSize, regularFont);
                imageAdvance -= this.lineStep;
            }
            if (!this.reportData.address.isEmpty()) {
                String line = "".concat(RelatorioPdf.concatSeNaoVazio(VMApp.appContext.getString(R.string.endereco1), this.reportData.address))
                        .concat(RelatorioPdf.concatSeNaoVazio(VMApp.appContext.getString(R.string.nro2), this.reportData.addressNumber))
                        .concat(RelatorioPdf.concatSeNaoVazio(VMApp.appContext.getString(R.string.bairro5), this.reportData.district))
                        .concat(RelatorioPdf.concatSeNaoVazio(VMApp.appContext.getString(R.string.compl1), this.reportData.addressComplement));
                drawText(canvas, lineWidth, advanceCursor(), line, 0, this.fontSize, regularFont);
                imageAdvance -= this.lineStep;
            }
            if (!this.reportData.city.isEmpty()) {
                String line = "".concat(RelatorioPdf.concatSeNaoVazio(VMApp.appContext.getString(R.string.cidade1), this.reportData.city))
                        .concat(RelatorioPdf.concatSeNaoVazio("-", this.reportData.stateId));
                drawText(canvas, lineWidth, advanceCursor(), line, 0, this.fontSize, regularFont);
                imageAdvance -= this.lineStep;
            }
            if (!this.reportData.phone.isEmpty()) {
                String line = String.format(this.context.getString(R.string.rel_fones_email), this.reportData.phone, this.reportData.phone2, this.reportData.email);
                drawText(canvas, lineWidth, advanceCursor(), line, 0, this.fontSize, regularFont);
                imageAdvance -= this.lineStep;
            }
            // Moves past the rest of the logo so the title does not overlap the image. Without a
            // logo, the lines alone set the height.
            if (hasImage()) {
                advanceCursorBy(imageAdvance);
            }

            advanceCursorBy(5);

            String title = VMApp.appContext.getString(R.string.relatorio_resumo_parcelas);
            float titleY = (float) advanceCursor();
            drawText(canvas, 306.0f, titleY, title, 1, this.fontSize, boldFont);

            // Advancing by 0 gives a y without moving the cursor, so the date line takes no extra
            // step of its own.
            int dateY = advanceCursorBy(0);
            String dateText = "";
            Date currentDate = new Date();
            if (currentDate.getTime() != 0) {
                try {
                    dateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", currentDate).toString();
                } catch (Exception ignore) {
                }
            }
            drawText(canvas, 10.0f, dateY, dateText, 0, this.fontSize, regularFont);

            // A 119-dash line at size 8 spans the text width and closes the header.
            String separator = PdfShareUtils.repeat(119, "-");
            drawText(canvas, 10.0f, advanceCursor(), separator, 0, 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the ArrayList given as items, a cast done inside. The result is the stream the document
     * was written to. If a drawing step throws an Exception, it is printed and the partial
     * document is still closed and returned.
     */
    public final ByteArrayOutputStream generate(Context context, List items, DatabaseHelper orm) {
        PdfWriter writer = null;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        this.items = items;
        this.context = context;
        this.pdfWriter = new PdfDocument();
        this.loadFonts();

        int defaultColor = PdfShareUtils.blueColor;
        // Loads the company profile for the header before any drawing.
        this.reportData = CompanyProfile.current();

        try {
            try {
                // Binds the document to the byte stream. The metadata is added before open() and
                // the canvas is fetched after it.
                writer = PdfWriter.getInstance(this.pdfWriter, outputStream);

                this.pdfWriter.addTitle(context.getString(R.string.cliente));
                this.pdfWriter.addCreationDate();
                this.pdfWriter.addProducer();
                this.pdfWriter.addSubject(VMApp.appContext.getString(R.string.relatorio_resumo_parcelas));
                this.pdfWriter.open();
                PdfCanvas canvas = writer.getDirectContent();

                this.drawLogo();
                drawReportHeader(canvas);

                ArrayList list = (ArrayList) items;
                // With no titles, the customer block, headers and rows are skipped, but the totals
                // and summary are still drawn with zero amounts and a count of 0.
                if (list.size() > 0) {
                    // The customer shown comes from the first title only.
                    drawCustomerFields(canvas, ((PaymentTitle) list.get(0)).company);
                    drawColumnHeaders(canvas);

                    for (int i = 0; i < list.size(); i++) {
                        PaymentTitle item = (PaymentTitle) list.get(i);
                        drawLine(canvas, item);
                        drawInvoiceRows(canvas, item);
                        // The rule goes 2 units from the cursor after the title's own rows, and
                        // the cursor then advances once to leave a gap.
                        int lineY = this.cursorY - 2;
                        drawRule(canvas, 10, lineY, 580, lineY);
                        advanceCursor();
                    }
                }

                drawTotals(canvas);
                advanceCursor();
                drawSummary(canvas);
                advanceCursor();
                advanceCursor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable th) {
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }
            if (writer != null) {
                writer.close();
            }
            throw th;
        }
        // Closing the document before returning flushes it into outputStream.
        if (this.pdfWriter != null) {
            this.pdfWriter.close();
        }
        if (writer != null) {
            writer.close();
        }
        return outputStream;
    }

    /**
     * With one settlement, the date, amount and form go on the title's own line and the cursor is
     * not moved. With several, each goes on its own line, followed by a subtotal. For example, 30
     * and 20 produce two rows and a 50.00 subtotal in size 6.
     */
    public final void drawInvoiceRows(PdfCanvas canvas, PaymentTitle item) {
        try {
            if (item.settlements.size() == 0) {
                return;
            }
            if (item.settlements.size() == 1) {
                Settlement settlement = item.settlements.get(0);
                drawTextWithFont(canvas, 450, this.cursorY, settlement.settleDate.format(), 0, 7);
                drawText(canvas, 530, this.cursorY, PdfShareUtils.formatDecimal(settlement.amountPaid), 2, 7, this.regularFont);
                // Shows the charge reference label when one exists, and otherwise the payment
                // form, cut to 7 characters.
                drawText(canvas, 540, this.cursorY, PdfShareUtils.truncate(7, settlement.chargeRef == null ? settlement.paymentForm : settlement.chargeRef.label), 0, 7, this.regularFont);
                return;
            }
            Iterator it = item.settlements.iterator();
            while (it.hasNext()) {
                Settlement payment = (Settlement) it.next();
                drawTextWithFont(canvas, 450, this.cursorY, payment.settleDate.format(), 0, 7);
                drawText(canvas, 530, this.cursorY, PdfShareUtils.formatDecimal(payment.amountPaid), 2, 7, this.regularFont);
                drawText(canvas, 540, this.cursorY, PdfShareUtils.truncate(7, payment.chargeRef == null ? payment.paymentForm : payment.chargeRef.label), 0, 7, this.regularFont);
                advanceCursor();
            }
            // One lineStep back from the cursor, which is the last settlement line, minus 2, so
            // the short rule sits just under the amounts it adds up.
            int lineY = this.cursorY + this.lineStep - 2;
            drawRule(canvas, 500, lineY, 530, lineY);
            Iterator it2 = item.settlements.iterator();
            double total = 0.0d;
            while (it2.hasNext()) {
                total += ((Settlement) it2.next()).amountPaid;
            }
            drawText(canvas, 530, this.cursorY, PdfShareUtils.formatDecimal(total), 2, 6, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the count, total value, total paid and total pending with a status, inside a
     * rectangle, followed by the app name.
     */
    public final void drawSummary(PdfCanvas canvas) {
        advanceCursorBy(3);
        int minTop = this.lineStep * 3;
        // The loop ends only when advanceCursor has left cursorY at or above three line heights.
        while (this.cursorY < minTop) {
            advanceCursor();
        }
        // Remembered so the frame can later span from here to the cursor below the figures.
        int boxTop = this.cursorY;
        drawText(canvas, 300.0f, advanceCursor(), VMApp.appContext.getString(R.string.resumo), 1, this.fontSize, this.boldFont);
        int labelY = advanceCursor();
        int valueY = advanceCursor();
        drawText(canvas, 100.0f, labelY, VMApp.appContext.getString(R.string.qtd), 1, this.fontSize, this.regularFont);
        // The count is the number of titles, not the number of settlements.
        drawText(canvas, 100.0f, valueY, String.valueOf(this.items.size()), 1, this.fontSize, this.boldFont);
        drawText(canvas, 200.0f, labelY, VMApp.appContext.getString(R.string.Total), 1, this.fontSize, this.regularFont);
        double totalAmount = 0.0d;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            totalAmount += ((PaymentTitle) it.next()).titleValue;
        }
        drawText(canvas, 200.0f, valueY, PdfShareUtils.formatCurrency(totalAmount), 1, this.fontSize, this.boldFont);
        drawText(canvas, 300.0f, labelY, VMApp.appContext.getString(R.string.pago3), 1, this.fontSize, this.regularFont);
        Iterator it2 = this.items.iterator();
        double totalPaid = 0.0d;
        while (it2.hasNext()) {
            PaymentTitle debito = (PaymentTitle) it2.next();
            double settledAmount = 0.0d;
            Iterator it3 = debito.settlements.iterator();
            while (it3.hasNext()) {
                settledAmount += ((Settlement) it3.next()).amountPaid;
            }
            totalPaid += settledAmount;
        }
        drawText(canvas, 300.0f, valueY, PdfShareUtils.formatCurrency(totalPaid), 1, this.fontSize, this.boldFont);
        drawText(canvas, 400.0f, labelY, VMApp.appContext.getString(R.string.em_aberto2), 1, this.fontSize, this.regularFont);
        // Pending is drawn inside a cell box from x 365 to 435 that covers the label and value
        // lines.
        drawCellBox(canvas, 365.0d, labelY - 2, 435.0d, this.cursorY - 2, PdfShareUtils.formatCurrency(getTotalPending()), this.boldFont, this.fontSize, 1);
        drawText(canvas, 500.0f, labelY, VMApp.appContext.getString(R.string.status), 1, this.fontSize, this.regularFont);
        // "Pending" shows when the summed balances are above zero. Zero or a negative sum shows
        // "paid".
        int statusRes = getTotalPending() > 0.0 ? R.string.pendente : R.string.pago2;
        drawText(canvas, 500.0f, valueY, VMApp.appContext.getString(statusRes), 1, this.fontSize, this.boldFont);

        advanceCursorBy(3);

        // frame spanning from the current cursor back to where the summary started
        int y = this.cursorY;
        canvas.setLineWidth(1.0f);
        canvas.setStrokeColor(PdfColor.BLACK);
        // The height is boxTop minus the current y, so the frame covers every line drawn since
        // boxTop.
        canvas.rectangle(10.0f, (float) y, 570.0f, (float) (boxTop - y));
        canvas.stroke();

        drawText(canvas, 10.0f, advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
    }

    /**
     * The x positions and alignment codes here match drawLine, drawInvoiceRows and drawTotals, so
     * changing a column means changing all four.
     */
    public final void drawColumnHeaders(PdfCanvas canvas) {
        try {
            String separator = PdfShareUtils.repeat(119, "-");
            drawText(canvas, 10.0f, advanceCursor(), separator, 0, 8, this.regularFont);
            drawText(canvas, 10.0f, advanceCursor(), VMApp.appContext.getString(R.string.numero), 0, 7, this.regularFont);
            drawText(canvas, 160.0f, this.cursorY, VMApp.appContext.getString(R.string.vlr_parcela), 2, 7, this.regularFont);
            drawText(canvas, 190.0f, this.cursorY, VMApp.appContext.getString(R.string.vencimento), 1, 7, this.regularFont);
            drawText(canvas, 230.0f, this.cursorY, VMApp.appContext.getString(R.string.cliente), 0, 7, this.regularFont);
            drawText(canvas, 355.0f, this.cursorY, VMApp.appContext.getString(R.string.acresc1), 2, 7, this.regularFont);
            drawText(canvas, 400.0f, this.cursorY, VMApp.appContext.getString(R.string.vlr_saldo), 2, 7, this.regularFont);
            drawText(canvas, 450.0f, this.cursorY, VMApp.appContext.getString(R.string.pagamento), 0, 7, this.regularFont);
            drawText(canvas, 530.0f, this.cursorY, VMApp.appContext.getString(R.string.vlr_pago), 2, 7, this.regularFont);
            drawText(canvas, 540.0f, this.cursorY, VMApp.appContext.getString(R.string.forma_pago), 0, 7, this.regularFont);
            drawText(canvas, 10.0f, advanceCursor(), separator, 0, 8, this.regularFont);
            advanceCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one row at the current cursor without advancing it. The total value goes at 160,
     * pending at 400 and paid at 530. Pending is the sum of each title's balance field, not the
     * value minus payments, so the three figures are not reconciled here.
     */
    public final void drawTotals(PdfCanvas canvas) {
        int rowY = this.cursorY;
        double total = 0.0d;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            total += ((PaymentTitle) it.next()).titleValue;
        }
        drawTextWithFont(canvas, 160, rowY, PdfShareUtils.formatDecimal(total), 2, 7);

        drawText(canvas, 400.0f, this.cursorY, PdfShareUtils.formatDecimal(getTotalPending()), 2, 7, this.regularFont);

        rowY = this.cursorY;
        double totalPaid = 0.0d;
        Iterator it2 = this.items.iterator();
        while (it2.hasNext()) {
            PaymentTitle item = (PaymentTitle) it2.next();
            double settledAmount = 0.0d;
            Iterator it3 = item.settlements.iterator();
            while (it3.hasNext()) {
                settledAmount += ((Settlement) it3.next()).amountPaid;
            }
            totalPaid += settledAmount;
        }
        drawText(canvas, 530.0f, rowY, PdfShareUtils.formatDecimal(totalPaid), 2, 7, this.regularFont);
    }

    /**
     * A positive balance prints the amount at 400 and a bold status at 410. A zero or negative
     * balance prints only the "paid" status at 410, with no amount.
     */
    public final void drawLine(PdfCanvas canvas, PaymentTitle item) {
        try {
            drawTextWithFont(canvas, 10, this.cursorY, item.number, 0, 7);
            drawText(canvas, 160.0f, this.cursorY, PdfShareUtils.formatDecimal(item.titleValue), 2, 7, this.regularFont);
            drawText(canvas, 190.0f, this.cursorY, item.dueDate.format(), 1, 7, this.regularFont);
            // Customer id and fantasy name or name are padded to 20 characters.
            drawText(canvas, 230.0f, this.cursorY, PdfShareUtils.padRight(20, String.format(Locale.US, "%s %s", item.company.formattedId(), item.company.fantasyOrName())), 0, 7, this.regularFont);
            double balance = item.balance;
            if (balance > 0.0d) {
                drawText(canvas, 400.0f, this.cursorY, PdfShareUtils.formatDecimal(balance), 2, 7, this.regularFont);
                drawTextAt(canvas, 410.0f, this.cursorY, item.balance > 0.0d ? VMApp.appContext.getString(R.string.pendente) : VMApp.appContext.getString(R.string.pago2), 7, this.boldFont);
            } else {
                drawText(canvas, 410.0f, this.cursorY, balance > 0.0d ? VMApp.appContext.getString(R.string.pendente) : VMApp.appContext.getString(R.string.pago2), 0, 7, this.regularFont);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the balance field of every item. With balances 40 and 0, it returns 40.0.
     */
    public final double getTotalPending() {
        double total = 0.0d;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            total += ((PaymentTitle) it.next()).balance;
        }
        return total;
    }
}
