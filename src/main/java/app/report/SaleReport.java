/*
 * Renders one sales order as a PDF into an in-memory byte stream. gerarBytes is the entry point.
 * It binds a PdfDocument to the stream and loads the order's items with their products and brands.
 * It then sorts the items and calls the drawing methods from the top of the page down, all sharing
 * the cursorY position that advanceCursor and advanceCursorBy move. drawItemRow adds each item's
 * gross value to valorTotal, which drawTotals prints later, so rows must be drawn before totals.
 * Most output is gated by SalesUtils.isPedidoFieldEnabled flags and by SettingsCache settings.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import app.db.Brand;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.PriceTable;
import app.db.Product;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.pdf.PdfDocument;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Fields such as pedido, db, context, cache, ativo, cursorY and the fonts come from the superclass
 * and are filled in by gerarBytes before any draw method runs.
 */
public final class SaleReport extends RelatorioPdf {
    /**
     * Running sum of item gross values. Only the constructor sets it to zero and each drawItemRow
     * call adds to it, so the value drawTotals prints covers every row drawn through this
     * instance.
     */
    public double valorTotal;

    public SaleReport() {
        this.valorTotal = 0.0;
    }

    /**
     * Builds the whole document and returns the stream in every case, including after a caught
     * exception, since the finally block closes the document and writer and the return follows it.
     */
    @Override
    public final ByteArrayOutputStream gerarBytes(Context ctx, SalesOrder order, DatabaseHelper db) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        this.pedido = order;
        this.db = db;
        this.context = ctx;
        // The document must exist before loadFonts and PdfWriter.getInstance, because both the
        // writer and all later drawing go through this.pdfWriter.
        this.pdfWriter = new PdfDocument();
        this.fontSize = 11;
        loadFonts();
        // modoImpressao turns on brand text after each description. mostrarPreview turns on the
        // unit-price suffix. Both are read once here, and drawItemRow relies on them.
        modoImpressao = SettingsCache.getBoolean("imprimir_marca_produto_na_venda", false);
        mostrarPreview = SettingsCache.getBoolean("imprimir_preco_unid", true);
        reportData = CompanyProfile.current();
        PdfWriter pDFDest = null;
        try {
            // The writer ties the document to the local stream. Its direct content canvas, cb, is
            // what every draw method receives.
            pDFDest = PdfWriter.getInstance(this.pdfWriter, stream);

            // Metadata is set before open() is called on the document.
            this.pdfWriter.addAuthor(ctx.getString(R.string.cliente));
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            this.pdfWriter.addTitle(ctx.getString(R.string.pedido_n_1) + order.getDisplayOrderNumber());
            this.pdfWriter.open();

            PdfCanvas cb = pDFDest.getDirectContent();
            // Items are loaded by order id. Any item whose product is missing is loaded here by
            // materialId so later drawing can read its reference, description and unit.
            ArrayList<OrderItem2> listAux = db.loadOrderItems(order.orderId);
            android.support.v4.media.session.SharedHelpers.i(listAux);
            for (OrderItem2 itemPedido : listAux) {
                if (itemPedido.product == null) {
                    itemPedido.product = db.loadProduto(itemPedido.materialId);
                }

                // The brand cache is only filled when brand printing is on. A missing brand is
                // replaced by a placeholder named with the sem_marca string, so every brandId seen
                // gets exactly one entry and drawItemRow always finds something to print.
                if (itemPedido.product != null && modoImpressao) {
                    if (!cache.containsKey(itemPedido.product.brandId)) {
                        Brand marcaProduto = db.getMarca(itemPedido.product.brandId);
                        if (marcaProduto == null) {
                            marcaProduto = new Brand();
                            marcaProduto.brandName = VMApp.currentApp.getString(R.string.sem_marca);
                        }

                        cache.put(itemPedido.product.brandId, marcaProduto);
                    }
                }
            }

            // When ativo is set, the report works on a copy of the order with an empty Company as
            // customer. The caller's order keeps its customer, and the null check below does not
            // reload one.
            if (ativo) {
                SaleReport.this.pedido = order.copy();
                SaleReport.this.pedido.customer = new Company();
                android.support.v4.media.session.SharedHelpers.N(SaleReport.this.pedido, listAux);
            }
            // tamanhoFonte holds the decimal count used to format quantities in drawItemRow.
            // espacamento, on the next line, holds the one used for unit prices.
            this.tamanhoFonte = SalesOrder.maxDecimalPlaces(
                    CompanyProfile.current().counter,
                    listAux
            );
            this.espacamento = CompanyProfile.current().mode;
            // Sorting must happen after the brand pass and before drawing, because rows are
            // printed in list order.
            Collections.sort(listAux, new TransactionComparator(PdfShareUtils.getSortMode(), 1));
            if (SaleReport.this.pedido.customer == null) {
                SaleReport.this.pedido.customer = db.getEmpresa(SaleReport.this.pedido.companyId);
            }

            // The call order sets the vertical layout. Each section starts where the previous one
            // left cursorY, so reordering these calls reorders the page.
            this.desenharCanhoto(cb);

            this.drawLogo();
            this.drawPhoto(this.cursorY);

            this.desenharCabecalho(cb);
            this.drawCustomerData(cb);
            this.drawInstallments(cb);
            this.drawTableHeader(cb);

            // Each item advances one line, draws its row, then optional note and internal note
            // blocks. A note block is drawn only when its text is non-blank after trimming and its
            // flag (60 or 61) is enabled.
            for (OrderItem2 itemPedido : listAux) {
                this.advanceCursor();
                this.drawItemRow(cb, itemPedido);
                if (!TextUtils.isEmpty(itemPedido.note.trim()) && SalesUtils.isPedidoFieldEnabled(60)) {
                    this.drawMultilineText(cb, itemPedido.note);
                }

                if (!TextUtils.isEmpty(itemPedido.internalNote.trim()) && SalesUtils.isPedidoFieldEnabled(61)) {
                    this.drawMultilineText(cb, itemPedido.internalNote);
                }

                // The separator of 87 dashes is drawn at the current cursorY without moving it.
                // The next advanceCursor then starts the following row below it.
                ReportBase.drawText(cb, 10, this.cursorY, PdfShareUtils.repeat(87, "-"), 0, this.fontSize, this.regularFont);
            }

            this.drawTotals(cb);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The document is closed before the writer. Both are null-checked because getInstance
            // may have thrown before the writer was assigned.
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }

