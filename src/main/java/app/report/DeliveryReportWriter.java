/*
 * Writes a delivery report as lines of PDF text, order by order, onto the canvas held in the page
 * field. Each write method draws at cursorY and moves it down with advanceCursor, so lines appear
 * in the order the methods are called, and page must be set before the first call. writeItemRow
 * adds to running totals that are printed later: itemCount and totalQuantity by writeOrderTotals,
 * and lineCount and totalVolume by writeSummary. These totals start at zero for each writer, and
 * no method in this class lowers them. Most write methods catch and print their own exceptions, so
 * a failed line leaves the report partly drawn instead of stopping the caller.
 */
package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.SalesOrder;
import app.db.SalesRepSummary;
import app.pdf.PdfCanvas;
import app.ui2.PdfShareUtils;
import app.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

public final class DeliveryReportWriter extends ReportBase {
    public final SalesRepSummary delivery;
    public final List orders;
    /**
     * Running totals that only grow while rows are written, shared by the per-order totals line
     * and the final summary.
     */
    public double totalQuantity = 0.0;
    public int itemCount = 0;
    public double totalVolume = 0.0;
    public int lineCount = 0;
    public double totalAmount = 0.0;
    public final DatabaseHelper dataSource;
    public ByteArrayOutputStream buffer;
    public PdfCanvas page;

    /**
     * reportData takes the current company profile that writeReportHeader prints. A new
     * PdfDocument is created and the fonts are loaded here, so the writer is ready to draw once
     * page is assigned.
     */
    public DeliveryReportWriter(Context context, SalesRepSummary delivery, List orders, DatabaseHelper dataSource) {
        this.dataSource = dataSource;
        this.context = context;
        this.orders = orders;
        this.delivery = delivery;
        int databaseId = PdfShareUtils.blueColor;
        int counter = CompanyProfile.current().counter;
        int mode = CompanyProfile.current().mode;
        reportData = CompanyProfile.current();
        pdfWriter = new PdfDocument();
        loadFonts();
    }

