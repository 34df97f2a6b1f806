/*
 * Draws the sections of a sales document's PDF page onto a PdfCanvas, using the cursor, fonts and
 * layout values inherited from ReportBase together with the order, repository and decimal settings
 * held in its fields. Each section method draws at the shared cursorY and then moves it down, so
 * the order of calls sets the order of the sections on the page. The column x positions in
 * drawItemHeader match those that drawItemRow uses. Every method except drawItemsCount catches any
 * Exception and only prints it, so a failure leaves the cursor wherever that section stopped.
 */
package app.report;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.SalesDocument;
import app.pdf.PdfCanvas;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class OrderPdfSection extends ReportBase {
    /**
     * The document being printed. When its isStockMovement() is true, the price, total and
     * supplier lines are left out, and drawSupplierBlock writes its charge and paymentCondition
     * fields.
     */
    public SalesDocument order;
    /**
     * Number of decimal places passed to formatNumber for each item quantity.
     */
    public int quantityDecimals;
    /**
     * Source of the payment method and payment terms that drawSupplierBlock loads.
     */
    public DatabaseHelper repository;
    /**
     * Number of decimal places passed to formatNumber for each unit price; line totals go through
     * formatDecimal instead.
     */
    public int priceDecimals;
    public static OrderPdfSection instance;
    /**
     * Shown after the code label in the heading, and passed to getPriceDescription for the first
     * column of each row.
     */
    public String productCode;

    /**
     * Draws the display name and the order title with its number on one line. With an image, the
     * name starts to the right of the thumbnail: a thumbWidth of 60, for example, puts it at x 80.
     */
    public final void drawTotalsFooter(PdfCanvas canvas) {
        try {
            ReportBase.drawText(canvas, hasImage()
                            ? (this.thumbWidth + 20)
                            : 10, this.advanceCursor(), this.reportData.getFullDisplayName(),
                    0, this.fontSize + 2, this.boldFont);

            // A zero step keeps the title on the same line where the name was just drawn.
            ReportBase.drawText(canvas, 580, this.advanceCursorBy(0),
                    String.format(this.order.getTitle() + (new StringBuilder()).append(" ").append(this.order.number).toString()),
                    2, this.fontSize + 5, this.boldFont);

            // With an image, the cursor drops by imageTop - lineStep before the final line advance,
            // so the next section starts below the image.
            if (this.hasImage())
                this.advanceCursorBy(this.imageTop - this.lineStep);
            else
                this.advanceCursor();

            this.advanceCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one item line: price description, quantity, the wrapped material description, the unit
     * and, unless the order is a stock movement, the unit price and line total. It then moves the
     * cursor by the height the description used.
     */
    public final void drawItemRow(PdfCanvas canvas, DocumentItem item) {
        try {
            // The first column comes from SalesUtils for this product code, material and company,
            // not from a field of the item.
            String desc = SalesUtils.getPriceDescription(this.productCode, item.materialId,
                    this.order.companyId);

            ReportBase.drawText(canvas, 10, this.cursorY, desc, 0, this.fontSize, this.boldFont);

            ReportBase.drawText(canvas, 200, this.cursorY,
                    PdfShareUtils.formatNumber(this.quantityDecimals, item.quantity),
                    2, this.fontSize, this.boldFont);

            desc = item.material.description;

            int startY = this.cursorY;
            int stopY = startY;

            // Move up one line at a time while the description still fits
            while (ReportBase.fitsInRect(ReportBase.createTextCell(desc, 0, this.fontSize,
                    this.boldFont), canvas, 215, stopY, 440, this.cursorY + this.lineStep + 1, true)) {
                // Each pass lowers stopY by one lineStep. For example, with lineStep 10 and two
                // passes, stopY ends 20 below cursorY.
                stopY -= this.lineStep;
            }

            // Once the loop has settled stopY, the description cell is passed again with the same
            // rectangle but with the last argument false.
            ReportBase.fitsInRect(ReportBase.createTextCell(desc, 0, this.fontSize,
                    this.boldFont), canvas, 215, stopY, 440, this.cursorY + this.lineStep + 1, false);

            // True only when the loop lowered stopY at least once.
            boolean wrapped = this.cursorY > stopY;
            ReportBase.drawText(canvas, 450, this.cursorY,
                    PdfShareUtils.padRight(10, item.material.unitId),
                    1, this.fontSize, this.boldFont);

            if (!this.order.isStockMovement()) {
                ReportBase.drawText(canvas, 520, this.cursorY,
                        PdfShareUtils.formatNumber(this.priceDecimals, item.unitPrice),
                        2, this.fontSize, this.boldFont);

                ReportBase.drawText(canvas, 580, this.cursorY,
                        PdfShareUtils.formatDecimal(item.totalValue),
                        2, this.fontSize, this.boldFont);
            }

            // A wrapped description gets 6 extra units below it. With lineStep 10 and two passes,
            // stopY ends 26 below cursorY, so the row advances 26; with no passes it advances 10.
            if (wrapped)
                stopY -= 6;

            // Every row advances at least one lineStep, even when the description needed no extra
            // lines.
            this.advanceCursorBy(Math.max(this.cursorY - stopY, this.lineStep));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the plural-aware item count, then the document total unless the order is a stock
     * movement, then the app name in size 8 regular. This method has no try block, so its
     * exceptions reach the caller.
     */
    public final void drawItemsCount(PdfCanvas canvas) {
        int size = this.order.items.size();

        String value = VMApp.getPluralString(R.plurals.qtde_itens, size, size);
        ReportBase.drawText(canvas, 10, this.advanceCursor(), value, 0, this.fontSize,
                this.boldFont);

        if (!this.order.isStockMovement()) {
            // Java evaluates arguments left to right, so cursorY - 20 is read after
            // advanceCursorBy(10) has already moved the cursor.
            ReportBase.drawRightCell(canvas, 460d, this.advanceCursorBy(10), this.cursorY - 20,
                    this.context.getString(R.string.total1) + PdfShareUtils.formatCurrency(
                            this.order.totalValue),
                    this.boldFont,
                    this.fontSize);
        }

        int y = this.advanceCursorBy(10);
        ReportBase.drawText(canvas, 10, y, VMApp.getAppName(), 0, 8, this.regularFont);
    }

    /**
     * Loads the payment method and payment terms into the order itself, even for stock movements.
     * For other orders it then draws label and value pairs, with each value at x 100 on its
     * label's line.
     */
    public final void drawSupplierBlock(PdfCanvas canvas) {
        try {
            this.order.charge = this.repository.loadPaymentMethod(this.order.chargeId);

            // Empty objects replace missing records, so the later reads of label and name cannot
            // hit null.
            if (this.order.charge == null) {
                this.order.charge = new PaymentMethod();
            }

            this.order.paymentCondition = this.repository.getPaymentConditionById(this.order.paymentTermId);

            if (this.order.paymentCondition == null)
                this.order.paymentCondition = new PaymentTerms();

            if (!this.order.isStockMovement()) {
                ReportBase.drawTextAt(canvas, 10, this.advanceCursor(),
                        this.context.getString(R.string.fornecedor), this.fontSize,
                        this.regularFont);
                ReportBase.drawTextAt(canvas, 100, this.advanceCursorBy(0),
                        (new StringBuilder()).append(this.order.getConfig().sidEmpresa).append(" ").append(this.order.getConfig().name).toString(),
                        this.fontSize, this.boldFont);
                ReportBase.drawTextAt(canvas, 10, this.advanceCursor(),
                        this.context.getString(R.string.rel_emissao_2), this.fontSize,
                        this.regularFont);
                ReportBase.drawTextAt(canvas, 100, this.advanceCursorBy(0),
                        this.order.date.formatDate(), this.fontSize,
                        this.regularFont);
                ReportBase.drawTextAt(canvas, 10, this.advanceCursor(),
                        this.context.getString(R.string.rel_forma_cob_2), this.fontSize,
                        this.regularFont);
                ReportBase.drawTextAt(canvas, 100, this.advanceCursorBy(0),
                        this.order.charge.label, this.fontSize,
                        this.regularFont);
                ReportBase.drawTextAt(canvas, 10, this.advanceCursor(),
                        this.context.getString(R.string.rel_cond_pagto), this.fontSize,
                        this.regularFont);
                ReportBase.drawTextAt(canvas, 100, this.advanceCursorBy(0),
                        this.order.paymentCondition.name, this.fontSize,
                        this.regularFont);
                // The observations label is drawn with nothing after it.
                ReportBase.drawTextAt(canvas, 10, this.advanceCursor(),
                        this.context.getString(R.string.Observacoes_dois_pontos), this.fontSize,
                        this.regularFont);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the column headings on one y after two line advances. The price headings are skipped
     * for stock movements, just as drawItemRow skips those values.
     */
    public final void drawItemHeader(PdfCanvas canvas) {
        try {

            this.advanceCursor();
            this.advanceCursor();
            ReportBase.drawText(canvas, 10, this.advanceCursorBy(0),
                    this.context.getString(R.string.rel_codigo) + "-" + this.productCode, 0,
                    this.fontSize,
                    this.regularFont);

            ReportBase.drawText(canvas, 200, this.advanceCursorBy(0),
                    this.context.getString(R.string.qtde), 2,
                    this.fontSize, this.regularFont);
            ReportBase.drawText(canvas, 215, this.advanceCursorBy(0),
                    this.context.getString(R.string.descricao), 0, this.fontSize,
                    this.regularFont);

            if (!this.order.isStockMovement()) {
                ReportBase.drawText(canvas, 520, this.advanceCursorBy(0),
                        this.context.getString(R.string.vl_un), 2,
                        this.fontSize, this.regularFont);
                ReportBase.drawText(canvas, 580, this.advanceCursorBy(0),
                        this.context.getString(R.string.Total),
                        2, this.fontSize,
                        this.regularFont);
            }

            this.advanceCursorBy(5);
            // After the first 5-unit step, the rule at cursorY + 3 falls between the heading line
            // and the first row, which starts another 5 units lower.
            ReportBase.drawHeaderRule(canvas, this.cursorY + 3);
            this.advanceCursorBy(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