            if (pDFDest != null) {
                pDFDest.close();
            }

        }

        return stream;
    }

    /**
     * Draws wrapped italic text between x 125 and 390 below the current row. Any exception is
     * dropped, leaving cursorY wherever it was.
     */
    public final void drawMultilineText(PdfCanvas cb, String text) {
        try {
            // A 5-unit gap separates the note from the row above it.
            this.advanceCursorBy(5);
            int auxY = this.cursorY;

            // The call with last argument true is repeated, lowering the rectangle's bottom edge
            // by one lineStep each time it returns true. The text is then laid out once with false
            // into the final rectangle.
            while (ReportBase.fitsInRect(ReportBase.createTextCell(text, 0, this.fontSize, this.italicFont), cb, 125, auxY, 390, this.cursorY + this.lineStep, true)) {
                auxY -= this.lineStep;
            }

            ReportBase.fitsInRect(ReportBase.createTextCell(text, 0, this.fontSize, this.italicFont), cb, 125, auxY, 390, this.cursorY + this.lineStep, false);
            // The advance equals the wrapped height plus 10. For example, with a lineStep of 12
            // and two loop passes, auxY is cursorY minus 24, yAux is cursorY minus 34, and the
            // cursor moves 34.
            int yAux = auxY - 10;
            this.advanceCursorBy(this.cursorY - yAux);
        } catch (Exception ex) {
        }
    }

    /**
     * Draws one item line. Columns are code at 10, quantity at 110, description from 125 to 390,
     * unit at 400, unit price at 470, discount at 520 and total at 580. These match the headers in
     * drawTableHeader.
     */
    public final void drawItemRow(PdfCanvas cb, OrderItem2 itemPedido) {
        try {
            // Added before any drawing, so an item whose row throws later still counts in the
            // total.
            this.valorTotal += itemPedido.grossValue;
            ReportBase.drawTextIf(cb, 10.0F, (float) this.cursorY, itemPedido.product == null ? "" : itemPedido.product.reference, 0, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(51));
            ReportBase.drawTextIf(cb, 110.0F, (float) this.cursorY, PdfShareUtils.formatNumber(this.tamanhoFonte, itemPedido.quantity), 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(54));
            String marcaTexto = "";
            // Brand text is only looked up in the cache filled by gerarBytes. It uses the brand
            // name, or the brand reference via firstNonEmpty.
            if (modoImpressao && itemPedido.product != null) {
                Brand marca = (Brand) cache.get(itemPedido.product.brandId);
                if (marca != null) {
                    marcaTexto = " (" + PdfShareUtils.firstNonEmpty(marca.brandName, marca.reference) + ")";
                }
            }

            String precoTexto = "";
            // The unit-price suffix is skipped when ativo is set or when the item has no product.
            if (SaleReport.this.mostrarPreview && !ativo && itemPedido.product != null) {
                StringBuilder sb = new StringBuilder();
                double precoUnitario = 0.0;
                if (itemPedido.product.unitPrice > 0.0) {
                    precoUnitario = itemPedido.product.unitPrice;
                }

                // A positive product quantity takes precedence over the product unit price. The
                // value becomes salePrice divided by that quantity via DateValue.divide2. With
                // unitPrice 5 and quantity 0, the suffix shows 5. With any positive quantity, the
                // division result replaces it.
                if (itemPedido.product.quantity > 0.0) {
                    precoUnitario = DateValue.divide2(itemPedido.salePrice, itemPedido.product.quantity, 2);
                }

                // If neither source gives a positive value, the suffix stays empty.
                if (precoUnitario > 0.0) {
                    sb.append("(");
                    sb.append(VMApp.currentApp.getString(R.string.preco_unid));
                    sb.append(" ");
                    sb.append(PdfShareUtils.formatCurrency(precoUnitario));
                    sb.append(")");
                }

                precoTexto = sb.toString();
            }

            // Brand and price text were built from the null-safe branches above. A blank Product
            // is then set on the item so the description and unit lines can read it, and it
            // remains on the item afterwards.
            if (itemPedido.product == null) {
                itemPedido.product = new Product();
            }

            String descricao = itemPedido.product.description + marcaTexto + precoTexto;
            // With flag 52 off, the description is blanked but still passes through the wrap loop,
            // which then sizes an empty cell.
            if (!SalesUtils.isPedidoFieldEnabled(52)) {
                descricao = "";
            }

            int yAux = this.cursorY;

            // This uses the same wrap procedure as drawMultilineText, but in bold and with a top
            // edge one unit higher.
            while (ReportBase.fitsInRect(ReportBase.createTextCell(descricao, 0, this.fontSize, this.boldFont), cb, 125, yAux, 390, this.cursorY + this.lineStep + 1, true)) {
                yAux -= this.lineStep;
            }

            ReportBase.fitsInRect(ReportBase.createTextCell(descricao, 0, this.fontSize, this.boldFont), cb, 125, yAux, 390, this.cursorY + this.lineStep + 1, false);
            // True only if the wrap loop lowered yAux at least once, meaning the description took
            // more than one line.
            boolean quebrouLinhas = this.cursorY > yAux;
            ReportBase.drawTextIf(cb, 400.0F, (float) this.cursorY, PdfShareUtils.padRight(10, itemPedido.product.unitId), 1, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(59));
            ReportBase.drawTextIf(cb, 470.0F, (float) this.cursorY, PdfShareUtils.formatNumber(this.espacamento, itemPedido.unitPrice), 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(53));
            if (itemPedido.discountValue > 0.0) {
                ReportBase.drawTextIf(cb, 520.0F, (float) this.cursorY, PdfShareUtils.formatWithPattern("0.##", itemPedido.discountPct) + "%", 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(56));
            }

            ReportBase.drawTextIf(cb, 580.0F, (float) this.cursorY, PdfShareUtils.formatDecimal(itemPedido.totalValue), 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(58));
            // Wrapped descriptions get an extra 6 units of space below them.
            if (quebrouLinhas) {
                yAux -= 6;
            }

            // A single-line row gives cursorY minus yAux of 0, so the cursor moves one lineStep. A
            // row that wrapped once moves lineStep plus 6.
            this.advanceCursorBy(Math.max(this.cursorY - yAux, this.lineStep));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prints the summary block after all rows. The first line shows item count, net weight,
     * volumes, the summed valorTotal, unit discount and gross value. Further lines show gross
     * weight, total units, discount, optional surcharge, freight, the total box, signatures and
     * the app name.
     */
    public final void drawTotals(PdfCanvas cb) {
        // advanceCursor both moves to a new line and supplies its y. The calls that follow reuse
        // cursorY so they share that line.
        ReportBase.drawTextIf(
                cb,
                10.0F,
                (float) this.advanceCursor(),
                VMApp.getPluralString(R.plurals.qtde_itens, android.support.v4.media.session.SharedHelpers.z(), android.support.v4.media.session.SharedHelpers.z()),
                0,
                this.fontSize,
                this.boldFont,
                SalesUtils.isPedidoFieldEnabled(38)
        );
        ReportBase.drawTextIf(
                cb,
                90.0F,
                (float) this.cursorY,
                String.format(VMApp.currentApp.getString(R.string.peso_liq_s), PdfShareUtils.formatWithPattern("#.###", this.pedido.netWeight)),
                0,
                this.fontSize,
                this.boldFont,
                SalesUtils.isPedidoFieldEnabled(39)
        );
        ReportBase.drawTextIf(
                cb,
                250.0F,
                (float) this.cursorY,
                String.format(VMApp.currentApp.getString(R.string.volumes_s), PdfShareUtils.formatWithPattern("#.##", android.support.v4.media.session.SharedHelpers.D())),
                0,
                this.fontSize,
                this.boldFont,
                SalesUtils.isPedidoFieldEnabled(41)
        );
        ReportBase.drawTextIf(cb, 470.0F, (float) this.cursorY, PdfShareUtils.formatDecimal(this.valorTotal), 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(43));
        ReportBase.drawTextIf(cb, 520.0F, (float) this.cursorY, PdfShareUtils.formatDecimal(this.pedido.unitDiscountValue), 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(44));
        ReportBase.drawTextIf(cb, 580.0F, (float) this.cursorY, PdfShareUtils.formatDecimal(this.pedido.grossValue), 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(43));
        // advanceCursorBy(15) starts the second summary line, and the remaining values on it use
        // the same cursorY.
        ReportBase.drawTextIf(
                cb,
                90.0F,
                (float) this.advanceCursorBy(15),
                String.format(VMApp.currentApp.getString(R.string.peso_bruto_s), PdfShareUtils.formatWithPattern("#.###", this.pedido.grossWeight)),
                0,
                this.fontSize,
                this.boldFont,
                SalesUtils.isPedidoFieldEnabled(40)
        );
        ReportBase.drawTextIf(
                cb,
                250.0F,
                (float) this.cursorY,
                String.format(VMApp.currentApp.getString(R.string.total_unid_s), PdfShareUtils.formatWithPattern("#.##", this.pedido.unitQuantity)),
                0,
                this.fontSize,
                this.boldFont,
                SalesUtils.isPedidoFieldEnabled(42)
        );
        this.drawTextIfFlag(
                cb,
                580.0F,
                this.cursorY,
                String.format(this.context.getString(R.string.rel_desconto), PdfShareUtils.formatWithPattern("0.##", this.pedido.discountPercent), PdfShareUtils.formatDecimal(this.pedido.discountValue)),
                2,
                this.fontSize,
                SalesUtils.isPedidoFieldEnabled(44)
        );
        // The surcharge line only appears, and only takes its 15 units, when a surcharge is
        // present.
        if (this.pedido.surchargeValue > 0.0) {
            this.drawTextWithFont(
                    cb,
                    580.0F,
                    this.advanceCursorBy(15),
                    String.format(this.context.getString(R.string.rel_acrescimo), PdfShareUtils.formatWithPattern("0.##", this.pedido.surchargePercent), PdfShareUtils.formatDecimal(this.pedido.surchargeValue)),
                    2,
                    this.fontSize
            );
        }

        this.drawTextIfFlag(cb, 580.0F, this.advanceCursorBy(15), String.format(this.context.getString(R.string.rel_vlr_frete), PdfShareUtils.formatDecimal(this.pedido.freightValue)), 2, this.fontSize, SalesUtils.isPedidoFieldEnabled(45));
        // The total cell sits at x 460, 10 units below the previous line, with a lower bound 20
        // below that.
        if (SalesUtils.isPedidoFieldEnabled(46)) {
            ReportBase.drawRightCell(
                    cb,
                    460.0,
                    this.advanceCursorBy(10),
                    this.cursorY - 20,
                    this.context.getString(R.string.total1) + PdfShareUtils.formatCurrency(this.pedido.totalValue),
                    this.boldFont,
                    this.fontSize
            );
        }

        // Signatures are drawn if either signature flag is enabled.
        if (SalesUtils.isPedidoFieldEnabled(49) || SalesUtils.isPedidoFieldEnabled(48)) {
            this.desenharAssinaturas(cb);
        }

        // The app name is printed in size 8 at whatever cursorY the signatures or totals left.
        this.drawTextWithFont(cb, 10.0F, this.cursorY, VMApp.getAppName(), 0, 8);
    }

    /**
     * Prints the customer and order header as up to ten two-column lines. Labels go at x 10 and
     * 390, and values at 105 and 470. Any exception ends the block at that point, and the lines
     * not yet drawn are skipped.
     */
    public final void drawCustomerData(PdfCanvas cb) {
        try {
            if (this.pedido.customer == null) {
                this.pedido.customer = this.db.getEmpresa(this.pedido.companyId);
            }

            // One boolean per line, each true if any field on that line is enabled. A line whose
            // fields are all off takes no vertical space.
            ArrayList<Boolean> prints = new ArrayList<>();
            prints.add(SalesUtils.anyFieldEnabled(16, 23));
            prints.add(SalesUtils.anyFieldEnabled(17, 20));
            prints.add(SalesUtils.anyFieldEnabled(21, 22, 19, 18));
            prints.add(SalesUtils.anyFieldEnabled(24, 29));
            prints.add(SalesUtils.anyFieldEnabled(25, 35));
            prints.add(SalesUtils.anyFieldEnabled(26, 36));
            prints.add(SalesUtils.anyFieldEnabled(27, 33));
            prints.add(SalesUtils.anyFieldEnabled(31, 37));
            prints.add(SalesUtils.anyFieldEnabled(32, 30));
            prints.add(SalesUtils.anyFieldEnabled(47, 34));
            String contatos;
            if (prints.get(0)) {
                int y = this.advanceCursor();
                if (SalesUtils.isPedidoFieldEnabled(16)) {
                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.rel_racao_social_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 105, (float) y, String.format(
                                    Locale.US,
                                    VMApp.getStringById(R.string.s_s6),
                                    new Object[]{
                                            this.pedido.getCustomer().formattedId(),
                                            this.pedido.getCustomer().nameOrDefault()
                                    }
                            ),
                            this.fontSize, this.boldFont);
                }

                if (SalesUtils.isPedidoFieldEnabled(23)) {
                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_cep_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 470, (float) y, this.pedido.getCustomer().zipCode, this.fontSize, this.regularFont);
                }
            }

            if (prints.get(1)) {
                int y = this.advanceCursor();
                if (SalesUtils.isPedidoFieldEnabled(17)) {
                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.rel_nome_fantasia_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 105, (float) y, this.pedido.getCustomer().tradeName, this.fontSize, this.regularFont);
                }

                if (SalesUtils.isPedidoFieldEnabled(20)) {
                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_cnpj_cfp_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 470, (float) y, this.pedido.getCustomer().cnpjCpf, this.fontSize, this.regularFont);
                }
            }

            if (prints.get(2)) {
                int y = this.advanceCursor();
                // Phones and email share one label. Each disabled part becomes an empty string
                // inside the s_s_s format.
                if (SalesUtils.anyFieldEnabled(21, 22, 19)) {
                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.rel_fone_email_2), this.fontSize, this.regularFont);
                    String fone = SalesUtils.isPedidoFieldEnabled(21) ? "" + this.pedido.getCustomer().phone : "";
                    String fone2 = SalesUtils.isPedidoFieldEnabled(22) ? "" + this.pedido.getCustomer().phone2 : "";
                    String email = SalesUtils.isPedidoFieldEnabled(19) ? "" + this.pedido.getCustomer().email : "";

                    ReportBase.drawTextAt(cb, 105, (float) y, String.format(VMApp.getStringById(R.string.s_s_s), fone, fone2, email), this.fontSize, this.regularFont);
                }

                if (SalesUtils.isPedidoFieldEnabled(18)) {
                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_rg_ie_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 470, (float) y, this.pedido.getCustomer().stateRegistration, this.fontSize, this.regularFont);
                }
            }

            if (prints.get(3)) {
                int y = this.advanceCursor();
                if (SalesUtils.isPedidoFieldEnabled(24)) {
                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.rel_logradouro_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 105, (float) y, this.pedido.getCustomer().address + VMApp.getStringById(R.string.n1) + this.pedido.getCustomer().addressNumber, this.fontSize, this.regularFont);
                }

                if (SalesUtils.isPedidoFieldEnabled(29)) {
                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_emissao_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 470, (float) y, this.pedido.orderDate.formatDate() + " " + this.pedido.orderTime, this.fontSize, this.regularFont);
                }
            }

            if (prints.get(4)) {
                int y = this.advanceCursor();
                if (SalesUtils.isPedidoFieldEnabled(25)) {
                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.rel_complemento_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 105, (float) y, this.pedido.getCustomer().complement, this.fontSize, this.regularFont);
                }

                if (SalesUtils.isPedidoFieldEnabled(35)) {
                    // Payment method, payment term, seller and carrier are loaded from the
                    // database only when their field is printed and, except for seller, only if
                    // not already set on the order.
                    if (this.pedido.charge == null) {
                        this.pedido.charge = this.db.loadPaymentMethod(this.pedido.chargeId);
                    }

                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_forma_cob_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 470, (float) y, this.pedido.charge.label, this.fontSize, this.regularFont);
                }
            }

            if (prints.get(5)) {
                int y = this.advanceCursor();
                if (SalesUtils.isPedidoFieldEnabled(26)) {
                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.rel_bairro_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 105, (float) y, this.pedido.getCustomer().neighborhood, this.fontSize, this.regularFont);
                }

                if (SalesUtils.isPedidoFieldEnabled(36)) {
                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_cond_pagto), this.fontSize, this.regularFont);
                    if (this.pedido.paymentTerm == null) {
                        this.pedido.paymentTerm = this.db.getPaymentConditionById(this.pedido.paymentTermId);
                    }

                    ReportBase.drawTextAt(cb, 470, (float) y, this.pedido.paymentTerm.name, this.fontSize, this.regularFont);
                }
            }

            if (prints.get(6)) {
                int y = this.advanceCursor();
                if (SalesUtils.isPedidoFieldEnabled(27)) {
                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.rel_localidade_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 105, (float) y, this.pedido.getCustomer().cityName + " - " + this.pedido.getCustomer().stateCode, this.fontSize, this.regularFont);
                }

                if (SalesUtils.isPedidoFieldEnabled(33)) {
                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_tipo_frete), this.fontSize, this.regularFont);
                    // Freight type "C" prints the cif string. Any other value prints fob.
                    ReportBase.drawTextAt(cb, 470, (float) y, this.pedido.freightType.equals("C") ? VMApp.getStringById(R.string.cif) : VMApp.getStringById(R.string.fob), this.fontSize, this.regularFont);
                }
            }

            if (prints.get(7)) {
                int y = this.advanceCursor();
                if (SalesUtils.isPedidoFieldEnabled(31)) {
                    // A seller id of 0 means no stored salesperson, so the name comes from the
                    // company profile's userName.
                    if (this.pedido.sellerId == 0L) {
                        this.pedido.seller = new Salesperson(reportData.userName);
                    } else {
                        this.pedido.seller = this.db.findVendedor(this.pedido.sellerId);
                    }

                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.rel_vendedor_2), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 105, (float) y, this.pedido.getSeller().getNameOrDefault(), this.fontSize, this.regularFont);
                }

                if (SalesUtils.isPedidoFieldEnabled(37)) {
                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_ordem_compra), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 470, (float) y, this.pedido.purchaseOrderNumber, this.fontSize, this.regularFont);
                }
            }

            if (prints.get(8)) {
                int y = this.advanceCursor();
                if (SalesUtils.isPedidoFieldEnabled(32)) {
                    if (this.pedido.shippingCustomer == null) {
                        this.pedido.shippingCustomer = this.db.loadEmpresa(this.pedido.transportCompanyId);
                    }

                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.rel_transportadora), this.fontSize, this.regularFont);
                    // The carrier may still be null after loading, in which case an empty name is
                    // printed.
                    ReportBase.drawTextAt(cb, 105, (float) y, this.pedido.shippingCustomer == null ? "" : this.pedido.shippingCustomer.name, this.fontSize, this.regularFont);
                }

                if (SalesUtils.isPedidoFieldEnabled(30)) {
                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_dt_entrega), this.fontSize, this.regularFont);
                    ReportBase.drawTextAt(cb, 470, (float) y, this.pedido.deliveryDate.formatDate() + " " + this.pedido.deliveryTime, this.fontSize, this.regularFont);
                }
            }

            if (prints.get(9)) {
                int y = this.advanceCursor();
                contatos = "";
                if (SalesUtils.isPedidoFieldEnabled(47)) {
                    ReportBase.drawTextAt(cb, 10, (float) y, this.context.getString(R.string.Observacoes_dois_pontos), this.fontSize, this.regularFont);
                    // Notes shorter than 80 characters are measured in the box from x 105 to 410,
                    // starting one lineStep plus 5 below the label line. Longer notes span x 20 to
                    // 580 from the label line. Either way, the measured height is consumed from
                    // the cursor.
                    if (this.pedido.notes.length() < 80) {
                        int altura = (int) this.measureTextHeight(cb, 105.0F, (float) (y + this.lineStep + 5), 410.0F, this.pedido.notes);
                        this.consumeSpace(altura);
                    } else {
                        int altura = (int) this.measureTextHeight(cb, 20.0F, (float) y, 580.0F, this.pedido.notes);
                        this.consumeSpace(altura);
                    }
                }

                if (SalesUtils.isPedidoFieldEnabled(34)) {
                    ReportBase.drawTextAt(cb, 390, (float) y, this.context.getString(R.string.rel_tab_preco), this.fontSize, this.regularFont);
                    // The price table is only printed for a positive id. A missing table prints
                    // contatos, which is the empty string here.
                    if (this.pedido.priceTableId > 0L) {
                        PriceTable tabelaPreco = this.db.getPriceTable(this.pedido.priceTableId);
                        ReportBase.drawTextAt(cb, 470, (float) y, tabelaPreco != null ? tabelaPreco.tableName : contatos, this.fontSize, this.regularFont);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Prints up to three installments per line. It returns without drawing when ativo is set, when
     * the imprimir_parcelas_venda setting is false, or when the order has no payment titles.
     * Exceptions end it silently.
     */
    public final void drawInstallments(PdfCanvas cb) {
        if (ativo) {
            return;
        } else {
            try {
                if (!SettingsCache.getBoolean("imprimir_parcelas_venda", true)) {
                    return;
                }

                ArrayList<PaymentTitle> titulosReceber = this.db.loadTitulosByPedido(this.pedido.orderId);
                if (titulosReceber.size() == 0) {
                    return;
                }

                // A separator line and one header row with three copies, at x 10, 200 and 390,
                // come before the installments.
                ReportBase.drawText(cb, 10, this.advanceCursor(), PdfShareUtils.repeat(87, "-"), 0, this.fontSize, this.regularFont);
                int y = this.advanceCursor();
                this.drawInstallmentHeader(cb, 10, y);
                this.drawInstallmentHeader(cb, 200, y);
                this.drawInstallmentHeader(cb, 390, y);
                byte col = 0;

                // Each time i is a multiple of 3, including at i = 0, a new line starts and the
                // column resets. Indexes 0 to 2 share the first line and index 3 opens the second.
                for (int i = 0; i < titulosReceber.size(); ++i) {
                    // three installments per line
                    if (i % 3 == 0) {
                        y = this.advanceCursor();
                        col = 0;
                    }

                    PaymentTitle titulo = titulosReceber.get(i);
                    // Column 0 starts at 10, column 1 at 200 and column 2 at 390, matching the
                    // headers. Within a column, the number, due date and value sit at offsets 0,
                    // 90 and 180.
                    int x = 10 + col * 190;
                    ReportBase.drawText(cb, x, y, titulo.number, 0, this.fontSize - 1, this.boldFont);
                    x += 90;
                    ReportBase.drawText(cb, x, y, titulo.dueDate.formatDate(), 1, this.fontSize - 1, this.boldFont);
                    x += 90;
                    ReportBase.drawText(cb, x, y, PdfShareUtils.formatDecimal(titulo.titleValue), 2, this.fontSize - 1, this.boldFont);
                    ++col;
                }
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Leaves two blank lines, then draws the column titles on one line followed by a dashed
     * separator on the next.
     */
    public final void drawTableHeader(PdfCanvas cb) {
        try {
            this.advanceCursor();
            this.advanceCursor();
            // advanceCursorBy(0) reads the current line position without moving it, so all seven
            // titles share a y.
            ReportBase.drawText(cb, 10, this.advanceCursorBy(0), this.context.getString(R.string.rel_codigo), 0, this.fontSize, this.regularFont);
            ReportBase.drawText(cb, 110, this.advanceCursorBy(0), this.context.getString(R.string.qtde), 2, this.fontSize, this.regularFont);
            ReportBase.drawText(cb, 125, this.advanceCursorBy(0), this.context.getString(R.string.descricao), 0, this.fontSize, this.regularFont);
            ReportBase.drawText(cb, 400, this.advanceCursorBy(0), this.context.getString(R.string.res_unid), 1, this.fontSize, this.regularFont);
            ReportBase.drawText(cb, 470, this.advanceCursorBy(0), this.context.getString(R.string.vl_un), 2, this.fontSize, this.regularFont);
            ReportBase.drawText(cb, 520, this.advanceCursorBy(0), this.context.getString(R.string.Desc), 2, this.fontSize, this.regularFont);
            ReportBase.drawText(cb, 580, this.advanceCursorBy(0), this.context.getString(R.string.Total), 2, this.fontSize, this.regularFont);
            ReportBase.drawText(cb, 10, this.advanceCursor(), PdfShareUtils.repeat(87, "-"), 0, this.fontSize, this.regularFont);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Draws one installment header triple at x, x+90 and x+180 in a font one point smaller. The
     * same offsets are used for the values in drawInstallments.
     */
    public final void drawInstallmentHeader(PdfCanvas cb, int x, int y) {
        ReportBase.drawText(cb, x, y, VMApp.currentApp.getString(R.string.numero), 0, this.fontSize - 1, this.regularFont);
        ReportBase.drawText(cb, x + 90, y, VMApp.currentApp.getString(R.string.vencimento), 1, this.fontSize - 1, this.regularFont);
        ReportBase.drawText(cb, x + 180, y, VMApp.currentApp.getString(R.string.valor1), 2, this.fontSize - 1, this.regularFont);
    }
}
