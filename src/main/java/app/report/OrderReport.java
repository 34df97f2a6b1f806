/*
 * Renders a sales order as a PDF into an in-memory byte stream, in one of two layouts chosen by
 * kind: kind 0 draws the full layout with optional product photos, repeated copies, customer
 * details, installments and a summary, and any other kind draws a compact boxed table with totals.
 * gerarBytes loads the order items, fills the brand cache, sorts the items, then calls the
 * desenhar methods in a fixed order. Those methods all draw onto one canvas and share cursorY,
 * which each of them advances as it draws. Settings read at the start of gerarBytes (brand
 * printing, unit price, barcode column, photo box size) are kept in fields that the row-drawing
 * methods consult later, so those methods depend on gerarBytes having set them first.
 */
package app.report;

import android.content.Context;
import android.support.v4.media.session.SharedHelpers;
import android.text.TextUtils;

import app.db.Brand;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.LotMovement;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.PriceGrade;
import app.db.PriceTable;
import app.db.Product;
import app.db.Product3;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import v4.PdfColor;
import app.pdf.PdfDocument;
import app.pdf.PdfImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * Inherited fields such as cursorY, fontSize, the fonts, cache and the print flags carry state
 * between calls; this class only ever adds to cache with put, so brands looked up for one order
 * stay available if the same instance renders another.
 */
public final class OrderReport extends RelatorioPdf {
        /**
         * Selects the layout: 0 takes the full-layout code in gerarBytes and the first branch of
         * desenharTextoQuebrado; every other value takes the compact layout.
         */
        public final int kind;
        /**
         * Its meaning depends on the layout: in the full layout it is the minimum height a row
         * advances and the offset used to place product photos; in the compact layout
         * desenhaCabecalhoCliente overwrites it with the y of the column titles, and
         * desenharTotais uses that as the top of the table box.
         */
        public int tableY;
        public OrderReport(int kind) {
            super();
            this.kind = kind;
            // Kind 1 leaves tableY at 0 and every other kind starts it at lineStep; for kind 0
            // that makes one lineStep the minimum row advance in desenharItem unless a photo size
            // later replaces it with the photo box height.
            switch (this.kind) {
                case 1:
                    break;
                default:
                    this.tableY = lineStep;
                    break;
            }
        }