    /**
     * Draws the column titles on the next line and a 119-character dashed rule on the line after.
     * The x positions (10, 110, 125, 380, 450, 525, 580) match those in writeItemRow, so the
     * columns line up.
     */
    public final void writeItemColumnHeaders() {
        try {
            advanceCursor();
            drawText(page, 10.0f, cursorY, context.getString(R.string.rel_codigo), 0, fontSize, regularFont);
            drawText(page, 110.0f, cursorY, context.getString(R.string.qtde), 2, fontSize, regularFont);
            drawText(page, 125.0f, cursorY, context.getString(R.string.descricao), 0, fontSize, regularFont);
            drawText(page, 380.0f, cursorY, context.getString(R.string.res_unid), 1, fontSize, regularFont);
            drawText(page, 450.0f, cursorY, context.getString(R.string.vlr_unit), 2, fontSize, regularFont);
            drawText(page, 525.0f, cursorY, context.getString(R.string.desconto), 2, fontSize, regularFont);
            drawText(page, 580.0f, cursorY, context.getString(R.string.vlr_total), 2, fontSize, regularFont);
            drawText(page, 10.0F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, fontSize, regularFont);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cursor moves before the try, so the row's line is used up even if drawing fails. Each
     * call adds the item quantity to both totalQuantity and totalVolume and adds one to both
     * itemCount and lineCount. For example, items of 3 and 1.5 leave both quantity totals at 4.5
     * and both counts at 2.
     */
    public final void writeItemRow(OrderItem2 orderItem) {
        advanceCursor();
        try {
            double qty;
            qty = totalQuantity;
            qty += orderItem.quantity;
            totalQuantity = qty;
            itemCount += 1;
            qty = totalVolume;
            qty += orderItem.quantity;
            totalVolume = qty;
            lineCount += 1;
            drawText(page, 10.0F, cursorY, orderItem.product.reference, 0, fontSize, this.regularFont);
            drawText(page, 110.0F, cursorY, PdfShareUtils.formatWithPattern("#,####0.####", orderItem.quantity), 2, fontSize, this.regularFont);
            drawText(page, 125.0F, cursorY, PdfShareUtils.padRight(50, orderItem.product.description), 0, fontSize, this.regularFont);
            drawText(page, 380.0F, cursorY, PdfShareUtils.padRight(10, orderItem.product.unitId), 1, fontSize, this.regularFont);
            drawText(page, 450.0F, cursorY, PdfShareUtils.formatDecimal(orderItem.unitPrice), 2, fontSize, this.regularFont);
            // The discount cell stays blank unless discountValue is positive. When it is, the cell
            // shows the percent with up to two decimals, then the value, through the s_s1 format.
            if (orderItem.discountValue > 0) {
                drawText(page, 525.0F, cursorY, String.format(VMApp.currentApp.getString(R.string.s_s1), PdfShareUtils.formatWithPattern("0.##", orderItem.discountPct), PdfShareUtils.formatDecimal(orderItem.discountValue)), 2, fontSize, this.regularFont);
            }
            drawText(page, 580.0F, cursorY, PdfShareUtils.formatDecimal(orderItem.totalValue), 2, fontSize, this.regularFont);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The bold first line holds the customer name cut to 27 characters, the order or quote number,
     * the date and time, and at x 580 the charge label with the payment term cut to 25 characters.
     * An address line and a phone line follow only when those fields are non-empty.
     */
    public final void writeOrderHeader(SalesOrder order) {
        try {
            Company customer = order.customer;
            DatabaseHelper db = dataSource;
            // loads the related records that are not cached on the order yet
            if (customer == null) {
                order.customer = db.getEmpresa(order.companyId);
            }
            if (order.shippingCustomer == null) {
                order.shippingCustomer = db.loadEmpresa(order.transportCompanyId);
            }
            if (order.charge == null) {
                order.charge = db.loadPaymentMethod(order.chargeId);
            }
            if (order.paymentTerm == null) {
                order.paymentTerm = db.getPaymentConditionById(order.paymentTermId);
            }
            drawText(page, 10.0F, advanceCursor(), PdfShareUtils.truncateWithEllipsis(27, order.getCustomer().nameOrDefault()), 0, 11, boldFont);
            // isPendingOrder chooses the pedido_s or the orcamento_s format, and either one is
            // filled with orderNumber.
            String text = order.isPendingOrder() ? VMApp.currentApp.getString(R.string.pedido_s) : VMApp.currentApp.getString(R.string.orcamento_s);
            drawText(page, 190.0F, cursorY, String.format(text, order.orderNumber), 0, 11, boldFont);
            String header = VMApp.currentApp.getString(R.string.data2) + order.orderDate.toDateString() + " " + order.orderTime;
            drawText(page, 270.0F, cursorY, header, 0, 11, boldFont);
            // charge and paymentTerm are used without a null check here. If a lookup left either
            // one null, the exception goes to the catch and the rest of the header is not drawn.
            String payStr = order.charge.label.trim() + "/" + PdfShareUtils.truncateWithEllipsis(25, order.paymentTerm.name.trim());
            drawText(page, 580.0F, cursorY, payStr, 2, 11, boldFont);
            // Skipped lines do not move the cursor, so the report has no blank gaps where the
            // address or phone is empty.
            if (!order.getCustomer().address.isEmpty()) {
                String addressStr = VMApp.currentApp.getString(R.string.endereco1) + order.getCustomer().address
                        + context.getString(R.string.nro) + order.customer.addressNumber
                        + " " + context.getString(R.string.bairro1) + order.customer.neighborhood
                        + "-" + context.getString(R.string.cidade1) + order.customer.cityName
                        + " - " + order.customer.stateCode;
                drawTextWithFont(page, 10.0F, advanceCursor(), addressStr, 0, 11);
            }
            if (!order.getCustomer().phone.isEmpty()) {
                String phoneFormat = context.getString(R.string.rel_fones_email);
                // The format receives phone, phone2 and email in that order, the same as the
                // company phone line in writeReportHeader.
                String phoneStr = String.format(phoneFormat, order.getCustomer().phone, order.getCustomer().phone2, order.getCustomer().email);
                drawTextWithFont(page, 10.0F, advanceCursor(), phoneStr, 0, fontSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other write methods this one has no try, so its exceptions reach the caller. The
     * item count and quantity are the writer's running totals so far, not figures for this order
     * alone. The gross, discount, freight and total values come from the order itself.
     */
    public final void writeOrderTotals(SalesOrder order) {
        drawText(page, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, fontSize, regularFont);
        drawText(page, 10.0f, advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, itemCount, itemCount), 0, fontSize, boldFont);
        drawText(page, 80, cursorY, String.format(VMApp.currentApp.getString(R.string.s_volumes), PdfShareUtils.formatWithPattern("#.##", totalQuantity)), 0, fontSize, boldFont);
        drawText(page, 160.0F, this.cursorY, String.format(VMApp.currentApp.getString(R.string.bruto_s), PdfShareUtils.formatDecimal(order.grossValue)), 0, fontSize, boldFont);
        drawText(page, 350.0F, this.cursorY, String.format(VMApp.currentApp.getString(R.string.desc_s_s), PdfShareUtils.formatWithPattern("0.##", order.discountPercent), PdfShareUtils.formatDecimal(order.discountValue)), 2, fontSize, boldFont);
        drawText(page, 450.0F, this.cursorY, VMApp.currentApp.getString(R.string.frete) + PdfShareUtils.formatDecimal(order.freightValue), 2, fontSize, boldFont);
        drawText(page, 580.0F, this.cursorY, VMApp.currentApp.getString(R.string.total1) + PdfShareUtils.formatCurrency(order.totalValue), 2, fontSize, boldFont);
    }

    /**
     * When hasImage is true, the company lines start at thumbWidth + 20 so they sit to the right
     * of the logo; otherwise they start at 10.
     */
    public final void writeReportHeader() {
        try {
            int left = hasImage() ? thumbWidth + 20 : 10;
            float leftX = left;
            drawText(this.page, leftX, advanceCursor(),
                    PdfShareUtils.firstNonEmpty(this.reportData.name,
                            VMApp.currentApp.getString(R.string.nome_da_empresa_nao_definido)),
                    0, 12, boldFont);
            // space left beside the logo once the company lines are written
            int remaining = imageTop - lineStep;
            String timestamp = "";
            if (!this.reportData.taxId.isEmpty()) {
                String line = new StringBuilder()
                        .append(this.reportData.docType.equals("") ? "" : this.reportData.docType + ": ")
                        .append(this.reportData.taxId.equals("") ? "" : this.reportData.taxId)
                        .append(" ")
                        .append(this.reportData.stateRegistration.equals("") ? "" : VMApp.currentApp.getString(R.string.ie1) + this.reportData.stateRegistration)
                        .toString();
                drawTextWithFont(this.page, leftX, advanceCursor(), line, 0, this.fontSize);
                // Each optional line subtracts lineStep, so remaining ends as the logo height
                // still unused. For example, imageTop 60, lineStep 10 and two optional lines give
                // 60 - 10 - 20 = 30, which is skipped before the title.
                remaining -= lineStep;
            }
            if (!this.reportData.address.isEmpty()) {
                String addressStr = VMApp.currentApp.getString(R.string.endereco1) + this.reportData.address
                        + context.getString(R.string.nro) + this.reportData.addressNumber
                        + " " + context.getString(R.string.bairro1) + this.reportData.district
                        + "-" + context.getString(R.string.cidade1) + this.reportData.city
                        + " - " + this.reportData.stateId;
                drawTextWithFont(this.page, leftX, advanceCursor(), addressStr, 0, this.fontSize);
                remaining -= lineStep;
            }
            if (!this.reportData.phone.isEmpty()) {
                String phoneFormat = context.getString(R.string.rel_fones_email);
                Object[] phonesList = new Object[3];
                CompanyProfile profile = this.reportData;
                phonesList[0] = profile.phone;
                phonesList[1] = profile.phone2;
                phonesList[2] = profile.email;
                String phoneStr = String.format(phoneFormat, phonesList);
                drawTextWithFont(this.page, leftX, advanceCursor(), phoneStr, 0, this.fontSize);
                remaining -= lineStep;
            }
            if (hasImage()) {
                advanceCursorBy(remaining);
            }
            advanceCursorBy(5);
            drawText(this.page, 306.0F, advanceCursor(),
                    VMApp.currentApp.getString(R.string.relatorio_de_entrega1) + " - " + delivery.name,
                    1, this.fontSize, boldFont);
            // The page and y of the title line are saved so that the timestamp is drawn at x 10 on
            // that same line.
            PdfCanvas datePage = this.page;
            float dateY = this.cursorY;
            Date now = new Date();
            // An empty timestamp is drawn when the date is zero or formatting fails.
            if (now.getTime() != 0L) {
                try {
                    timestamp = DateFormat.format("dd/MM/yyyy kk:mm:ss", now).toString();
                } catch (Exception ign) {
                    // the timestamp stays empty
                }
            }
            drawText(datePage, 10.0F, dateY, timestamp, 0, this.fontSize, this.regularFont);
            drawText(this.page, 10.0F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void writeSummary() {
        advanceCursor();
        // The order count is the size of the orders list. totalAmount is printed as currency as it
        // stands on the writer. The app name follows on its own line in size 8.
        drawText(page, 10.0f, cursorY, String.format(VMApp.currentApp.getString(R.string.s_vendas), orders.size()), 0, fontSize, boldFont);
        drawText(page, 100.0f, cursorY, String.format(VMApp.currentApp.getString(R.string.s_itens), lineCount), 0, fontSize, boldFont);
        drawText(page, 200.0f, cursorY, String.format(VMApp.currentApp.getString(R.string.s_volumes), PdfShareUtils.formatWithPattern("#.##", totalVolume)), 0, fontSize, boldFont);
        drawText(page, 300.0f, cursorY, PdfShareUtils.formatCurrency(totalAmount), 0, fontSize, boldFont);
        drawTextWithFont(page, 10.0f, advanceCursor(), VMApp.getAppName(), 0, 8);
    }
}
