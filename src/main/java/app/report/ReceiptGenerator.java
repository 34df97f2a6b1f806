/*
 * Renders payment receipts as a PDF held in memory. buildReceipt opens a PdfDocument bound to a
 * byte stream and draws one framed receipt block per configured copy through drawReceiptPage. A
 * block sums the settlements, lists the installments and orders they pay, shows payer and issuer
 * details, the amount in words, an optional open balance, a signature and a copy label.
 * drawReceiptPage relies on the database, pdfWriter and fonts that buildReceipt sets first. It
 * moves the shared cursorY as it draws, so each block starts below the previous one.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.adapter.StreamWriterCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.Settlement;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.pdf.PdfDocument;
import app.pdf.PdfImage;
import app.ui2.Constants;
import app.ui2.ExtensoFormatter;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ReceiptGenerator
extends ReportBase {
    public DatabaseHelper database;
    public int copyCount;
    public StreamWriterCallback dataSource;

    /**
     * top is the cursor position where this block starts and copy is the zero-based copy number;
     * the outer frame runs from top to the final cursor position.
     */
    public final void drawReceiptPage(PdfCanvas canvas, List list, int top, int copy) {
        int blueColor = PdfShareUtils.blueColor;
        CompanyProfile profile = CompanyProfile.current();
        try {
            File logoFile = CompanyProfile.miniLogoFile(profile.userId);
            // The logo is placed at x 285, 40 units below the cursor, and scaled to fit a 40 by 40
            // box; a load failure only leaves the logo out.
            if (logoFile.exists()) {
                try {
                    PdfImage logo = PdfImage.fromFile(logoFile.getAbsolutePath());
                    float logoY = this.cursorY - 40;
                    logo.absoluteX = 285;
                    logo.absoluteY = logoY;
                    float logoSize = 40;
                    logo.scaleToFit(logoSize, logoSize);
                    this.pdfWriter.add(logo);
                }
                catch (Exception exception) {
                    // The receipt is drawn without the logo when it can't be loaded.
                }
            }
            // Collects the installments and orders settled by this receipt.
            ArrayList installments = new ArrayList<>();
            ArrayList orderNumbers = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            // BigDecimal.valueOf keeps each amount's decimal form, so 0.1 plus 0.2 totals 0.3
            // rather than a binary rounding result. Each settlement also gets its title and order
            // attached for later lines, and installment indexes and order numbers are kept once
            // each, in first-seen order.
            for (Settlement settlement : (List<Settlement>) list) {
                total = total.add(BigDecimal.valueOf(settlement.amountPaid));
                PaymentTitle title = this.database.loadTitle(settlement.chargeId);
                settlement.titleRef = title;
                if (title != null && !installments.contains(title.parcelIndex)) {
                    installments.add(settlement.titleRef.parcelIndex);
                }
                SalesOrder order = this.database.loadOrder(settlement.accountId, null);
                settlement.salesOrder = order;
                if (order != null && !orderNumbers.contains(order.orderNumber)) {
                    orderNumbers.add(settlement.salesOrder.orderNumber);
                }
            }
            // The first settlement supplies the receipt number, payer, title type, observation,
            // settle date and signature. An empty list throws here, and the outer catch ends the
            // block after any logo.
            Settlement first = (Settlement) list.get(0);
            this.advanceCursor();
            float headerY = this.cursorY;
            String receiptTitle = String.format(Locale.US, VMApp.currentApp.getString(R.string.recibo_nº_d), first.timestamp);
            ReportBase.drawText(canvas, 10.0f, headerY, receiptTitle, 0, 13, boldFont);
            ReportBase.drawText(canvas, 580.0f, this.cursorY, VMApp.currentApp.getString(R.string.valor) + ": " + PdfShareUtils.formatCurrency(total.doubleValue()), 2, 13, boldFont);
            this.advanceCursor();
            this.advanceCursor();
            this.advanceCursor();
            this.advanceCursor();
            this.advanceCursorBy(6);
            // Whether the first title is a receita picks the received-from or paid-to label; name,
            // document number, address and city all come from the settlement's cashier.
            ReportBase.drawText(canvas, 20.0f, this.cursorY, first.titleRef.isReceita() ? VMApp.currentApp.getString(R.string.recebi_de) : VMApp.currentApp.getString(R.string.pago_a), 0, fontSize, this.regularFont);
            ReportBase.drawText(canvas, 85.0f, this.cursorY, first.cashier.displayName(), 0, fontSize, boldFont);
            ReportBase.drawText(canvas, 380.0f, this.cursorY, VMApp.currentApp.getString(R.string.cnpj_cpf), 0, fontSize, this.regularFont);
            ReportBase.drawText(canvas, 435.0f, this.cursorY, first.cashier.cnpjCpf, 0, fontSize, boldFont);
            this.advanceCursor();
            String customerAddress = String.format(VMApp.currentApp.getString(R.string.s_nº_s), first.cashier.address, first.cashier.addressNumber);
            String customerCity = String.format(VMApp.currentApp.getString(R.string.s_s2), first.cashier.cityName, first.cashier.stateCode);
            ReportBase.drawText(canvas, 20.0f, this.cursorY, VMApp.currentApp.getString(R.string.endereco1), 0, fontSize, this.regularFont);
            ReportBase.drawText(canvas, 85.0f, this.cursorY, customerAddress, 0, fontSize, boldFont);
            ReportBase.drawText(canvas, 380.0f, this.cursorY, VMApp.currentApp.getString(R.string.cidade_uf), 0, fontSize, this.regularFont);
            ReportBase.drawText(canvas, 435.0f, this.cursorY, customerCity, 0, fontSize, boldFont);
            this.advanceCursor();
            ReportBase.drawText(canvas, 20.0f, this.cursorY, VMApp.currentApp.getString(R.string.a_quantidade), 0, fontSize, this.regularFont);
            // The amount in words is uppercased and followed by 183 dashes, then wrapped between x
            // 85 and 580 one line below the cursor; consumeSpace moves the cursor past the height
            // it took.
            this.consumeSpace(measureTextHeight(canvas, 85.0f, this.cursorY + 12, 580.0f, ExtensoFormatter.format(total.doubleValue()).toUpperCase() + PdfShareUtils.repeat(183, "-")));
            ReportBase.drawText(canvas, 20.0f, this.cursorY, VMApp.currentApp.getString(R.string.referente_a), 0, fontSize, this.regularFont);
            // With no linked orders only installments are listed; otherwise orders and
            // installments are both shown, each joined with the list separator.
            if (orderNumbers.size() == 0) {
                ReportBase.drawText(canvas, 85.0f, this.cursorY, String.format(VMApp.currentApp.getString(R.string.parcela_s), TextUtils.join(Constants.LIST_SEPARATOR, installments)), 0, fontSize, this.regularFont);
            } else {
                float referenceY = this.cursorY;
                String separator = Constants.LIST_SEPARATOR;
                String reference = String.format(VMApp.currentApp.getString(R.string.pedido_s_parcela_s), TextUtils.join(separator, orderNumbers), TextUtils.join(separator, installments));
                ReportBase.drawText(canvas, 85.0f, referenceY, reference, 0, fontSize, this.regularFont);
            }
            // Off unless the setting is enabled. The balance is that of the cashier's company, and
            // exactly 0.0 shows the no-open-values text.
            if (SettingsCache.getBoolean("exibir_total_em_aberto_recibo", false)) {
                this.advanceCursor();
                double openBalance = new CustomerBalanceReport(0).getOpenBalance(first.cashier.idEmpresa);
                if (openBalance == 0.0) {
                    ReportBase.drawText(canvas, 20.0f, this.cursorY, VMApp.currentApp.getString(R.string.sem_valores_em_aberto), 0, fontSize, this.regularFont);
                } else {
                    ReportBase.drawText(canvas, 20.0f, this.cursorY, String.format(VMApp.currentApp.getString(R.string.total_em_aberto_s), PdfShareUtils.formatCurrency(openBalance)), 0, fontSize, this.regularFont);
                }
            }
            // The value returned by advanceCursor is used as the y of the observation label.
            ReportBase.drawText(canvas, 20.0f, this.advanceCursor(), VMApp.currentApp.getString(R.string.obs_recibo), 0, fontSize, this.regularFont);
            this.consumeSpace(measureTextHeight(canvas, 85.0f, this.cursorY + 12, 580.0f, first.extra));
            this.advanceCursor();
            canvas.setLineWidth(1.0f);
            canvas.moveTo(5.0f, this.cursorY);
            canvas.lineTo(585.0f, this.cursorY);
            canvas.stroke();
            // Kept so the vertical divider at x 305 can later run from this separator down to the
            // block's bottom, splitting issuer details from place, date and signature.
            int separatorY = this.cursorY;
            this.advanceCursor();
            ReportBase.drawText(canvas, 20.0f, this.cursorY, VMApp.currentApp.getString(R.string.emitente), 0, fontSize, this.regularFont);
            String settleDate = DateFormat.format(VMApp.currentApp.getString(R.string.eeee_dd_mmmm_yyyy), (Date) first.settleDate.value).toString();
            float dateY = this.cursorY;
            // The place is the issuer's city in upper case, followed by the settlement date in a
            // localized long format.
            String placeAndDate = String.format(VMApp.currentApp.getString(R.string.s_s4), profile.city.toUpperCase(), settleDate);
            ReportBase.drawText(canvas, 315.0f, dateY, placeAndDate, 0, fontSize, this.regularFont);
            this.advanceCursor();
            ReportBase.drawText(canvas, 20.0f, this.cursorY, profile.name, 0, fontSize, boldFont);
            this.advanceCursor();
            ReportBase.drawText(canvas, 20.0f, this.cursorY, profile.tradeName, 0, fontSize, this.regularFont);
            this.advanceCursor();
            this.advanceCursor();
            ReportBase.drawText(canvas, 20.0f, this.cursorY, VMApp.currentApp.getString(R.string.endereco), 0, fontSize, this.regularFont);
            String issuerAddress = String.format(VMApp.currentApp.getString(R.string.s_nº_s), profile.address, profile.addressNumber);
            String issuerCity = String.format(VMApp.currentApp.getString(R.string.s_s_s1), profile.city, profile.stateId, profile.postalCode);
            this.advanceCursor();
            ReportBase.drawText(canvas, 20.0f, this.cursorY, issuerAddress, 0, fontSize, this.regularFont);
            // Kept so the signature line can be drawn at this address line's height after the
            // signature image is placed.
            int signatureLineY = this.cursorY;
            this.advanceCursor();
            ReportBase.drawText(canvas, 20.0f, this.cursorY, issuerCity, 0, fontSize, this.regularFont);
            // The signature image from the first settlement's webRevision is placed at x 400 and
            // cursorY plus 15.
            RelatorioPdf.desenharAssinatura(this.pdfWriter, first.webRevision, 400, this.cursorY + 15);
            canvas.setLineWidth(1.0f);
            float lineY = signatureLineY;
            canvas.moveTo(340.0f, lineY);
            canvas.lineTo(540.0f, lineY);
            canvas.stroke();
            ReportBase.drawText(canvas, 440.0f, this.cursorY, VMApp.currentApp.getString(R.string.assinatura), 1, fontSize, this.regularFont);
            this.advanceCursor();
            canvas.setLineWidth(1.0f);
            canvas.moveTo(305.0f, separatorY);
            canvas.lineTo(305.0f, this.cursorY);
            canvas.stroke();
            canvas.setLineWidth(1.0f);
            int bottom = this.cursorY;
            // The frame spans x 5 to 585, between the block's start and the current cursor.
            canvas.rectangle(5.0f, bottom, 580.0f, top - bottom);
            canvas.stroke();
            this.advanceCursor();
            // Copy 0 gets the first-copy label; every later copy, even a third, gets the
            // second-copy label.
            String copyLabel = copy == 0 ? VMApp.currentApp.getString(R.string.s1ra_via) : VMApp.currentApp.getString(R.string.s2da_via);
            ReportBase.drawText(canvas, 580.0f, this.cursorY, copyLabel, 2, 7, this.regularFont);
            ReportBase.drawText(canvas, 10.0f, this.cursorY, VMApp.getAppName(), 0, 8, this.regularFont);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The fields that drawing uses are set, and fonts loaded, before any page work.
     */
    public final ByteArrayOutputStream buildReceipt(Context context, List list, DatabaseHelper databaseHelper) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        this.database = databaseHelper;
        this.context = context;
        this.pdfWriter = new PdfDocument();
        this.loadFonts();
        PdfWriter writer = null;
        try {
            // Binding the writer to the stream and adding metadata both come before open.
            writer = PdfWriter.getInstance(this.pdfWriter, stream);
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            this.pdfWriter.open();
            PdfCanvas pdfCanvas = writer.getDirectContent();
            int blueColor = PdfShareUtils.blueColor;
            // A copy count of zero or less draws no block. Each block starts one step below the
            // cursor and leaves two steps of gap after it.
            int copies = SettingsCache.getInt(2, "nro_copias_recibo");
            // One receipt block per configured copy.
            for (int i = 0; i < copies; ++i) {
                this.advanceCursor();
                this.drawReceiptPage(pdfCanvas, list, this.cursorY, i);
                this.advanceCursor();
                this.advanceCursor();
            }
        }
        catch (Exception exception) {
            // Errors are printed, not thrown, so the stream is still returned and may hold an
            // incomplete PDF.
            exception.printStackTrace();
        }
        finally {
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }
            if (writer != null) {
                writer.close();
            }
        }
        return stream;
    }
}
