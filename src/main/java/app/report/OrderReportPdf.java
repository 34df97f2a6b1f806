/*
 * Builds an order or proposal PDF in memory. gerarBytes stores the order, database and context in
 * fields the draw methods read, and loads each item's product, grades and brand. It sorts the
 * items, then draws the header, the party box, the table header, one row per item with optional
 * notes, and the totals, each step moving the shared cursorY. itemCount and totalValue are reset
 * before drawing, summed by drawItemRow and printed by drawTotals, so this call order matters.
 * Exceptions are printed rather than thrown, so the returned buffer may hold an incomplete
 * document.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.db.Brand;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.pdf.PdfCanvas;
import app.pdf.PdfFont;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import v4.PdfColor;
import app.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class OrderReportPdf extends RelatorioPdf {

    /**
     * Both are filled only by drawItemRow and read by drawTotals. gerarBytes zeroes them, so
     * reusing an instance does not carry counts over.
     */
    public int itemCount = 0;
    public double totalValue = 0;

    @Override
    public final void desenharCabecalho(PdfCanvas canvas) {
        try {
            // A sellerId of 0 means no seller record: a Salesperson is built from the profile's
            // user name instead of being loaded from the database.
            if (this.pedido.sellerId == 0) {
                this.pedido.seller = new Salesperson(reportData.userName);
            } else {
                this.pedido.seller = this.db.findVendedor(this.pedido.sellerId);
            }

            // Like the amount columns of the table, these lines use alignment 2 with a right-hand
            // x, the page width limit. The title below uses alignment 1 at half the width.
            ReportBase.drawText(canvas, getPageWidthLimit(), advanceCursor(), this.pedido.getSeller().getNameOrDefault(), 2, 12, boldFont);
            ReportBase.drawText(canvas, getPageWidthLimit(), advanceCursor(), reportData.label, 2, fontSize, regularFont);
            ReportBase.drawText(canvas, getPageWidthLimit(), advanceCursor(), reportData.phone + " " + reportData.phone2, 2, fontSize, regularFont);
            ReportBase.drawText(canvas, getPageWidthLimit(), advanceCursor(), reportData.email, 2, fontSize, regularFont);

            advanceCursorBy(15);

            // Pending orders get the order title and all others the proposal title. Both are
            // format strings filled with orderNumber.
            String titulo = String.format(pedido.isPendingOrder() ? context.getString(R.string.rel_pedido_n_2) : context.getString(R.string.rel_proposta_comercial_2), pedido.orderNumber);
            ReportBase.drawText(canvas, getPageWidthLimit() / 2, advanceCursor(), titulo, 1, fontSize + 2, boldFont);


            // The date printed is the moment the PDF is generated, not the order date. It is drawn
            // only when field 14 is enabled, and a formatting failure leaves it empty.
            String dt = "";
            Date date = new Date();
            if (date.getTime() != 0) {
                try {
                    dt = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception e) {
                }
            }
            ReportBase.drawTextIf(canvas, getPageWidthLimit(), advanceCursorBy(0), dt, 2, fontSize - 2, regularFont, SalesUtils.isPedidoFieldEnabled(14));

            advanceCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final ByteArrayOutputStream gerarBytes(Context context, SalesOrder order, DatabaseHelper db) {
        // The buffer is created outside the try, so it is returned even when writing fails part
        // way.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // pedido, db and context must be set before any draw method runs, because every one of
        // them reads these fields.
        pedido = order;
        this.db = db;
        this.context = context;
        pdfWriter = new PdfDocument();

        loadFonts();

        int ytotal = PdfShareUtils.blueColor;

        reportData = CompanyProfile.current();

        // imprimirCanhoto adds the barcode column header. modoImpressao turns on brand loading and
        // the brand suffix on item descriptions.
        imprimirCanhoto = SettingsCache.getBoolean("exibir_codigo_barras_pedido", false);
        modoImpressao = SettingsCache.getBoolean("imprimir_marca_produto_na_venda", false);

        ArrayList<OrderItem2> itens = null;
        int index = 0;

        try {
            // The writer is bound to the document and the metadata is added before open(). The
            // canvas is taken only after open().
            PdfWriter finishPdf = PdfWriter.getInstance(pdfWriter, buffer);
            pdfWriter.addAuthor(context.getString(R.string.cliente));
            pdfWriter.addCreationDate();
            pdfWriter.addProducer();
            pdfWriter.addTitle(context.getString(R.string.pedido_n_1) + this.pedido.orderNumber);
            pdfWriter.open();

            PdfCanvas canvas = finishPdf.getDirectContent();
            drawLogo();

            // A product is loaded only when the item lacks one, and grades only for products whose
            // isSold() is true.
            itens = this.db.loadOrderItems(this.pedido.orderId);
            for (OrderItem2 item : itens) {
                if (item.product == null) item.product = this.db.loadProduto(item.materialId);
                if (item.product != null && item.product.isSold()) {
                    item.grades = this.db.listPedidoGrades(item.itemId);
                }

                // Each brandId is fetched at most once per cache. A missing brand is stored as a
                // placeholder named with sem_marca, so drawItemRow still finds an entry.
                if (item.product != null && modoImpressao &&
                        !cache.containsKey(item.product.brandId)) {
                    Brand m = this.db.getMarca(item.product.brandId);
                    if (m == null) {
                        m = new Brand();
                        m.brandName = VMApp.currentApp.getString(R.string.sem_marca);
                    }
                    cache.put(item.product.brandId, m);
                }
            }

            // When ativo is set, drawing continues with a copy of the order whose customer is an
            // empty Company, and that copy is passed with the items to SharedHelpers.N.
            if (ativo) {
                pedido = order.copy();
                pedido.customer = new Company();
                android.support.v4.media.session.SharedHelpers.N(pedido, itens);
            }

            // tamanhoFonte holds the decimal places given to formatNumber for quantities, taken
            // from the profile counter and the items.
            tamanhoFonte = SalesOrder.maxDecimalPlaces(CompanyProfile.current().counter, itens);
            espacamento = CompanyProfile.current().mode;

            int sortMode = PdfShareUtils.getSortMode();
            // Sorting happens before drawing, so both the row order and the alternating row fill
            // follow the configured sort mode.
            Collections.sort(itens, new TransactionComparator(sortMode, 2));

            itemCount = 0;
            totalValue = 0;
            desenharCabecalho(canvas);
            drawPartyInfo(canvas);
            drawItemsTableHeader(canvas);

            advanceCursorBy(7);

            // The loop draws rows with their notes. A note appears under its row only when it has
            // non-space text and its switch (60 for note, 61 for internal note) is on.
            for (OrderItem2 item : itens) {
                drawItemRow(canvas, item, index);
                if (!TextUtils.isEmpty(item.note.trim()) && SalesUtils.isPedidoFieldEnabled(60))
                    drawWrappedText(canvas, item.note);
                if (!TextUtils.isEmpty(item.internalNote.trim()) && SalesUtils.isPedidoFieldEnabled(61))
                    drawWrappedText(canvas, item.internalNote);
                // index drives the row shading: even rows are white and odd rows use the opacity
                // colour.
                index++;
            }
            drawTotals(canvas);
            // The document is closed before the writer, and both happen only when every earlier
            // step finished without throwing.
            pdfWriter.close();
            finishPdf.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return buffer;
    }

    public final void drawWrappedText(PdfCanvas canvas, String text) {
        try {
            advanceCursorBy(5);
            // y starts at the current cursor and drops by lineStep on each pass while the check
            // returns true. The final call, with false, then draws the text in that box.
            int y = cursorY;
            // grow the box one line at a time until the text fits, then draw it
            while (ReportBase.fitsInRect(ReportBase.createTextCell(text, 0, fontSize - 1, italicFont), canvas, 90, y, 320, cursorY + lineStep, true)) {
                y = y - lineStep;
            }
            ReportBase.fitsInRect(ReportBase.createTextCell(text, 0, fontSize - 1, italicFont), canvas, 90, y, 320, cursorY + lineStep, false);
            // The cursor moves past the box plus 10 points. With cursorY 500, lineStep 12 and two
            // passes, y is 476, so the advance is 500 − 466 = 34.
            int i = cursorY - (y - 10);
            advanceCursorBy(i);
        } catch (Exception e) {

        }
    }

    public final void drawItemRow(PdfCanvas canvas, OrderItem2 item, int index) {
        // Alternates the fill by row parity, so index 0 is white, 1 is opacity, 2 is white again.
        PdfColor fill = ((index % 2) == 0) ? white : opacity;
        try {
            // The counters are updated before drawing, so an item whose cell drawing throws is
            // still counted and summed.
            itemCount++;
            // The sum uses grossValue, while the row's last column prints item.totalValue.
            totalValue += item.grossValue;

            // Column x ranges are 10–85 reference, 90–320 description, 320–340 unit, 340–410
            // quantity, 410–470 unit price and 525–580 total. The last argument of each call is
            // that column's field switch.
            ReportBase.drawFramedCell(canvas, 10, cursorY + lineStep, 85, cursorY, item.product.reference, regularFont, fontSize, 0, fill, SalesUtils.isPedidoFieldEnabled(51));

            String brand = "";
            if (modoImpressao) {
                Brand m = (Brand) cache.get(item.product.brandId);
                if (m != null) {
                    brand = " (" + PdfShareUtils.firstNonEmpty(m.brandName, m.reference) + ")";
                }
            }

            String description = item.product.description + brand;
            ReportBase.drawFramedCell(canvas, 90, cursorY + lineStep, 320, cursorY, description, regularFont, fontSize, 0, fill, SalesUtils.isPedidoFieldEnabled(52));

            ReportBase.drawFramedCell(canvas, 320, cursorY + lineStep, 340, cursorY, PdfShareUtils.padRight(10, item.product.unitId), regularFont, fontSize, 0, fill, SalesUtils.isPedidoFieldEnabled(59));
            ReportBase.drawFramedCell(canvas, 340, cursorY + lineStep, 410, cursorY, PdfShareUtils.formatNumber(tamanhoFonte, item.quantity), regularFont, fontSize, 2, fill, SalesUtils.isPedidoFieldEnabled(54));
            ReportBase.drawFramedCell(canvas, 410, cursorY + lineStep, 470, cursorY, PdfShareUtils.formatDecimal(item.unitPrice), regularFont, fontSize, 2, fill, SalesUtils.isPedidoFieldEnabled(53));

            // The 470–525 range stays empty. Amounts use alignment 2 like the matching header
            // labels at 410, 470 and 580.
            ReportBase.drawFramedCell(canvas, 525, cursorY + lineStep, 580, cursorY, PdfShareUtils.formatDecimal(item.totalValue), regularFont, fontSize, 2, fill, SalesUtils.isPedidoFieldEnabled(58));
            advanceCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawTotals(PdfCanvas canvas) {
        // Draws a thin rule 9 points above the cursor across the page width, then resets the line
        // width to 0 for the strokes that follow.
        canvas.setLineWidth(0.3f);
        canvas.moveTo(7, cursorY + 9);
        canvas.lineTo(getPageWidthLimit(), cursorY + 9);
        canvas.stroke();
        canvas.setLineWidth(0);

        String s = VMApp.getPluralString(R.plurals.qtde_itens, itemCount, itemCount);
        ReportBase.drawTextIf(canvas, 10, advanceCursorBy(0), s, 0, fontSize - 1, regularFont, SalesUtils.isPedidoFieldEnabled(38));
        // The summed item gross value at 470 and the order's grossValue at 580 share one line and
        // are both switched by field 43.
        ReportBase.drawTextIf(canvas, 470, cursorY, PdfShareUtils.formatDecimal(totalValue), 2, fontSize, boldFont, SalesUtils.isPedidoFieldEnabled(43));
        ReportBase.drawTextIf(canvas, 580, cursorY, PdfShareUtils.formatDecimal(pedido.grossValue), 2, fontSize, boldFont, SalesUtils.isPedidoFieldEnabled(43));
        // the notes block is drawn at this height, beside the totals
        int notesY = advanceCursorBy(15);

        // The surcharge line appears only for a positive value. Its percent is formatted with the
        // pattern "0.##", so at most two decimals are shown.
        if (pedido.surchargeValue > 0) {
            int surchargeY = advanceCursorBy(15);
            String s2 = PdfShareUtils.formatWithPattern("0.##", pedido.surchargePercent);
            String surchargeText = String.format(context.getString(R.string.rel_acrescimo), s2, PdfShareUtils.formatDecimal(pedido.surchargeValue));
            ReportBase.drawText(canvas, 580, surchargeY, surchargeText, 2, fontSize, regularFont);
        }
        String dataText = String.format(context.getString(R.string.rel_vlr_frete), PdfShareUtils.formatDecimal(pedido.freightValue));
        ReportBase.drawTextIf(canvas, 580, advanceCursor(), dataText, 2, fontSize, regularFont, SalesUtils.isPedidoFieldEnabled(45));

        // totalY and cursorY − 20 bound the total cell, which is drawn only when field 46 is on.
        int totalY = advanceCursorBy(15);
        int y = cursorY - 20;
        dataText = context.getString(R.string.total1) + PdfShareUtils.formatCurrency(pedido.totalValue);
        PdfFont f = boldFont;
        if (SalesUtils.isPedidoFieldEnabled(46)) {
            ReportBase.drawRightCell(canvas, 470, totalY, y, dataText, f, fontSize + 2);
        }
        // The notes label goes back up to notesY. The height that measureTextHeight returns for
        // the notes is then passed to consumeSpace before the signatures.
        ReportBase.drawText(canvas, 10, notesY, VMApp.currentApp.getString(R.string.observacao), 0, fontSize, regularFont);
        int notesHeight = (int) measureTextHeight(canvas, 10, notesY, 450, pedido.notes);
        consumeSpace(notesHeight);

        // Signatures are drawn when either field 48 or field 49 is on.
        boolean ass = SalesUtils.isPedidoFieldEnabled(49)
                || SalesUtils.isPedidoFieldEnabled(48);
        if (ass) desenharAssinaturas(canvas);

        // The app name is printed last, in size 8, at the final cursor position.
        ReportBase.drawText(canvas, 10, cursorY, VMApp.getAppName(), 0, 8, regularFont);
    }

    public final void drawPartyInfo(PdfCanvas canvas) {
        try {
            canvas.setGrayStroke(0.8f);
            canvas.setLineWidth(0.3f);
            // The frame sits at fixed coordinates (y 660, height 90), whatever the current cursor.
            canvas.rectangle(7, 660, getPageWidthLimit() - 7, 90);
            canvas.stroke();
            canvas.setLineWidth(0);

            // Eight consecutive row positions are reserved first. The left column uses rows 1–3
            // and 5–8, and row 4 carries only the right column's email.
            int left1y = advanceCursor();
            int left2y = advanceCursor();
            int left3y = advanceCursor();
            int left4y = advanceCursor();
            int left5y = advanceCursor();
            int left6y = advanceCursor();
            int left7y = advanceCursor();
            int left8y = advanceCursor();

            ReportBase.drawTextAt(canvas, 10, left1y, context.getString(R.string.rel_racao_social_2), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 10, left2y, context.getString(R.string.rel_cnpj_cfp_2), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 10, left3y, context.getString(R.string.rel_ie_2), fontSize, regularFont);

            ReportBase.drawTextAt(canvas, 10, left5y, context.getString(R.string.rel_emissao_2), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 10, left6y, context.getString(R.string.rel_validade), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 10, left7y, context.getString(R.string.rel_tipo_frete), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 10, left8y, context.getString(R.string.rel_transportadora), fontSize, regularFont);

            // Related records are loaded only when null, so values already set on the order, such
            // as the empty customer from the ativo copy, are kept.
            if (pedido.customer == null) pedido.customer = this.db.getEmpresa(pedido.companyId);
            if (pedido.shippingCustomer == null)
                pedido.shippingCustomer = this.db.loadEmpresa(pedido.transportCompanyId);
            if (pedido.charge == null) pedido.charge = this.db.loadPaymentMethod(pedido.chargeId);
            if (pedido.paymentTerm == null)
                pedido.paymentTerm = this.db.getPaymentConditionById(pedido.paymentTermId);

            ReportBase.drawTextAt(canvas, 80, left1y, PdfShareUtils.firstNonEmpty(reportData.getTradeDisplayName(), reportData.tradeName), fontSize, boldFont);
            ReportBase.drawTextAt(canvas, 80, left2y, reportData.taxId, fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 80, left3y, reportData.stateRegistration, fontSize, regularFont);

            String dt = pedido.orderDate.toDisplayString() + " " + pedido.orderTime;
            ReportBase.drawTextAt(canvas, 80, left5y, dt, fontSize, regularFont);

            String re = "";
            // Validity is printed only when the setting is above 0 and the order is open. A
            // setting of 15 prints "15" followed by the dia_s text; otherwise the field is blank.
            if (SettingsCache.getInt(3, "nro_dias_validade_orcamento") > 0 && pedido.isOpenOrder()) {
                re = SettingsCache.getInt(3, "nro_dias_validade_orcamento") + VMApp.currentApp.getString(R.string.dia_s);
            }
            ReportBase.drawTextAt(canvas, 80, left6y, re, fontSize, regularFont);

            // freightType "C" prints CIF, and any other value prints FOB.
            ReportBase.drawTextAt(canvas, 80, left7y, pedido.freightType.equals("C") ? VMApp.currentApp.getString(R.string.cif) : VMApp.currentApp.getString(R.string.fob), fontSize, regularFont);

            ReportBase.drawTextAt(canvas, 80, left8y, pedido.shippingCustomer == null ? "" : pedido.shippingCustomer.name, fontSize, regularFont);

            ReportBase.drawTextAt(canvas, 340, left1y, context.getString(R.string.rel_cliente_2), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 340, left2y, context.getString(R.string.rel_cidade_3), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 340, left3y, context.getString(R.string.rel_solicitante), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 340, left4y, context.getString(R.string.rel_email_2), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 340, left5y, context.getString(R.string.rel_cond_pagto), fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 340, left6y, context.getString(R.string.rel_forma_cob_2), fontSize, regularFont);

            if (pedido.customer == null) pedido.customer = this.db.getEmpresa(pedido.companyId);
            if (pedido.charge == null) pedido.charge = this.db.loadPaymentMethod(pedido.chargeId);
            if (pedido.paymentTerm == null)
                pedido.paymentTerm = this.db.getPaymentConditionById(pedido.paymentTermId);
            // Without a customer record an empty Company is used, so the customer lines below read
            // fields from an object instead of a null.
            if (pedido.customer == null) pedido.customer = new Company();

            ReportBase.drawTextAt(canvas, 400, left1y, PdfShareUtils.padRight(35, pedido.getCustomer().razaoOrFantasia()), fontSize, boldFont);
            ReportBase.drawTextAt(canvas, 400, left2y, pedido.getCustomer().cityName + " - " + pedido.getCustomer().stateCode, fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 400, left3y, "", fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 400, left4y, pedido.getCustomer().email, fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 400, left5y, pedido.paymentTerm.name, fontSize, regularFont);
            ReportBase.drawTextAt(canvas, 400, left6y, pedido.charge.label, fontSize, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawItemsTableHeader(PdfCanvas canvas) {
        int h;
        try {
            // The section title is centred at half the page width, between gaps of 30 and 15
            // points.
            advanceCursorBy(30);
            ReportBase.drawText(canvas, getPageWidthLimit() / 2, cursorY, VMApp.currentApp.getString(R.string.escopo_de_fornecimento), 1, fontSize + 2, boldFont);
            advanceCursorBy(15);

            h = advanceCursor();
            ReportBase.drawText(canvas, 10, h, context.getString(R.string.rel_codigo), 0, fontSize, regularFont);
            ReportBase.drawText(canvas, 85, h, context.getString(R.string.descricao), 0, fontSize, regularFont);

            // The barcode label is added only when imprimirCanhoto is on, right-aligned at 320.
            if (imprimirCanhoto) {
                ReportBase.drawText(canvas, 320, h, VMApp.currentApp.getString(R.string.cod_barras), 2, fontSize, regularFont);
            }

            ReportBase.drawText(canvas, 340, h, context.getString(R.string.res_unid), 0, fontSize, regularFont);
            // Quantity, unit price and total labels use alignment 2 at 410, 470 and 580, the right
            // edges of their row cells.
            ReportBase.drawText(canvas, 410, h, context.getString(R.string.qtde), 2, fontSize, regularFont);
            ReportBase.drawText(canvas, 470, h, context.getString(R.string.vlr_unit), 2, fontSize, regularFont);

            ReportBase.drawText(canvas, 580, h, context.getString(R.string.vlr_total), 2, fontSize, regularFont);
            advanceCursorBy(7);
            canvas.setLineWidth(0.3f);
            canvas.moveTo(7, cursorY + 4);
            canvas.lineTo(getPageWidthLimit(), cursorY + 4);
            canvas.stroke();
            canvas.setLineWidth(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
