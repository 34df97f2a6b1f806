/*
 * Draws a payment booklet for one sale as a single JPEG-ready image: an order summary panel on the
 * left, then one column per two installments from the items list. renderBitmap reads the order,
 * company and profile data for the first item, paints every panel onto a white canvas sized by
 * computeWidth, and rotates the result by 90 degrees. saveToFile calls renderBitmap and writes the
 * image to a temporary file in the shared directory. The horizontal position of each panel is kept
 * in the mutable cursorX field, which rendering advances in place.
 */
package app.boleto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

public final class BoletoImageBuilder {
    /**
     * Holds PaymentTitle entries, cast on each read; the first entry supplies the order and
     * company shown in the summary panel, so all entries are expected to belong to the same order.
     */
    public final ArrayList items = new ArrayList();
    public int copies = 2;
    /**
     * Left edge of the panel being drawn; starts at 5, is advanced during renderBitmap and is not
     * reset there.
     */
    public float cursorX = 5;
    public final int gap = 30;
    public final int margin = 5;
    /**
     * Width and height of one panel in pixels; installment panels split this height into an upper
     * and a lower half.
     */
    public final int width = 370;
    public final int height = 370;
    public final float columnOffset = margin;

    public BoletoImageBuilder() {
    }

    public final Bitmap renderBitmap() {
        int pageWidth = this.width;
        int pageHeight = this.height;
        // An empty list yields null, which saveToFile passes on instead of writing a file.
        if (this.items.size() == 0) {
            return null;
        }
        int computeWidth = computeWidth();
        // The canvas is a wide horizontal strip at this point; it only becomes tall after the
        // final rotation.
        Bitmap createBitmap = Bitmap.createBitmap(computeWidth, pageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawColor(Color.WHITE);
        int pdfState = PdfShareUtils.currentPdfSale;
        CompanyProfile instancia = CompanyProfile.current();
        Company empresa = ((PaymentTitle) this.items.get(0)).company;
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        SalesOrder carregaPedido = db.loadOrder(((PaymentTitle) this.items.get(0)).orderId, null);
        // Uses the company attached to the first title when present, otherwise looks it up by that
        // title's company id.
        Company empresa2 = empresa == null ? db.getEmpresa(((PaymentTitle) this.items.get(0)).companyId) : empresa;
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2.0f);
        linePaint.setColor(Color.BLACK);
        Paint titlePaint = new Paint();
        titlePaint.setAntiAlias(false);
        titlePaint.setTextSize(22.0f);
        titlePaint.setFakeBoldText(true);
        canvas.drawText(PdfShareUtils.truncateWithEllipsis(30, instancia.getFullDisplayName().toUpperCase()), (float) this.margin, (float) (this.margin + 30), titlePaint);
        Paint subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(false);
        subtitlePaint.setTextSize(19.0f);
        subtitlePaint.setFakeBoldText(true);
        canvas.drawText(VMApp.currentApp.getApplicationContext().getString(R.string.carne_para_pagamento), (float) this.margin, (float) (this.margin + 60), subtitlePaint);
        // Top rule at y = margin; header text rows then follow every 30 pixels below it (35, 65,
        // 95, 125, 155).
        canvas.drawLine(this.cursorX, (float) this.margin, (float) pageWidth, (float) this.margin, linePaint);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(false);
        textPaint.setTextSize(19.0f);

        canvas.drawText(VMApp.currentApp.getString(R.string.empresa_s_s, empresa2.sidEmpresa, PdfShareUtils.truncateWithEllipsis(25, empresa2.name)), (float) this.margin, (float) (this.margin + 90), textPaint);
        canvas.drawText(VMApp.currentApp.getString(R.string.pedido_s3, carregaPedido.orderNumber), (float) this.margin, (float) (this.margin + 120), textPaint);
        canvas.drawText(VMApp.currentApp.getString(R.string.data_s2, carregaPedido.orderDate.format()) + " " + carregaPedido.time, (float) this.margin, (float) (this.margin + 150), textPaint);
        canvas.drawLine(this.cursorX, 170.0f, (float) pageWidth, 170.0f, linePaint);
        Paint totalPaint = new Paint();
        totalPaint.setAntiAlias(false);
        totalPaint.setTextSize(28.0f);
        totalPaint.setFakeBoldText(true);
        canvas.drawText(VMApp.currentApp.getApplicationContext().getString(R.string.valor), (float) this.margin, (float) (this.margin + 200), totalPaint);
        canvas.drawText(PdfShareUtils.formatCurrency(carregaPedido.totalValue), (float) (this.margin + 160), (float) (this.margin + 200), totalPaint);
        // Moves past the summary panel plus the gap, so from the initial 5 the first installment
        // column starts at 5 + 30 + 370 = 405.
        this.cursorX += ((float) this.gap) + ((float) pageWidth);
        // two installments per column: even ones on the upper half, odd ones on the lower half
        for (int index = 0; index < this.items.size(); index++) {
            boolean upperHalf = index % 2 == 0;
            // Integer division gives the lower half a top of 370 / 2 = 185; the upper half starts
            // at the 5-pixel margin.
            float top = upperHalf ? this.columnOffset : (float) (pageHeight / 2);
            PaymentTitle title = (PaymentTitle) this.items.get(index);
            Paint borderPaint = new Paint();
            borderPaint.setStrokeWidth(2.0f);
            borderPaint.setColor(Color.BLACK);
            // Each panel is boxed by four lines from its top down to height - margin; an upper
            // panel's box therefore reaches the bottom edge as well.
            canvas.drawLine(this.cursorX, top, this.cursorX + ((float) pageWidth), top, borderPaint);
            canvas.drawLine(this.cursorX, (float) (pageHeight - this.margin), this.cursorX + ((float) pageWidth), (float) (pageHeight - this.margin), borderPaint);
            canvas.drawLine(this.cursorX, top, this.cursorX, (float) (pageHeight - this.margin), borderPaint);
            canvas.drawLine(this.cursorX + ((float) pageWidth), top, this.cursorX + ((float) pageWidth), (float) (pageHeight - this.margin), borderPaint);
            Paint boldPaint = new Paint();
            boldPaint.setAntiAlias(false);
            boldPaint.setTextSize(22.0f);
            boldPaint.setFakeBoldText(true);
            // Text rows sit at fixed offsets from the panel top, with the value column 160 pixels
            // to the right of the labels.
            canvas.drawText(VMApp.currentApp.getString(R.string.vencimento8), this.cursorX + ((float) (this.margin * 2)), 30.0f + top + ((float) this.margin), boldPaint);
            canvas.drawText(title.dueDate.format(), this.cursorX + ((float) (this.margin * 2)) + 160.0f, 30.0f + top + ((float) this.margin), boldPaint);
            canvas.drawText(VMApp.currentApp.getString(R.string.valor), this.cursorX + ((float) (this.margin * 2)), top + 60.0f + ((float) this.margin), boldPaint);
            canvas.drawText(PdfShareUtils.formatCurrency(title.titleValue), this.cursorX + ((float) (this.margin * 2)) + 160.0f, top + 60.0f + ((float) this.margin), boldPaint);
            Paint smallPaint = new Paint();
            smallPaint.setAntiAlias(false);
            smallPaint.setTextSize(20.0f);
            canvas.drawText(VMApp.currentApp.getString(R.string.parcela_s_s, title.parcelIndex, title.parcelCount), this.cursorX + ((float) (this.margin * 2)), top + 100.0f + ((float) this.margin), smallPaint);
            canvas.drawText(VMApp.currentApp.getString(R.string.pedido_s3, title.number), this.cursorX + ((float) (this.margin * 2)) + 160.0f, top + 100.0f + ((float) this.margin), smallPaint);
            // Underscore runs leave blank fields on the printed slip, the second starting 170
            // pixels to the right.
            canvas.drawText("____/____/________", this.cursorX + ((float) (this.margin * 2)), top + 150.0f, smallPaint);
            canvas.drawText("__________________", this.cursorX + ((float) (this.margin * 2)) + 170.0f, top + 150.0f, smallPaint);
            // Only an odd index (lower half) advances to the next column, so indexes 0 and 1 share
            // x = 405 and indexes 2 and 3 share x = 775.
            if (!upperHalf) {
                this.cursorX += (float) pageWidth;
            }
        }
        Matrix matrix = new Matrix();
        // After rotating by 90 degrees the output is 370 pixels wide and computeWidth() pixels
        // tall.
        matrix.postRotate(90.0f);
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(createBitmap, computeWidth(), pageHeight, true);
        return Bitmap.createBitmap(createScaledBitmap, 0, 0, createScaledBitmap.getWidth(), createScaledBitmap.getHeight(), matrix, true);
    }

    public final File saveToFile() {
        try {
            Bitmap renderBitmap = renderBitmap();
            if (renderBitmap == null) {
                return null;
            }
            // A fresh temporary file in the shared directory, named with the app's temp prefix and
            // suffix.
            File createTempFile = File.createTempFile(Constants.TEMP_PREFIX, Constants.TEMP_SUFFIX, PdfShareUtils.getSharedDir());
            if (createTempFile.exists() && !createTempFile.delete()) {
                System.out.println();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
            // Written as JPEG at quality 100, the highest the encoder accepts.
            renderBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            return createTempFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final int computeWidth() {
        // Column count is the item count divided by two, rounded up; three items give 2 columns
        // and a width of 10 + 3 * 370 + 30 = 1150.
        int size = this.items.size() / 2;
        if (this.items.size() % 2 != 0) {
            size++;
        }
        // The extra width term covers the summary panel and the gap after it.
        return (this.margin * 2) + (((size + 1) * this.width) + this.gap);
    }
}