        /**
         * Builds the whole PDF for pedido and returns the stream; both layouts follow the same
         * sequence of creating the document, attaching the writer, adding metadata, opening,
         * loading items and brands, applying ativo, sorting, drawing and closing.
         */
        @Override
        public final ByteArrayOutputStream gerarBytes(Context context2, SalesOrder pedido, DatabaseHelper db) {
            // Case 0 breaks out to the full-layout code after the switch; every other kind builds
            // the compact layout inside default and returns from there.
            switch (this.kind) {
                case 0:
                    break;
                default:
                    // The compact layout stores context, order and db in fields because the
                    // drawing helpers read them from there rather than taking them as parameters.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    this.context = context2;
                    this.pedido = pedido;
                    this.db = db;
                    this.pdfWriter = new PdfDocument();
                    loadFonts();
                    PdfWriter pw = null;
                    try {
                        // getInstance ties the writer to bos before the document is opened, so
                        // everything drawn afterwards ends up in the returned stream.
                        pw = PdfWriter.getInstance(this.pdfWriter, bos);
                        this.pdfWriter.addAuthor(context2.getString(R.string.cliente));
                        this.pdfWriter.addCreationDate();
                        this.pdfWriter.addProducer();
                        this.pdfWriter.addTitle(context2.getString(R.string.pedido_n_1) + this.pedido.getDisplayOrderNumber());
                        // Only this layout calls nextPage, and it does so before open.
                        nextPage();
                        this.pdfWriter.open();
                        PdfCanvas canvas = pw.getDirectContent();
                        this.reportData = CompanyProfile.current();
                        this.modoImpressao = SettingsCache.getBoolean("imprimir_marca_produto_na_venda", false);
                        // These four advances happen before drawLogo; desenhaCabecalhoCliente
                        // later resets cursorY to 700, so they do not shift the customer rows or
                        // the table.
                        advanceCursor();
                        advanceCursor();
                        advanceCursor();
                        advanceCursor();
                        drawLogo();
                        // The same list feeds the brand pass and the drawing pass, so products
                        // attached here are the ones drawn.
                        ArrayList<OrderItem2> itens = db.loadOrderItems(this.pedido.orderId);
                        Iterator<OrderItem2> i$ = itens.iterator();
                        while (true) {
                            if (!i$.hasNext()) {
                                break;
                            }
                            OrderItem2 pi = i$.next();
                            // Only items without a product are loaded here, whereas the full
                            // layout reloads the product of every item.
                            if (pi.product == null) {
                                pi.product = db.loadProduto(pi.materialId);
                            }
                            // Brands are fetched only when brand printing is on, and at most once
                            // per brandId because of the containsKey check; a brand missing from
                            // the database is cached as a placeholder named with the sem_marca
                            // string, so the lookup is not repeated and the row still shows a
                            // label.
                            if (pi.product != null && this.modoImpressao && !this.cache.containsKey(pi.product.brandId)) {
                                Brand marca = db.getMarca(pi.product.brandId);
                                if (marca == null) {
                                    marca = new Brand();
                                    marca.brandName = VMApp.currentApp.getString(R.string.sem_marca);
                                }
                                this.cache.put(pi.product.brandId, marca);
                            }
                        }
                        if (this.ativo) {
                            this.pedido = pedido.copy();
                            this.pedido.customer = new Company();
                            SharedHelpers.N(this.pedido, itens);
                        }
                        // tamanhoFonte and espacamento are not font or spacing values here: in
                        // this class the first, SalesOrder.maxDecimalPlaces of the items, is only
                        // passed to formatNumber for quantities, and the second, the company
                        // profile's mode, only to formatNumber for unit prices.
                        this.tamanhoFonte = SalesOrder.maxDecimalPlaces(CompanyProfile.current().counter, itens);
                        this.espacamento = CompanyProfile.current().mode;
                        // This layout sorts only for a sort mode above 1 and passes 3 as the
                        // comparator's second argument; a mode of 1 or less keeps the order
                        // returned by loadOrderItems.
                        int sortColumn = PdfShareUtils.getSortMode();
                        if (sortColumn > 1) {
                            Collections.sort(itens, new TransactionComparator(sortColumn, 3));
                        }
                        // desenhaNumeroPedido draws the labelled box whose right-hand cells
                        // desenhaCabecalhoCliente fills with the order number and date at x 500.
                        desenhaNumeroPedido(canvas);
                        desenhaCabecalhoCliente(canvas);
                        // Each row is followed by its note, if any, wrapped by the non-zero-kind
                        // branch of desenharTextoQuebrado.
                        Iterator<OrderItem2> i$2 = itens.iterator();
                        while (i$2.hasNext()) {
                            OrderItem2 item = i$2.next();
                            desenharItemSimple(canvas, item);
                            if (!TextUtils.isEmpty(item.note)) {
                                desenharTextoQuebrado(canvas, item.note);
                            }
                        }
                        // desenharTotais closes the table box from the last row back up to tableY,
                        // so it has to run after every row is drawn.
                        desenharTotais(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable th) {
                        if (this.pdfWriter != null) {
                            this.pdfWriter.close();
                        }
                        if (pw != null) {
                            pw.close();
                        }
                        throw th;
                    }
                    // This close runs both after normal completion and after a swallowed
                    // Exception.
                    if (this.pdfWriter != null) {
                        this.pdfWriter.close();
                    }
                    if (pw != null) {
                        pw.close();
                    }
                    return bos;
            }
            // Full layout (kind 0): the same field setup as the compact path, plus settings for
            // the number of copies, the barcode column and the unit-price suffix.
            ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
            this.pedido = pedido;
            this.db = db;
            this.context = context2;
            this.pdfWriter = new PdfDocument();
            loadFonts();
            // vias is how many times the loop below draws the order body.
            int vias = SettingsCache.getInt(1, "nro_copias_pedido");
            this.reportData = CompanyProfile.current();
            // Despite its name, imprimirCanhoto holds the exibir_codigo_barras_pedido setting;
            // desenharItem and desenharCabecalhoTabela use it to add the barcode column at x 320,
            // and it narrows the description and note boxes from 320 to 260.
            this.imprimirCanhoto = SettingsCache.getBoolean("exibir_codigo_barras_pedido", false);
            this.modoImpressao = SettingsCache.getBoolean("imprimir_marca_produto_na_venda", false);
            // mostrarPreview comes from imprimir_preco_unid, default true, and when ativo is not
            // set it appends a unit price in parentheses to each description.
            this.mostrarPreview = SettingsCache.getBoolean("imprimir_preco_unid", true);
            PdfWriter pw2 = null;
            try {
                pw2 = PdfWriter.getInstance(this.pdfWriter, bos2);
                this.pdfWriter.addAuthor(context2.getString(R.string.cliente));
                this.pdfWriter.addCreationDate();
                this.pdfWriter.addProducer();
                this.pdfWriter.addTitle(context2.getString(R.string.pedido_n_1) + this.pedido.getDisplayOrderNumber());
                this.pdfWriter.open();
                PdfCanvas canvas2 = pw2.getDirectContent();
                ArrayList<OrderItem2> itens2 = db.loadOrderItems(this.pedido.orderId);
                SharedHelpers.i(itens2);
                Iterator<OrderItem2> i$3 = itens2.iterator();
                while (true) {
                    if (!i$3.hasNext()) {
                        break;
                    }
                    OrderItem2 item2 = i$3.next();
                    // The product of every item is reloaded and replaced with an empty Product
                    // when missing, so the product reads further down find an object.
                    item2.product = db.loadProduto(item2.materialId);
                    if (item2.product == null) {
                        item2.product = new Product();
                    }
                    // Grades are loaded only for products whose isSold returns true;
                    // desenharDetalhes draws them later for items whose grade list is non-empty.
                    if (item2.product.isSold()) {
                        item2.grades = db.listPedidoGrades(item2.itemId);
                    }
                    // Same one-lookup-per-brand caching as the compact path; the product can't be
                    // null here after the replacement above, so no null check is needed.
                    if (this.modoImpressao && !this.cache.containsKey(item2.product.brandId)) {
                        Brand marca2 = db.getMarca(item2.product.brandId);
                        if (marca2 == null) {
                            marca2 = new Brand();
                            marca2.brandName = VMApp.currentApp.getString(R.string.sem_marca);
                        }
                        this.cache.put(item2.product.brandId, marca2);
                    }
                }
                // When ativo is set, the order is copied and given an empty Company before SharedHelpers.N
                // runs, so the SalesOrder the caller passed in keeps its customer. From here on,
                // this.pedido refers to the copy.
                if (this.ativo) {
                    this.pedido = pedido.copy();
                    this.pedido.customer = new Company();
                    SharedHelpers.N(this.pedido, itens2);
                }
                this.tamanhoFonte = SalesOrder.maxDecimalPlaces(CompanyProfile.current().counter, itens2);
                this.espacamento = CompanyProfile.current().mode;
                int sortColumn2 = PdfShareUtils.getSortMode();
                // This layout sorts whatever the sort mode is, with 0 as the comparator's second
                // argument.
                Collections.sort(itens2, new TransactionComparator(sortColumn2, 0));
                // A product counts as having a photo when updatedAt is positive, the same test
                // desenharItem makes before building the media path from that value.
                boolean possuiFoto = false;
                Iterator<OrderItem2> i$4 = itens2.iterator();
                while (i$4.hasNext()) {
                    Product product3 = i$4.next().product;
                    if (product3 != null && product3.updatedAt > 0) {
                        possuiFoto = true;
                        break;
                    }
                }
                // The photo size setting is only read when some item has a photo.
                if (possuiFoto) {
                    try {
                        // The image model is split on x into the photo box width and height, e.g.
                        // 80x60 gives contadorLinhas 80 and margemMinima 60; a value such as 80
                        // alone throws at tokens[1] after contadorLinhas is already 80, and the
                        // ignored exception leaves usaMargemInferior as it was.
                        String[] tokens = PdfShareUtils.getImageModel().split("x");
                        this.contadorLinhas = Integer.parseInt(tokens[0]);
                        this.margemMinima = Integer.parseInt(tokens[1]);
                        this.usaMargemInferior = true;
                        // -1x-1 becomes a 50 by 50 box with photos on; any other pair turns photo
                        // mode on only when both sides are positive, so 0x60 or -1x60 sets
                        // usaMargemInferior to false and leaves tableY unchanged.
                        if (this.contadorLinhas != -1 || this.margemMinima != -1) {
                            this.usaMargemInferior = this.contadorLinhas > 0 && this.margemMinima > 0;
                        } else {
                            this.contadorLinhas = 50;
                            this.margemMinima = 50;
                        }
                        // With 80x60, tableY becomes 60, making every row at least as tall as the
                        // photo box.
                        if (this.usaMargemInferior) {
                            this.tableY = this.margemMinima;
                        }
                    } catch (Exception e2) {
                    }
                }
                // The ativo branch above already installs an empty Company, so this lookup only
                // runs for an order without ativo whose customer was not yet attached.
                if (this.pedido.customer == null) {
                    this.pedido.customer = db.getEmpresa(this.pedido.companyId);
                }
                // desenharCanhoto runs once, before the copies loop, so it is not repeated for
                // each copy.
                desenharCanhoto(canvas2);
                // Each pass redraws the whole body, from logo to summary, after the previous one;
                // with vias 4 the separator comes before copies 2 and 4 (i 1 and 3), with vias 3
                // only before copy 2, and with vias 0 or less the loop draws nothing.
                for (int i = 0; i < vias; i++) {
                    if (i % 2 == 1) {
                        desenharSeparador(canvas2);
                    }
                    drawLogo();
                    drawPhoto(this.cursorY);
                    desenharCabecalho(canvas2);
                    desenharInformacoesCli(canvas2);
                    desenharParcelas(canvas2);
                    desenharCabecalhoTabela(canvas2);
                    advanceCursor();
                    int N = itens2.size();
                    for (int i2 = 0; i2 < N; i2++) {
                        OrderItem2 item3 = itens2.get(i2);
                        desenharItem(this.pdfWriter, canvas2, item3);
                        // Grade and lot blocks are printed under the row only when their lists
                        // exist and are non-empty.
                        if (item3.grades != null && item3.grades.size() > 0) {
                            desenharDetalhes(canvas2, item3);
                        }
                        if (item3.lots != null && item3.lots.size() > 0) {
                            desenharInformacoes(canvas2, item3);
                        }
                        // A thin gray divider is drawn between consecutive items only, lineStep -
                        // 2 from the cursor the row left, across the same x 10 to 580 span as
                        // desenharSeparador.
                        if (i2 < N - 1) {
                            canvas2.setLineWidth(0.1f);
                            canvas2.setMiterLimit(3.0f);
                            canvas2.setStrokeColor(PdfColor.GRAY);
                            canvas2.moveTo(10.0f, this.cursorY + lineStep - 2);
                            canvas2.lineTo(580.0f, this.cursorY + lineStep - 2);
                            canvas2.stroke();
                        }
                    }
                    // The summary closes each copy; if it throws, the remaining copies are not
                    // drawn.
                    desenharResuimo(canvas2);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            } catch (Throwable th2) {
                if (this.pdfWriter != null) {
                    this.pdfWriter.close();
                }
                if (pw2 != null) {
                    pw2.close();
                }
                throw th2;
            }
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }
            if (pw2 != null) {
                pw2.close();
            }
            return bos2;
        }

        /**
         * Draws a wrapped italic note one point smaller than fontSize and moves the cursor past
         * it. The box starts one line tall, its bottom edge is lowered by lineStep for as long as
         * the trial call (last argument true) returns true, and the text is then drawn for real
         * into that final box; any Exception is ignored, leaving the cursor where the failure left
         * it.
         */
        public final void desenharTextoQuebrado(PdfCanvas canvas, String value) {
            switch (this.kind) {
                case 0:
                    try {
                        // Full layout: two lines are skipped first, and the note is indented to x
                        // 75 with its right edge at 320, or 260 when the barcode column is shown.
                        int x = 75;
                        advanceCursor();
                        advanceCursor();
                        int w = this.imprimirCanhoto ? 260 : 320;
                        int baseInicial = this.cursorY;
                        // The bottom edge starts at the cursor and drops one lineStep per true
                        // trial, while the box top stays at cursorY + lineStep.
                        while (ReportBase.fitsInRect(ReportBase.createTextCell(value, 0, this.fontSize - 1, this.italicFont), canvas, x, baseInicial, w, this.cursorY + lineStep, true)) {
                            baseInicial -= lineStep;
                        }
                        ReportBase.fitsInRect(ReportBase.createTextCell(value, 0, this.fontSize - 1, this.italicFont), canvas, x, baseInicial, w, this.cursorY + lineStep, false);
                        // The extra 10 leaves a gap after the note: a note that needs no extra
                        // lines advances the cursor by 10, and one that needs two extra lines
                        // advances it by 2 * lineStep + 10.
                        baseInicial -= 10;
                        advanceCursorBy(this.cursorY - baseInicial);
                    } catch (Exception ignored) {
                    }
                    return;
                // Compact layout: a fixed 15 point gap first, then a box from x 160 to 320,
                // followed by the same 10 point gap.
                default:
                    try {
                        advanceCursorBy(15);
                        int baseInicial = this.cursorY;
                        while (ReportBase.fitsInRect(ReportBase.createTextCell(value, 0, this.fontSize - 1, this.italicFont), canvas, 160, baseInicial, 320, this.cursorY + lineStep, true)) {
                            baseInicial -= lineStep;
                        }
                        ReportBase.fitsInRect(ReportBase.createTextCell(value, 0, this.fontSize - 1, this.italicFont), canvas, 160, baseInicial, 320, this.cursorY + lineStep, false);
                        baseInicial -= 10;
                        advanceCursorBy(this.cursorY - baseInicial);
                    } catch (Exception ignored) {
                    }
                    return;
            }
        }

        /**
         * Draws a thick dashed rule across the page between copies, with a 20 point gap on each
         * side; the dash pattern is reset after the stroke so it does not carry over to later
         * strokes such as the item dividers.
         */
        public void desenharSeparador(PdfCanvas canvas) {
            try {
                advanceCursorBy(20);
                canvas.setLineWidth(2.0f);
                canvas.setLineDash(4.0f, 1.0f);
                canvas.moveTo(10.0f, (float) this.cursorY);
                canvas.lineTo(580.0f, (float) this.cursorY);
                canvas.stroke();
                canvas.setLineDash(0.0f);
                advanceCursorBy(20);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Draws one full-layout item row: optional photo at the left, reference and wrapped
         * description, then the unit, quantity, unit price, discount and total columns at fixed x
         * positions, each behind its field flag, followed by the optional note and internal note.
         * It ends by advancing the cursor by the largest of the text extent, one lineStep and
         * tableY.
         */
        public void desenharItem(PdfDocument doc, PdfCanvas canvas, OrderItem2 pi) {
            try {
                double qtdPadrao = pi.product.quantity;
                // The photo path is built from the product's updatedAt; a missing file draws no
                // photo, and any failure while loading or adding the image is ignored so the row
                // text still prints.
                if (pi.product.updatedAt > 0) {
                    String caminhoNome = Product3.productMediaPath(pi.product.updatedAt);
                    if (new File(caminhoNome).exists()) {
                        try {
                            PdfImage image = PdfImage.fromFile(caminhoNome);
                            // The image is scaled into the photo box (contadorLinhas wide,
                            // margemMinima high) and centred in it with integer division: with a
                            // 50 by 50 box and a 30 by 50 image, x is (50 - 30) / 2 + 10 = 20.
                            image.scaleToFit(this.contadorLinhas, this.margemMinima);
                            int w = (int) image.width;
                            int h = (int) image.height;
                            image.absoluteX = (float) (((this.contadorLinhas - w) / 2) + 10);
                            // Vertically the image is placed at cursorY minus tableY, raised by
                            // half the spare height plus 10; in photo mode tableY equals
                            // margemMinima, the height the row reserves at its end.
                            image.absoluteY = ((float) (this.cursorY - this.tableY)) + ((float) ((this.margemMinima - h) / 2)) + 10.0f;
                            doc.add(image);
                        } catch (Exception ex) {
                        }
                    }
                }
                // With brand printing on, the result of firstNonEmpty on the cached brand's name
                // and reference is appended in parentheses; a brand absent from the cache adds
                // nothing.
                String complemento = "";
                if (this.modoImpressao) {
                    Brand marca = (Brand) this.cache.get(pi.product.brandId);
                    if (marca != null) {
                        complemento = " (" + PdfShareUtils.firstNonEmpty(marca.brandName, marca.reference) + ")";
                    }
                }
                // The unit-price suffix starts from product.unitPrice, or 0 when that is not
                // positive, and is replaced by DateValue.divide2(salePrice, quantity, 2) whenever
                // the product's quantity is positive; nothing is appended when the result is 0 or
                // less or when ativo is set.
                String descPreco = "";
                if (this.mostrarPreview && !this.ativo && pi.product != null) {
                    StringBuilder builder = new StringBuilder();

                    double vlr = pi.product.unitPrice > 0.0d ? pi.product.unitPrice : 0.0;
                    if (qtdPadrao > 0.0) {
                        vlr = DateValue.divide2(pi.salePrice, qtdPadrao, 2);
                    }
                    if (vlr > 0.0) {
                        builder.append("(").append(VMApp.currentApp.getString(R.string.preco_unid)).append(" ").append(PdfShareUtils.formatCurrency(vlr)).append(")");
                    }
                    descPreco = builder.toString();
                }
                // An item without a product gets an empty Product here, so the description and the
                // columns below can read its fields.
                if (pi.product == null) {
                    pi.product = new Product();
                }
                String descProduto;
                // In photo mode the reference is folded into the description, because the photo
                // takes the left margin where the reference otherwise sits at x 10.
                if (this.usaMargemInferior) {
                    descProduto = pi.product.reference + " " + pi.product.description + complemento + descPreco;
                } else {
                    drawTextWithFont(canvas, 10.0f, (float) this.cursorY, pi.product.reference, 0, this.fontSize);
                    descProduto = pi.product.description + complemento + descPreco;
                }
                // The description box starts 15 after the photo box in photo mode, else at 65; its
                // right edge is 260 with the barcode column, else 320.
                int margemEsquerda = this.usaMargemInferior ? this.contadorLinhas + 15 : 65;
                int margemDireita = this.imprimirCanhoto ? 260 : 320;
                int baseInicial = this.cursorY;
                boolean tentandoMaior = true;
                // Same box-growing loop as desenharTextoQuebrado, in the regular font, with the
                // box top at cursorY + lineStep - 2; maior then records whether the description
                // needed more than one line.
                while (tentandoMaior) {
                    tentandoMaior = ReportBase.fitsInRect(ReportBase.createTextCell(descProduto, 0, this.fontSize, this.regularFont), canvas, margemEsquerda, baseInicial, margemDireita, this.cursorY + lineStep - 2, true);
                    if (tentandoMaior) {
                        baseInicial -= lineStep;
                    }
                }
                ReportBase.fitsInRect(ReportBase.createTextCell(descProduto, 0, this.fontSize, this.regularFont), canvas, margemEsquerda, baseInicial, margemDireita, this.cursorY + lineStep - 2, false);
                boolean maior = this.cursorY > baseInicial;
                // The barcode column is controlled by imprimirCanhoto alone, not by a field flag.
                if (this.imprimirCanhoto) {
                    drawTextWithFont(canvas, 320.0f, (float) this.cursorY, PdfShareUtils.padRight(20, pi.product.barcode), 2, this.fontSize);
                }
                // Every numeric column is drawn at the row's starting cursorY, so it lines up with
                // the first line of a wrapped description.
                drawTextIfFlag(canvas, 340.0f, (float) this.cursorY, PdfShareUtils.padRight(10, pi.product.unitId), 1, this.fontSize, SalesUtils.isPedidoFieldEnabled(59));
                drawTextIfFlag(canvas, 410.0f, (float) this.cursorY, PdfShareUtils.formatNumber(this.tamanhoFonte, pi.quantity), 2, this.fontSize, SalesUtils.isPedidoFieldEnabled(54));
                drawTextIfFlag(canvas, 470.0f, (float) this.cursorY, PdfShareUtils.formatNumber(this.espacamento, pi.unitPrice), 2, this.fontSize, SalesUtils.isPedidoFieldEnabled(53));
                // The discount column stays blank for items without a positive discount value,
                // even when its field flag is on.
                if (pi.discountValue > 0.0d) {
                    drawTextIfFlag(canvas, 525.0f, (float) this.cursorY, PdfShareUtils.formatWithPattern("0.##", pi.discountPct) + "%", 2, this.fontSize, SalesUtils.isPedidoFieldEnabled(56));
                }
                float yValor = (float) this.cursorY;
                drawTextIfFlag(canvas, 580.0f, yValor, PdfShareUtils.formatDecimal(pi.totalValue), 2, this.fontSize, SalesUtils.isPedidoFieldEnabled(58));
                // A wrapped description reserves 6 extra points below its last line when the row
                // height is worked out.
                int baseParaValor = maior ? baseInicial - 6 : baseInicial;
                String texto = pi.note;
                // A null note is treated as empty, so the row still advances below.
                if (texto != null && !TextUtils.isEmpty(texto.trim()) && SalesUtils.isPedidoFieldEnabled(60)) {
                    desenharTextoQuebrado(canvas, pi.note);
                }
                String texto2 = pi.internalNote;
                // The internal note follows the note, using the same wrapping and its own field
                // flag.
                if (texto2 != null && !TextUtils.isEmpty(texto2.trim()) && SalesUtils.isPedidoFieldEnabled(61)) {
                    desenharTextoQuebrado(canvas, pi.internalNote);
                }
                // With no wrap and no notes the text extent is 0, so a row without photos advances
                // max(lineStep, tableY), which is lineStep under the constructor's default, while
                // in photo mode with a 60-high box it advances max(lineStep, 60).
                advanceCursorBy(Math.max(Math.max(this.cursorY - baseParaValor, lineStep), this.tableY));
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

        /**
         * Draws one compact-layout row: quantity at x 33, reference or product id at 60, the
         * wrapped description in an 8-point box from 152 to 425, then unit price at 493 and total
         * at 568, each behind its field flag.
         */
        public void desenharItemSimple(PdfCanvas canvas, OrderItem2 pi) {
            String strRef;
            try {
                // Each row starts with advanceCursor, so the final advance only covers extra wrapped
                // description lines. A one-line description adds nothing more.
                advanceCursor();
                drawTextIfFlag(canvas, 33.0f, (float) this.cursorY, PdfShareUtils.formatNumber(this.tamanhoFonte, pi.quantity), 1, this.fontSize, SalesUtils.isPedidoFieldEnabled(54));
                // An empty reference falls back to the numeric product id.
                String strRef2 = String.valueOf(pi.product.productId);
                if (!pi.product.reference.isEmpty()) {
                    strRef2 = pi.product.reference;
                }
                drawTextIfFlag(canvas, 60.0f, (float) this.cursorY, strRef2, 0, this.fontSize, SalesUtils.isPedidoFieldEnabled(51));
                String complemento = "";
                if (this.modoImpressao) {
                    Brand marca = (Brand) this.cache.get(pi.product.brandId);
                    if (marca != null) {
                        complemento = " (" + PdfShareUtils.firstNonEmpty(marca.brandName, marca.reference) + ")";
                    }
                }
                String descProduto = pi.product.description + complemento;
                // With its field flag off, the description is replaced by an empty string rather
                // than skipped, so the fitting below still runs.
                if (SalesUtils.isPedidoFieldEnabled(52)) {
                    strRef = descProduto;
                } else {
                    strRef = "";
                }
                int baseInicial = this.cursorY;
                boolean tentandoMaior = true;
                while (tentandoMaior) {
                    tentandoMaior = ReportBase.fitsInRect(ReportBase.createTextCell(strRef, 0, 8, this.regularFont), canvas, 152, baseInicial, 425, this.cursorY + lineStep - 2, true);
                    if (tentandoMaior) {
                        baseInicial -= lineStep;
                    }
                }
                ReportBase.fitsInRect(ReportBase.createTextCell(strRef, 0, 8, this.regularFont), canvas, 152, baseInicial, 425, this.cursorY + lineStep - 2, false);
                drawTextIfFlag(canvas, 493.0f, (float) this.cursorY, PdfShareUtils.formatNumber(this.espacamento, pi.unitPrice), 2, this.fontSize, SalesUtils.isPedidoFieldEnabled(53));
                drawTextIfFlag(canvas, 568.0f, (float) this.cursorY, PdfShareUtils.formatDecimal(pi.totalValue), 2, this.fontSize, SalesUtils.isPedidoFieldEnabled(58));
                advanceCursorBy(this.cursorY - baseInicial);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Prints the grades formatted by PriceGrade.formatItems in a box from x 65 to 340, grown
         * one lineStep at a time like the other wrapped text, then advances past it plus a 10
         * point gap; any Exception is ignored.
         */
        public void desenharDetalhes(PdfCanvas canvas, OrderItem2 item) {
            try {
                boolean tentandoMaior = true;
                String detalhes = PriceGrade.formatItems(item.grades);
                int baseInicial = this.cursorY;
                while (tentandoMaior) {
                    tentandoMaior = ReportBase.fitsInRect(ReportBase.createTextCell(detalhes, 0, this.fontSize, this.regularFont), canvas, 65, baseInicial, 340, this.cursorY + lineStep, true);
                    if (tentandoMaior) {
                        baseInicial -= lineStep;
                    }
                }
                ReportBase.fitsInRect(ReportBase.createTextCell(detalhes, 0, this.fontSize, this.regularFont), canvas, 65, baseInicial, 340, this.cursorY + lineStep, false);
                advanceCursorBy(this.cursorY - (baseInicial - 10));
            } catch (Exception ignored) {
            }
        }

        /**
         * Same procedure as desenharDetalhes, applied to the lots joined by LotMovement.joinLots;
         * both use the same box, font and gap, so grade and lot blocks line up.
         */
        public void desenharInformacoes(PdfCanvas canvas, OrderItem2 item) {
            try {
                boolean tentandoMaior = true;
                String detalhes = LotMovement.joinLots(item.lots);
                int baseInicial = this.cursorY;
                while (tentandoMaior) {
                    tentandoMaior = ReportBase.fitsInRect(ReportBase.createTextCell(detalhes, 0, this.fontSize, this.regularFont), canvas, 65, baseInicial, 340, this.cursorY + lineStep, true);
                    if (tentandoMaior) {
                        baseInicial -= lineStep;
                    }
                }
                ReportBase.fitsInRect(ReportBase.createTextCell(detalhes, 0, this.fontSize, this.regularFont), canvas, 65, baseInicial, 340, this.cursorY + lineStep, false);
                advanceCursorBy(this.cursorY - (baseInicial - 10));
            } catch (Exception ignored) {
            }
        }

        /**
         * Compact-layout footer: outlines the item table and draws its column dividers, then the
         * subtotal, discount, freight and total lines near x 570, optional signatures and the app
         * name. The table's top comes from the tableY that desenhaCabecalhoCliente set.
         */
        public void desenharTotais(PdfCanvas canvas) {
            try {
                advanceCursor();
                // The rectangle spans x 15 to 580 and runs from the current cursor to 7 above
                // tableY; e.g. with the cursor at 400 and tableY at 620 its height is 620 - 400 +
                // 7 = 227.
                canvas.rectangle(15.0f, (float) this.cursorY, 565.0f, (float) ((this.tableY - this.cursorY) + 7));
                canvas.stroke();
                // A rule 2 below the column-title y underlines the titles.
                canvas.moveTo(15.0f, (float) (this.tableY - 2));
                canvas.lineTo(580.0f, (float) (this.tableY - 2));
                canvas.stroke();
                // Dividers at x 50, 150, 430 and 500 fall between the titles drawn at 22, 62, 152,
                // 442 and 512, giving five columns.
                canvas.moveTo(50.0f, (float) this.cursorY);
                canvas.lineTo(50.0f, (float) (this.tableY + 7));
                canvas.moveTo(150.0f, (float) this.cursorY);
                canvas.lineTo(150.0f, (float) (this.tableY + 7));
                canvas.moveTo(430.0f, (float) this.cursorY);
                canvas.lineTo(430.0f, (float) (this.tableY + 7));
                canvas.moveTo(500.0f, (float) this.cursorY);
                canvas.lineTo(500.0f, (float) (this.tableY + 7));
                canvas.stroke();
                // Each advanceCursorBy below returns the new line position, which is then used as the
                // y of the text drawn there.
                advanceCursorBy(7);
                // The subtotal lands 14 below the box's lower edge (7 + 7), and the discount line
                // another 12 after that.
                drawTextIfFlag(canvas, 570.0f, (float) advanceCursorBy(7), String.format(this.context.getString(R.string.subtotal3), PdfShareUtils.formatDecimal(this.pedido.grossValue)), 2, 10, SalesUtils.isPedidoFieldEnabled(43));
                drawTextIfFlag(canvas, 570.0f, (float) advanceCursorBy(12), String.format(this.context.getString(R.string.rel_desconto), PdfShareUtils.formatWithPattern("0.##", this.pedido.discountPercent), PdfShareUtils.formatDecimal(this.pedido.discountValue)), 2, 10, SalesUtils.isPedidoFieldEnabled(44));
                advanceCursorBy(12);
                drawTextIfFlag(canvas, 570.0f, (float) this.cursorY, String.format(this.context.getString(R.string.rel_vlr_frete), PdfShareUtils.formatDecimal(this.pedido.freightValue)), 2, 10, SalesUtils.isPedidoFieldEnabled(45));
                // The total comes 16 after the freight line in 13-point bold, larger than the
                // 10-point lines before it.
                ReportBase.drawTextIf(canvas, 570.0f, (float) advanceCursorBy(16), this.context.getString(R.string.total1) + PdfShareUtils.formatCurrency(this.pedido.totalValue), 2, 13, this.boldFont, SalesUtils.isPedidoFieldEnabled(46));
                // desenharAssinaturas runs when either of the two field flags is enabled.
                if (SalesUtils.isPedidoFieldEnabled(49) || SalesUtils.isPedidoFieldEnabled(48)) {
                    desenharAssinaturas(canvas);
                }
                // The app name is printed at the cursor the last step left, as the final line.
                ReportBase.drawText(canvas, 15.0f, (float) this.cursorY, VMApp.getAppName(), 0, 8, this.regularFont);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Full-layout summary that closes each copy: a dashed rule, one line of item count, net
         * and gross weight, volumes and unit total, then money values under the item table
         * columns, discount, an optional surcharge, freight, total, signatures and the app name.
         * Unlike the other desenhar methods it has no catch, so any exception reaches gerarBytes.
         */
        public void desenharResuimo(PdfCanvas canvas) {
            ReportBase.drawText(canvas, 10.0f, (float) this.cursorY, PdfShareUtils.repeat(119, "-"), 0, this.fontSize, this.regularFont);
            // The rule is drawn at the current cursor and the summary fields one advanceCursor
            // later; the plural qtde_itens text receives SharedHelpers.z() both as its quantity
            // and as its format argument.
            ReportBase.drawTextIf(canvas, 10.0f, (float) advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, SharedHelpers.z(), SharedHelpers.z()), 0, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(38));
            ReportBase.drawTextIf(canvas, 80.0f, (float) this.cursorY, String.format(VMApp.currentApp.getString(R.string.peso_liq_s), PdfShareUtils.formatWithPattern("#.###", this.pedido.netWeight)), 0, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(39));
            ReportBase.drawTextIf(canvas, 180.0f, (float) this.cursorY, String.format(VMApp.currentApp.getString(R.string.peso_bruto_s), PdfShareUtils.formatWithPattern("#.###", this.pedido.grossWeight)), 0, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(40));
            ReportBase.drawTextIf(canvas, 270.0f, (float) this.cursorY, String.format(VMApp.currentApp.getString(R.string.volumes_s), PdfShareUtils.formatWithPattern("#.##", SharedHelpers.D())), 0, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(41));
            ReportBase.drawTextIf(canvas, 350.0f, (float) this.cursorY, String.format(VMApp.currentApp.getString(R.string.total_unid_s), PdfShareUtils.formatWithPattern("#.##", this.pedido.unitQuantity)), 0, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(42));
            // subtotal keeps the y of the summary line, so the three money values share that line
            // with the weights and volumes.
            float subtotal = (float) this.cursorY;
            double total = 0.0d;
            // When ativo is not set, the total comes from SharedHelpers.g and requires SharedHelpers.e. Otherwise the
            // AssertionError escapes this method, which has no catch. In gerarBytes it is not an
            // Exception, so it passes to the Throwable handler, which closes both writers and
            // rethrows.
            if (!this.ativo) {
                if (SharedHelpers.e) {
                    total = SharedHelpers.g;
                } else {
                    throw new AssertionError("Pedido.Util not collected.");
                }
            }
            // The three values sit at x 470, 525 and 580, under the unit price, discount and total
            // titles of desenharCabecalhoTabela; when ativo is set, total stays 0.
            ReportBase.drawTextIf(canvas, 470.0f, subtotal, PdfShareUtils.formatDecimal(total), 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(43));
            ReportBase.drawTextIf(canvas, 525.0f, (float) this.cursorY, PdfShareUtils.formatDecimal(this.pedido.unitDiscountValue), 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(44));
            ReportBase.drawTextIf(canvas, 580.0f, (float) this.cursorY, PdfShareUtils.formatDecimal(this.pedido.grossValue), 2, this.fontSize, this.boldFont, SalesUtils.isPedidoFieldEnabled(43));
            drawTextIfFlag(canvas, 580.0f, (float) advanceCursorBy(15), String.format(this.context.getString(R.string.rel_desconto), PdfShareUtils.formatWithPattern("0.##", this.pedido.discountPercent), PdfShareUtils.formatDecimal(this.pedido.discountValue)), 2, this.fontSize, SalesUtils.isPedidoFieldEnabled(44));
            // The surcharge line appears only for a positive surcharge and, unlike the lines
            // around it, has no field flag.
            if (this.pedido.surchargeValue > 0.0d) {
                ReportBase.drawText(canvas, 580.0f, (float) advanceCursorBy(15), String.format(this.context.getString(R.string.rel_acrescimo), PdfShareUtils.formatWithPattern("0.##", this.pedido.surchargePercent), PdfShareUtils.formatDecimal(this.pedido.surchargeValue)), 2, this.fontSize, this.regularFont);
            }
            ReportBase.drawTextIf(canvas, 580.0f, (float) advanceCursor(), String.format(this.context.getString(R.string.rel_vlr_frete), PdfShareUtils.formatDecimal(this.pedido.freightValue)), 2, this.fontSize, this.regularFont, SalesUtils.isPedidoFieldEnabled(45));
            if (SalesUtils.isPedidoFieldEnabled(46)) {
                // Java evaluates arguments left to right, so advanceCursorBy(10) moves the cursor
                // before this.cursorY - 15 is read, and the cell's second y is taken from the
                // advanced position.
                ReportBase.drawRightCell(canvas, 480.0d, advanceCursorBy(10), this.cursorY - 15, this.context.getString(R.string.total1) + PdfShareUtils.formatCurrency(this.pedido.totalValue), this.boldFont, this.fontSize);
            }
            if (SalesUtils.isPedidoFieldEnabled(49) || SalesUtils.isPedidoFieldEnabled(48)) {
                desenharAssinaturas(canvas);
            }
            ReportBase.drawText(canvas, 10.0f, (float) this.cursorY, VMApp.getAppName(), 0, 8, this.regularFont);
        }

        /**
         * Draws up to ten customer and order rows, each with a left pair (label at 10, value at
         * 80) and a right pair (label at 410, value at 475). A row is advanced only when at least
         * one field in its groups is enabled, so rows that are switched off leave no blank gap,
         * and related records are loaded on demand and kept on the order for later copies.
         */
        public void desenharInformacoesCli(PdfCanvas canvas) {
            try {
                if (this.pedido.customer == null) {
                    this.pedido.customer = this.db.getEmpresa(this.pedido.companyId);
                }
                // Each entry groups the field ids of one row's left and right cells; the list
                // index gives the row order used below.
                ArrayList<Boolean> flag = new ArrayList<>();
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(16, 23)));
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(17, 20)));
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(21, 22, 19, 18)));
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(24, 29)));
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(25, 35)));
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(26, 36)));
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(27, 33)));
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(31, 37)));
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(32, 30)));
                flag.add(Boolean.valueOf(SalesUtils.anyFieldEnabled(47, 34)));
                if (flag.get(0).booleanValue()) {
                    int x = advanceCursor();
                    if (SalesUtils.isPedidoFieldEnabled(16)) {
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x, this.context.getString(R.string.rel_racao_social_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 80.0f, (float) x, String.format(Locale.US, VMApp.getStringById(R.string.s_s6), this.pedido.getCustomer().formattedId(), this.pedido.getCustomer().nameOrDefault()), this.fontSize, this.boldFont);
                    }
                    if (SalesUtils.isPedidoFieldEnabled(23)) {
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x, this.context.getString(R.string.rel_cep_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 475.0f, (float) x, this.pedido.getCustomer().zipCode, this.fontSize, this.regularFont);
                    }
                }
                if (flag.get(1).booleanValue()) {
                    int x2 = advanceCursor();
                    if (SalesUtils.isPedidoFieldEnabled(17)) {
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x2, this.context.getString(R.string.rel_nome_fantasia_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 80.0f, (float) x2, this.pedido.getCustomer().tradeName, this.fontSize, this.regularFont);
                    }
                    if (SalesUtils.isPedidoFieldEnabled(20)) {
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x2, this.context.getString(R.string.rel_cnpj_cfp_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 475.0f, (float) x2, this.pedido.getCustomer().cnpjCpf, this.fontSize, this.regularFont);
                    }
                }
                if (flag.get(2).booleanValue()) {
                    int x3 = advanceCursor();
                    // The phone and e-mail cell appears if any of its three fields is on; each
                    // disabled part becomes an empty string in the formatted value.
                    if (SalesUtils.anyFieldEnabled(21, 22, 19)) {
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x3, this.context.getString(R.string.rel_fone_email_2), this.fontSize, this.regularFont);
                        String telefone = SalesUtils.isPedidoFieldEnabled(21) ? "" + this.pedido.getCustomer().phone : "";
                        String telefone2 = SalesUtils.isPedidoFieldEnabled(22) ? "" + this.pedido.getCustomer().phone2 : "";
                        String email = SalesUtils.isPedidoFieldEnabled(19) ? "" + this.pedido.getCustomer().email : "";
                        ReportBase.drawTextAt(canvas, 80.0f, (float) x3, String.format(VMApp.getStringById(R.string.s_s_s), telefone, telefone2, email), this.fontSize, this.regularFont);
                    }
                    if (SalesUtils.isPedidoFieldEnabled(18)) {
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x3, this.context.getString(R.string.rel_rg_ie_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 475.0f, (float) x3, this.pedido.getCustomer().stateRegistration, this.fontSize, this.regularFont);
                    }
                }
                if (flag.get(3).booleanValue()) {
                    int x4 = advanceCursor();
                    if (SalesUtils.isPedidoFieldEnabled(24)) {
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x4, this.context.getString(R.string.rel_logradouro_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 80.0f, (float) x4, this.pedido.getCustomer().address + VMApp.getStringById(R.string.n1) + this.pedido.getCustomer().addressNumber, this.fontSize, this.regularFont);
                    }
                    if (SalesUtils.isPedidoFieldEnabled(29)) {
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x4, this.context.getString(R.string.rel_emissao_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 475.0f, (float) x4, this.pedido.orderDate.formatDate() + " " + this.pedido.orderTime, this.fontSize, this.regularFont);
                    }
                }
                if (flag.get(4).booleanValue()) {
                    int x5 = advanceCursor();
                    if (SalesUtils.isPedidoFieldEnabled(25)) {
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x5, this.context.getString(R.string.rel_complemento_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 80.0f, (float) x5, this.pedido.getCustomer().complement, this.fontSize, this.regularFont);
                    }
                    if (SalesUtils.isPedidoFieldEnabled(35)) {
                        // Payment method, payment term and transporter are fetched only when not
                        // already attached, so later copies reuse the loaded objects.
                        if (this.pedido.charge == null) {
                            this.pedido.charge = this.db.loadPaymentMethod(this.pedido.chargeId);
                        }
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x5, this.context.getString(R.string.rel_forma_cob_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 475.0f, (float) x5, this.pedido.charge.label, this.fontSize, this.regularFont);
                    }
                }
                if (flag.get(5).booleanValue()) {
                    int x6 = advanceCursor();
                    if (SalesUtils.isPedidoFieldEnabled(26)) {
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x6, this.context.getString(R.string.rel_bairro_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 80.0f, (float) x6, this.pedido.getCustomer().neighborhood, this.fontSize, this.regularFont);
                    }
                    if (SalesUtils.isPedidoFieldEnabled(36)) {
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x6, this.context.getString(R.string.rel_cond_pagto), this.fontSize, this.regularFont);
                        if (this.pedido.paymentTerm == null) {
                            this.pedido.paymentTerm = this.db.getPaymentConditionById(this.pedido.paymentTermId);
                        }
                        ReportBase.drawTextAt(canvas, 475.0f, (float) x6, this.pedido.paymentTerm.name, this.fontSize, this.regularFont);
                    }
                }
                if (flag.get(6).booleanValue()) {
                    int x7 = advanceCursor();
                    if (SalesUtils.isPedidoFieldEnabled(27)) {
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x7, this.context.getString(R.string.rel_localidade_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 80.0f, (float) x7, this.pedido.getCustomer().cityName + " - " + this.pedido.getCustomer().stateCode, this.fontSize, this.regularFont);
                    }
                    if (SalesUtils.isPedidoFieldEnabled(33)) {
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x7, this.context.getString(R.string.rel_tipo_frete), this.fontSize, this.regularFont);
                        // Freight type C prints the cif string; any other value prints fob.
                        ReportBase.drawTextAt(canvas, 475.0f, (float) x7, this.pedido.freightType.equals("C") ? VMApp.getStringById(R.string.cif) : VMApp.getStringById(R.string.fob), this.fontSize, this.regularFont);
                    }
                }
                if (flag.get(7).booleanValue()) {
                    int x8 = advanceCursor();
                    if (SalesUtils.isPedidoFieldEnabled(31)) {
                        // The seller is rebuilt on every call: with sellerId 0 it is a Salesperson
                        // named after the profile's userName, otherwise it is looked up by id.
                        if (this.pedido.sellerId == 0) {
                            this.pedido.seller = new Salesperson(this.reportData.userName);
                        } else {
                            this.pedido.seller = this.db.findVendedor(this.pedido.sellerId);
                        }
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x8, this.context.getString(R.string.rel_vendedor_2), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 80.0f, (float) x8, this.pedido.getSeller().getNameOrDefault(), this.fontSize, this.regularFont);
                    }
                    if (SalesUtils.isPedidoFieldEnabled(37)) {
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x8, this.context.getString(R.string.rel_ordem_compra), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 475.0f, (float) x8, this.pedido.purchaseOrderNumber, this.fontSize, this.regularFont);
                    }
                }
                if (flag.get(8).booleanValue()) {
                    int x9 = advanceCursor();
                    if (SalesUtils.isPedidoFieldEnabled(32)) {
                        // A transporter that can't be found prints as an empty name.
                        if (this.pedido.shippingCustomer == null) {
                            this.pedido.shippingCustomer = this.db.loadEmpresa(this.pedido.transportCompanyId);
                        }
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x9, this.context.getString(R.string.rel_transportadora), this.fontSize, this.regularFont);
                        Company transportadora = this.pedido.shippingCustomer;
                        ReportBase.drawTextAt(canvas, 80.0f, (float) x9, transportadora == null ? "" : transportadora.name, this.fontSize, this.regularFont);
                    }
                    if (SalesUtils.isPedidoFieldEnabled(30)) {
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x9, this.context.getString(R.string.rel_dt_entrega), this.fontSize, this.regularFont);
                        ReportBase.drawTextAt(canvas, 475.0f, (float) x9, this.pedido.deliveryDate.formatDate() + " " + this.pedido.deliveryTime, this.fontSize, this.regularFont);
                    }
                }
                if (flag.get(9).booleanValue()) {
                    int x10 = advanceCursor();
                    if (SalesUtils.isPedidoFieldEnabled(47)) {
                        ReportBase.drawTextAt(canvas, 10.0f, (float) x10, this.context.getString(R.string.Observacoes_dois_pontos), this.fontSize, this.regularFont);
                        // Notes shorter than 80 characters are measured with 80 and 410 as the
                        // horizontal bounds, longer notes with 20 and 580, and the measured height
                        // is passed to consumeSpace.
                        if (this.pedido.notes.length() < 80) {
                            consumeSpace(measureTextHeight(canvas, 80.0f, (float) x10, 410.0f, this.pedido.notes));
                        } else {
                            consumeSpace(measureTextHeight(canvas, 20.0f, (float) x10, 580.0f, this.pedido.notes));
                        }
                    }
                    if (SalesUtils.isPedidoFieldEnabled(34)) {
                        ReportBase.drawTextAt(canvas, 410.0f, (float) x10, this.context.getString(R.string.rel_tab_preco), this.fontSize, this.regularFont);
                        // The price table is shown only for a positive id, and a table that can't
                        // be found prints as empty.
                        if (this.pedido.priceTableId > 0) {
                            PriceTable tabela = this.db.getPriceTable(this.pedido.priceTableId);
                            ReportBase.drawTextAt(canvas, 475.0f, (float) x10, tabela == null ? "" : tabela.tableName, this.fontSize, this.regularFont);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Compact-layout header: company details at x 300 at fixed heights, the order number and
         * date in the box from desenhaNumeroPedido, three customer rows starting from cursorY 700,
         * optional notes, then the table's column titles, whose y it stores in tableY.
         */
        public void desenhaCabecalhoCliente(PdfCanvas canvas) {
            try {
                ReportBase.drawText(canvas, 300.0f, 770.0f, this.reportData.getTradeDisplayName(), 1, 10, this.boldFont);
                ReportBase.drawText(canvas, 300.0f, 755.0f, VMApp.currentApp.getString(R.string.cep2) + " " + this.reportData.postalCode + " " + this.reportData.address + this.context.getString(R.string.nro) + this.reportData.addressNumber, 1, 8, this.regularFont);
                ReportBase.drawText(canvas, 300.0f, 740.0f, VMApp.currentApp.getString(R.string.bairro) + " " + this.reportData.district, 1, 8, this.regularFont);
                ReportBase.drawText(canvas, 300.0f, 725.0f, VMApp.currentApp.getString(R.string.cidade) + " " + this.reportData.city + " - " + this.reportData.stateId, 1, 8, this.regularFont);
                ReportBase.drawTextAt(canvas, 500.0f, 743.0f, this.pedido.getDisplayOrderNumber(), 8, this.boldFont);
                ReportBase.drawTextAt(canvas, 500.0f, 723.0f, this.pedido.orderDate.formatDate() + " " + this.pedido.orderTime, 8, this.boldFont);
                // Customer, charge and payment term are attached here when missing, because the
                // rows below read charge.label and paymentTerm.name directly.
                if (this.pedido.customer == null) {
                    this.pedido.customer = this.db.getEmpresa(this.pedido.companyId);
                }
                if (this.pedido.charge == null) {
                    this.pedido.charge = this.db.loadPaymentMethod(this.pedido.chargeId);
                }
                if (this.pedido.paymentTerm == null) {
                    this.pedido.paymentTerm = this.db.getPaymentConditionById(this.pedido.paymentTermId);
                }
                // The cursor is reset to a fixed 700, so the customer rows start at the same
                // height whatever was advanced earlier.
                this.cursorY = 700;
                ReportBase.drawTextAt(canvas, 20.0f, (float) advanceCursor(), this.context.getString(R.string.Cliente_dois_pontos), 8, this.regularFont);
                ReportBase.drawTextAt(canvas, 80.0f, (float) this.cursorY, this.pedido.getCustomer().razaoOrFantasia(), 10, this.boldFont);
                ReportBase.drawTextAt(canvas, 410.0f, (float) this.cursorY, this.context.getString(R.string.rel_forma_cob), 8, this.regularFont);
                ReportBase.drawTextAt(canvas, 470.0f, (float) this.cursorY, this.pedido.charge.label, 8, this.regularFont);
                ReportBase.drawTextAt(canvas, 20.0f, (float) advanceCursor(), this.context.getString(R.string.endereco1), 8, this.regularFont);
                ReportBase.drawTextAt(canvas, 80.0f, (float) this.cursorY, this.pedido.getCustomer().address + this.context.getString(R.string.n1) + this.pedido.getCustomer().addressNumber + this.context.getString(R.string.rel_bairro_head) + this.pedido.getCustomer().neighborhood, 8, this.regularFont);
                ReportBase.drawTextAt(canvas, 410.0f, (float) this.cursorY, this.context.getString(R.string.rel_cond_pagto), 8, this.regularFont);
                ReportBase.drawTextAt(canvas, 470.0f, (float) this.cursorY, this.pedido.paymentTerm.name, 8, this.regularFont);
                ReportBase.drawTextAt(canvas, 20.0f, (float) advanceCursor(), this.context.getString(R.string.cidade1), 8, this.regularFont);
                ReportBase.drawTextAt(canvas, 80.0f, (float) this.cursorY, this.pedido.getCustomer().cityName + " - " + this.pedido.getCustomer().stateCode, 8, this.regularFont);
                // Notes add a labelled block only when non-empty; the height measured from one
                // lineStep plus 1 above the cursor, with 80 and 560 as bounds, is passed to
                // consumeSpace.
                if (!TextUtils.isEmpty(this.pedido.notes)) {
                    ReportBase.drawTextAt(canvas, 20.0f, (float) advanceCursor(), this.context.getString(R.string.Observacoes_dois_pontos), 8, this.regularFont);
                    consumeSpace(measureTextHeight(canvas, 80.0f, (float) (this.cursorY + lineStep + 1), 560.0f, this.pedido.notes));
                }
                advanceCursor();
                advanceCursor();
                // tableY records the column-title line two advances after the last customer row;
                // desenharTotais draws the table box up to it.
                this.tableY = this.cursorY;
                ReportBase.drawTextAt(canvas, 22.0f, (float) this.tableY, this.context.getString(R.string.qtde), 8, this.boldFont);
                ReportBase.drawTextAt(canvas, 62.0f, (float) this.tableY, this.context.getString(R.string.rel_codigo), 8, this.boldFont);
                ReportBase.drawTextAt(canvas, 152.0f, (float) this.tableY, this.context.getString(R.string.produto), 8, this.boldFont);
                ReportBase.drawTextAt(canvas, 442.0f, (float) this.tableY, this.context.getString(R.string.vlr_unit), 8, this.boldFont);
                ReportBase.drawTextAt(canvas, 512.0f, (float) this.tableY, this.context.getString(R.string.vlr_total), 8, this.boldFont);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Full layout: lists the order's payment titles three per line in blocks 200 wide, under
         * column titles repeated at x 10, 210 and 410. Nothing is drawn when ativo is set, when
         * imprimir_parcelas_venda is off or when the order has no titles, and any Exception is
         * ignored.
         */
        public void desenharParcelas(PdfCanvas canvas) {
            if (!this.ativo) {
                try {
                    if (SettingsCache.getBoolean("imprimir_parcelas_venda", true)) {
                        ArrayList<PaymentTitle> list = this.db.loadTitulosByPedido(this.pedido.orderId);
                        if (list.size() != 0) {
                            ReportBase.drawText(canvas, 10.0f, (float) advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, this.fontSize, this.regularFont);
                            int x = advanceCursor();
                            desenharCabecalhoParc(canvas, 10, x);
                            desenharCabecalhoParc(canvas, 210, x);
                            desenharCabecalhoParc(canvas, 410, x);
                            int k = 0;
                            int y = 0;
                            for (int i = 0; i < list.size(); i++) {
                                // A new line starts at every third title: with 5 titles, the first
                                // line holds indices 0 to 2 and the second holds 3 and 4 at k 0
                                // and 1.
                                if (i % 3 == 0) {
                                    y = advanceCursor();
                                    k = 0;
                                }
                                PaymentTitle t2 = list.get(i);
                                // baseX here is k * 200, so the offsets 10, 90 and 180 fall
                                // exactly on the titles drawn at 10, 210 and 410 plus 0, 80 and
                                // 170.
                                int baseX = k * 200;
                                ReportBase.drawText(canvas, 10 + baseX, (float) y, t2.number, 0, this.fontSize, this.boldFont);
                                ReportBase.drawText(canvas, 90 + baseX, (float) y, t2.dueDate.formatDate(), 1, this.fontSize, this.boldFont);
                                ReportBase.drawText(canvas, baseX + 180, (float) y, PdfShareUtils.formatDecimal(t2.titleValue), 2, this.fontSize, this.boldFont);
                                k++;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Full-layout column titles between two dashed rules, at the x positions where
         * desenharItem draws values, including the barcode title at 320 only when imprimirCanhoto
         * is set, and a combined code/description title after the photo box in photo mode. The
         * titles are drawn regardless of the field flags that hide item values.
         */
        public void desenharCabecalhoTabela(PdfCanvas canvas) {
            try {
                ReportBase.drawText(canvas, 10.0f, (float) advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, this.fontSize, this.regularFont);
                int y = advanceCursor();
                if (this.usaMargemInferior) {
                    ReportBase.drawText(canvas, this.contadorLinhas + 15, (float) y, this.context.getString(R.string.rel_codigo) + "/" + this.context.getString(R.string.descricao), 0, this.fontSize, this.regularFont);
                } else {
                    ReportBase.drawText(canvas, 10.0f, (float) y, this.context.getString(R.string.rel_codigo), 0, this.fontSize, this.regularFont);
                    ReportBase.drawText(canvas, 65.0f, (float) y, this.context.getString(R.string.descricao), 0, this.fontSize, this.regularFont);
                }
                if (this.imprimirCanhoto) {
                    ReportBase.drawText(canvas, 320.0f, (float) y, VMApp.currentApp.getString(R.string.cod_barras), 2, this.fontSize, this.regularFont);
                }
                ReportBase.drawText(canvas, 340.0f, (float) y, this.context.getString(R.string.res_unid), 1, this.fontSize, this.regularFont);
                ReportBase.drawText(canvas, 410.0f, (float) y, this.context.getString(R.string.qtde), 2, this.fontSize, this.regularFont);
                ReportBase.drawText(canvas, 470.0f, (float) y, this.context.getString(R.string.vlr_unit), 2, this.fontSize, this.regularFont);
                ReportBase.drawText(canvas, 525.0f, (float) y, this.context.getString(R.string.desconto), 2, this.fontSize, this.regularFont);
                ReportBase.drawText(canvas, 580.0f, (float) y, this.context.getString(R.string.vlr_total), 2, this.fontSize, this.regularFont);
                ReportBase.drawText(canvas, 10.0f, (float) advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, this.fontSize, this.regularFont);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Draws the 130 by 40 box at x 430, y 720, split at y 740 and x 490 into four cells, and
         * puts the order-number and date labels in the left cells; desenhaCabecalhoCliente fills
         * the right cells at x 500.
         */
        public void desenhaNumeroPedido(PdfCanvas canvas) {
            try {
                canvas.setLineWidth(0.5f);
                canvas.rectangle(430.0f, 720.0f, 130.0f, 40.0f);
                canvas.moveTo(430.0f, 740.0f);
                canvas.lineTo(560.0f, 740.0f);
                canvas.moveTo(490.0f, 720.0f);
                canvas.lineTo(490.0f, 760.0f);
                canvas.stroke();
                ReportBase.drawTextAt(canvas, 435.0f, 743.0f, this.context.getString(R.string.pedido_n_3), 8, this.boldFont);
                ReportBase.drawTextAt(canvas, 435.0f, 723.0f, this.context.getString(R.string.data2), 8, this.boldFont);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Draws one block's number, due date and value titles at baseX, baseX + 80 and baseX + 170
         * on line y.
         */
        public void desenharCabecalhoParc(PdfCanvas canvas, int baseX, int y) {
            ReportBase.drawText(canvas, (float) baseX, (float) y, VMApp.currentApp.getString(R.string.numero), 0, this.fontSize, this.regularFont);
            ReportBase.drawText(canvas, (float) (baseX + 80), (float) y, VMApp.currentApp.getString(R.string.vencimento), 1, this.fontSize, this.regularFont);
            ReportBase.drawText(canvas, (float) (baseX + 170), (float) y, VMApp.currentApp.getString(R.string.valor1), 2, this.fontSize, this.regularFont);
        }
    }
