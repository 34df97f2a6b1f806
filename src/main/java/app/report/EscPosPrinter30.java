/*
 * Builds the receipt lines for one sales order into the inherited linhas stream, in a 30-column
 * layout or a 40-column layout with per-item discount columns. The constructor stores the column
 * count in linhas.offset, and every later method reads offset to pick the column positions from
 * columnPositions. montarLinhas drives the whole build: it loads and optionally sorts the order
 * items, then adds the company and order header, the item header, one block per item and finally
 * the totals. The header step fills in the order's customer, payment method and payment terms when
 * they are missing. addTotals reloads the pending titles and may call addInstallments twice, once
 * for the title list and once for the delivery stub.
 */
package app.report;

import android.app.Activity;
import android.support.v4.media.session.SharedHelpers;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.PriceGrade;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.engine.DataStream;
import app.print.AmountLine;
import app.print.BlankLine;
import app.print.Celula;
import app.print.CelulaMoeda;
import app.print.PrintRow;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

@SuppressWarnings("nls")
public final class EscPosPrinter30 extends ReceiptTemplate {

    /**
     * Maps a column count to the start columns of the item row cells. For 30 the cells are
     * quantity 0, unit 7, unit price 20 and total 30. For 40 they are quantity 0, unit 6, unit
     * price 17, discount percent 23, discount value 30 and total 40. The last entry of each array
     * equals the column count itself.
     */
    public final Hashtable<Integer, int[]> columnPositions = new Hashtable<Integer, int[]>();

    /**
     * The map is filled before the count is checked, and only 30 or 40 pass the check. So
     * columnPositions.get(lines.offset) finds an array for any instance that was built, as long as
     * offset is left unchanged.
     */
    public EscPosPrinter30(Activity activity, SalesOrder venda, DatabaseHelper db, final int columnCount) {
        columnPositions.put(30, new int[]{0, 7, 20, 30});
        columnPositions.put(40, new int[]{0, 6, 17, 23, 30, 40});

        if (columnCount != 30 && columnCount != 40) {
            throw new AssertionError("Numero de colunas nao tratado.");
        }

        // Se a quandiade de colunas foi alterado, ajusta
        // os offsets das colunas do printer.
        DataStream lines = this.linhas;
        // Every layout choice and column lookup in this class reads this offset, including the
        // item header/row choice and the right-hand cells of the totals.
        lines.offset = columnCount;

        this.venda = venda;
        this.db = db;
        this.activity = activity;
    }

    /**
     * The outer try stops the whole build on the first uncaught exception. Rows already added stay
     * in linhas, so the receipt can end partway through.
     */
    @Override
    public final void montarLinhas() {
        final DataStream lines = this.linhas;

        try {

            // Carrega os itens do pedido.
            final ArrayList<OrderItem2> items = db.loadOrderItems(venda.orderId);
            SharedHelpers.i(items);

            // Atualiza os objetos de produtos dos itens.
            for (final OrderItem2 item : items) {

                // Carrega dados do produto.
                if (item.product == null) {
                    // Products are fetched only when the item does not already carry one. If the
                    // load returns null, the grade lookup below is skipped, but the item printers
                    // still read item.product.
                    item.product = db.loadProduto(item.materialId);
                }

                // Carrega as grades de preco vinculadas ao item.
                if ((item.product != null) && item.product.isSold()) {
                    // Grades are loaded only for products where isSold() is true. Otherwise
                    // item.grades keeps whatever it held, and the grade line below prints only
                    // when that list is non-empty.
                    item.grades = db.listPedidoGrades(item.itemId);
                }

            }

            // Ordena os items do pedido.
            final int sortOrder = PdfShareUtils.getOrdenacaoItems();
            // Sort order values of 0 or 1 leave the items in the order loadOrderItems returned
            // them. Higher values sort them with TransactionComparator.
            if (sortOrder > 1) {
                Collections.sort(items, new TransactionComparator(sortOrder, 5));
            }

            // The header runs before the item header, so the order's customer, payment method and
            // payment terms are filled in on venda before addTotals reads them.
            addCompanyHeader();

            // Cabecalho dos itens do pedido.
            if (lines.offset == 30) {
                // The 30-column layout has no discount columns. With 40 columns the header also
                // labels percent and value discount columns, matching addDiscountItem.
                addSimpleItemsHeader();
            } else {
                addDiscountItemsHeader();
            }

            // Imprime os items do pedido.

            for (final OrderItem2 item : items) {

                // Imprime o item
                if (lines.offset == 30) {
                    // Each item printer ends with its own blank separator line, so the grade line
                    // added below lands after that separator, not directly under the item's
                    // values.
                    addSimpleItem(item);
                } else {
                    addDiscountItem(item);
                }

                // Imprime as grades de venda
                if (item.grades != null && item.grades.size() > 0) {
                    try {

                        // Formata a string da grade de venda
                        final String grade = PriceGrade.formatItems(item.grades);

                        // A formatting failure only drops this item's grade line. The loop goes on
                        // to the next item.
                        lines.addColumn(new Celula(0, 1, 0, grade, null));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Totals run only if no exception escaped the steps above, because they share the
            // outer try.
            addTotals();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linha de item sem colunas de desconto.
     */
    public final void addSimpleItem(final OrderItem2 item) {
        // Adds up to five rows: code and description, an optional note, an optional internal note,
        // the quantity and price row, and an optional discount row, then a blank separator.
        final DataStream lines = this.linhas;

        // An exception here skips the rest of this item and is only printed. Rows added before it
        // stay, and montarLinhas moves on to the next item.
        try {

            // Calcula o total de descontos do item.
            final double discountValue = item.discountValue + item.overallDiscountValue;

            // Linhas de codigo e descricao do produto.
            PrintRow row = new PrintRow(lines);

            // The same field flag decides whether the item header shows the code column, so
            // headings and rows stay aligned. When it is set, the reference and a space come
            // before the description in the same row.
            if (SalesUtils.isBluetoothFieldEnabled(51)) {
                String references = item.product.reference;

                row.add(new Celula(-1, 1, 0, references, null));

                row.add(new Celula(-1, 1, 0, " ", null));
            }

            // A null description or product throws here and skips the rest of this item.
            String description = item.product.description.toUpperCase();

            row.add(new Celula(-1, 1, 0, description, "DESCRICAO"));

            // Each enabled note starts a fresh PrintRow, so the note prints on its own row below
            // the description. Notes that are empty after trimming are skipped.
            if (SalesUtils.isBluetoothFieldEnabled(60) && !TextUtils.isEmpty(item.note.trim())) {
                row = new PrintRow(lines);

                String note = item.note.toUpperCase();
                row.add(new Celula(-1, 1, 0, note, null));
            }

            if (SalesUtils.isBluetoothFieldEnabled(61) && !TextUtils.isEmpty(item.internalNote.trim())) {
                row = new PrintRow(lines);
                String internalNote = item.internalNote.toUpperCase();
                row.add(new Celula(-1, 1, 0, internalNote, "OBS_INTERNA_ITEM"));
            }

            // Linha de quantidade, unidade, vl. unitario e vl. total.
            row = new PrintRow(lines);

            // Qtde
            double qty = item.quantity;
            // The positions come from columnPositions for the current offset. For 30 columns that
            // puts quantity at 0, unit at 7, unit price at 20 and total at 30, matching
            // addSimpleItemsHeader.
            row.add(new AmountLine(columnPositions.get(lines.offset)[0], qty, 1, -1, "QTDE"));

            // Un
            String measurement = item.product.unitId;
            row.add(new Celula(columnPositions.get(lines.offset)[1], 1, 0, measurement, "UNIDADE"));

            // Vl. Unit.
            double priceWithDiscounts = item.unitPrice;
            row.add(new AmountLine(columnPositions.get(lines.offset)[2], priceWithDiscounts, 3, colunas, "VLR_UNIT"));

            // Vl. Total.
            double totalValue = item.totalValue;
            row.add(new AmountLine(columnPositions.get(lines.offset)[3], totalValue, 3, 2, "VLR_TOTAL"));

            // Linha de desconto.
            if (discountValue > 0) {
                // This layout has no discount column, so any item or overall discount shows on its
                // own row. For example, an item discount of 1.50 plus an overall share of 0.50
                // gives a 2.00 discount row. A total of zero or less adds no row.
                row = new PrintRow(lines);

                // Desc de
                String discountText = VMApp.appContext.getString(R.string.desc1);
                row.add(new Celula(-1, 1, 0, discountText, null));

                // Total do desconto
                row.add(new AmountLine(-1, discountValue, 1, 2, null));
            }

            // Linha em branco para separar os items.
            this.linhas.addColumn(new Celula(0, 1, 0, " ", null));

        } catch (Exception e) {
            // Only printed. Rows added before the failure stay, and the caller goes on to the
            // grade line and the next item.
            e.printStackTrace();
        }
    }

    /**
     * Printa o item do pedido aplicando descontos individuais de CADA item.
     */
    public final void addDiscountItem(final OrderItem2 item) {
        // Same row structure as addSimpleItem, except that the discount goes into columns on the
        // quantity row rather than onto a row of its own.
        final DataStream lines = this.linhas;

        // An exception here skips the rest of this item, including its blank separator. It is only
        // printed, and montarLinhas moves on.
        try {

            // Calcula o total de descontos do item.
            final double discountValue = item.discountValue;

            // Linhas de codigo e descricao do produto.
            PrintRow row = new PrintRow(lines);

            // Matches the code column check in addDiscountItemsHeader, so the heading and the
            // values appear together or not at all.
            if (SalesUtils.isBluetoothFieldEnabled(51)) {
                String references = item.product.reference;

                row.add(new Celula(-1, 1, 0, references, null));

                row.add(new Celula(-1, 1, 0, " ", null));
            }

            String description = item.product.description.toUpperCase();

            row.add(new Celula(-1, 1, 0, description, "DESCRICAO"));

            if (SalesUtils.isBluetoothFieldEnabled(60) && !TextUtils.isEmpty(item.note.trim())) {
                row = new PrintRow(lines);

                String note = item.note.toUpperCase();

                row.add(new Celula(-1, 1, 0, note, null));
            }

            if (SalesUtils.isBluetoothFieldEnabled(61) && !TextUtils.isEmpty(item.internalNote.trim())) {
                row = new PrintRow(lines);
                String internalNote = item.internalNote.toUpperCase();
                row.add(new Celula(-1, 1, 0, internalNote, "OBS_INTERNA_ITEM"));
            }

            // Linha de quantidade, unidade, vl. unitario e vl. total.
            row = new PrintRow(lines);

            // Qtde
            double qty = item.quantity;
            // With 40 columns the positions are 0, 6, 17, 23, 30 and 40, the same ones
            // addDiscountItemsHeader uses for its headings.
            row.add(new AmountLine(columnPositions.get(lines.offset)[0], qty, 1, -1, "QTDE"));

            // Un de medida
            String measurement = item.product.unitId;
            row.add(new Celula(columnPositions.get(lines.offset)[1], 1, 0, measurement, "UNIDADE"));

            // Vl. Unit.
            double priceWithDiscounts = item.unitPrice;
            row.add(new AmountLine(columnPositions.get(lines.offset)[2], priceWithDiscounts, 3, colunas, "VLR_UNIT"));

            // % Desconto
            if (discountValue > 0) {
                // Unlike addSimpleItem, only the item's own discountValue is tested and shown
                // here. The overall discount share is not added in.
                double discountPerc = item.discountPct;
                row.add(new AmountLine(columnPositions.get(lines.offset)[3], discountPerc, 3, 2, "PERC_DESC"));
                // The percent sign cell is added right after the percentage and before the
                // discount value. When there is no discount, neither cell is added, but the header
                // still labels positions 23 and 30.
                row.add(new Celula(-1, 1, 0, "%", null));

                // Vl. Desconto
                row.add(new AmountLine(columnPositions.get(lines.offset)[4], discountValue, 3, 2, "VLR_DESC"));
            }

            // Vl. Total.
            double totalValue = item.totalValue;
            // The total always goes in the last position, whether or not the discount cells were
            // added.
            row.add(new AmountLine(columnPositions.get(lines.offset)[5], totalValue, 3, 2, "VLR_TOTAL"));

            // Linha em branco para separar os items.
            this.linhas.addColumn(new Celula(0, 1, 0, " ", null));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linhas de totais do pedido.
     */
    @SuppressWarnings({"cast", "boxing"})
    public final void addTotals() {

        // Adds, in order: item count and subtotal, volumes, general discount, freight, order
        // total, notes, installments, open balance, footer, app name and the optional delivery
        // stub.
        final DataStream lines = this.linhas;

        // The empty cell puts a spacer row between the last item and the totals.
        lines.addColumn(new Celula());

        String itemsQtyStr = VMApp.getPluralString(R.plurals.qtde_itens, SharedHelpers.z(), SharedHelpers.z());
        // Both cells go in one addColumns call, so the item count and the subtotal share a row.
        lines.addColumns(new Celula(0, 1, 0, itemsQtyStr, "QTDE_ITENS"), new Celula(lines.offset, 3, 10, VMApp.appContext.getString(R.string.subtotal)
                + PdfShareUtils.formatCurrency(venda.grossValue), "VLR_SUB_TOTAL"));

        // The pattern keeps up to five decimals and drops trailing zeros. For example, 2.5 prints
        // as "2.5" and 3.0 prints as "3".
        final String pktWgt = PdfShareUtils.formatWithPattern("0.#####", SharedHelpers.D());

        lines.addColumns(new Celula(0, 1, 0, pktWgt + " " + VMApp.appContext.getString(R.string.vols), "VOLUMES"));

        // The percentage uses "#0.##", so 5.5 prints as "5.5" and 10 prints as "10". The value
        // uses the currency formatter.
        final String discountText = String.format(VMApp.appContext.getString(R.string.desc_s_s_s), PdfShareUtils.formatWithPattern("#0.##", venda.discountPercent),
                PdfShareUtils.formatCurrency(venda.discountValue));
        lines.addColumns(new Celula(lines.offset, 3, 0, discountText, "VLR_DESC_GERAL"));

        final String freightText = String.format(VMApp.appContext.getString(R.string.frete_s), PdfShareUtils.formatCurrency(venda.freightValue));
        lines.addColumns(new Celula(lines.offset, 3, 0, freightText, "VLR_FRETE"));

        final String transactionTotal = String.format(VMApp.appContext.getString(R.string.total_s), PdfShareUtils.formatCurrency(venda.totalValue));
        lines.addColumns(new Celula(lines.offset, 3, 0, transactionTotal, "VLR_VENDA"));

        lines.addColumn(new BlankLine());

        // Observacees do pedido.
        if (!TextUtils.isEmpty(venda.notes)) {
            // The notes line is skipped when the notes are null or empty.
            final String notes = String.format(VMApp.appContext.getString(R.string.obs_s1), venda.notes);

            lines.addColumn(new Celula(0, 1, 0, notes, "OBS_DO_PEDIDO"));
        }

        // Parcelas do titulo.
        if (this.imprimirParcelas && venda.isPendingOrder()) {
            {
                // The title list is cleared and then replaced with a fresh load from the database,
                // so the installments reflect the titles stored now rather than a list from an
                // earlier build.
                if (venda.pendingItems != null) {
                    venda.pendingItems.clear();
                }
                venda.pendingItems = db.loadTitulosByPedido(venda.orderId);
            }
            // Passing false adds the title count line and a blank line after the table, which the
            // stub call leaves out.
            addInstallments(venda, false);
        }

        // O valor total dos debitos desse cliente.
        if (this.exibirTotalAberto && venda.isPendingOrder()) {

            // An open balance of exactly zero prints the "no open values" message instead of a
            // currency amount.
            final double totalOpen = new CustomerBalanceReport(0).getOpenBalance(venda.companyId);

            if (totalOpen == 0) {
                final String openBalText = VMApp.appContext.getString(R.string.sem_valores_em_aberto1);
                lines.addColumn(new Celula(0, 2, 0, openBalText, null));
            } else {
                final String openBalText = String.format(VMApp.appContext.getString(R.string.total_em_aberto_s1), PdfShareUtils.formatCurrency(totalOpen));

                lines.addColumn(new Celula(0, 2, 0, openBalText, null));
            }
        }

        lines.addColumn(new BlankLine());

        // Uses the stored footer setting when there is one, and otherwise the default thank-you
        // string.
        final String receiptFooterText = SettingsCache.getSetting("texto_rodape_impressao_bluetooth", VMApp.appContext.getString(R.string.obg_pela_preferencia));
        lines.addColumn(new Celula(0, 2, 0, receiptFooterText, null));

        final String appT = VMApp.getAppName();
        lines.addColumn(new Celula(0, 2, 0, appT, null));

        lines.addColumn(new BlankLine());

        // Canhoto de entrega.
        if (this.imprimirCanhoto) {
            // Delivery stub: an empty spacer, then the document type and number with the total on
            // the same row, installments, customer, delivery date and a signature line.
            lines.addColumn(new Celula());

            // Tipo de documento e numero.
            PrintRow row = new PrintRow(lines);

            // Pending orders are labelled as orders and all others as quotes. The same choice
            // decides below whether installments are printed.
            String text = (venda.isPendingOrder() ? VMApp.appContext.getString(R.string.pedido1) : VMApp.appContext.getString(R.string.orcamento1)) + ":" + venda.getDisplayOrderNumber();
            row.add(new Celula(0, 1, 0, text, null));

            row.add(new CelulaMoeda(lines.offset, venda.totalValue, 3, 2, null));

            // Parcelas do titulo.
            if (venda.isPendingOrder()) {
                // The stub prints the title table from venda.pendingItems as it is now. That list
                // is reloaded above only when imprimirParcelas is set.
                addInstallments(venda, true);
            }

            // Cliente.
            text = String.format(VMApp.appContext.getString(R.string.cliente_s_s1), venda.getCustomer().formattedId(), venda.getCustomer().name);
            lines.addColumn(new Celula(0, 1, 0, text, null));

            // Entrega.
            text = VMApp.appContext.getString(R.string.entrega1) + venda.deliveryDate.format() + " " + venda.deliveryTime;
            lines.addColumn(new Celula(0, 1, 0, text, null));

            // Linha de assinatura.
            text = VMApp.appContext.getString(R.string.x) + PdfShareUtils.repeat(25, "_");
            // The signature line is the label followed by 25 underscores.
            lines.addColumn(new Celula(0, 2, 0, text, null));

            // Legenda da assinatura
            text = VMApp.appContext.getString(R.string.assinatura_do_cliente2);
            lines.addColumn(new Celula(0, 2, 0, text, null));
        }
    }

    /**
     * Cabecalho do pedido.
     */
    @SuppressWarnings("boxing")
    public final void addCompanyHeader() {

        final DataStream lines = this.linhas;

        // An exception stops only the header. montarLinhas still goes on to the item header and
        // the items.
        try {
            final CompanyProfile repr = CompanyProfile.current();

            // Each missing reference is loaded by id, with an empty object as the fallback. Later
            // reads such as charge.label and paymentTerm.name then find an object even when the id
            // matches nothing.
            if (venda.customer == null) {
                venda.customer = db.getEmpresa(venda.companyId);
                if (venda.customer == null) {
                    venda.customer = new Company();
                }
            }

            if (venda.charge == null) {
                venda.charge = db.loadPaymentMethod(venda.chargeId);
                if (venda.charge == null) {
                    venda.charge = new PaymentMethod();
                }
            }

            if (venda.paymentTerm == null) {
                venda.paymentTerm = db.getPaymentConditionById(venda.paymentTermId);
                if (venda.paymentTerm == null) {
                    venda.paymentTerm = new PaymentTerms();
                }
            }

            // Dados do representante
            String text = repr.name;
            // The representative lines use addColumns with a field key and have no emptiness
            // checks, unlike the customer lines below.
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_RAZAO"));

            text = repr.tradeName;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_FANTASIA"));

            text = repr.docType + " " + repr.taxId;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_CNPJ_CPF"));

            text = VMApp.appContext.getString(R.string.insc__estadual) + " " + repr.stateRegistration;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_INSC_ESTADUAL"));

            text = VMApp.appContext.getString(R.string.email) + repr.email;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_EMAIL"));

            text = VMApp.appContext.getString(R.string.fone) + repr.phone;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_FONE"));

            text = repr.phone2;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_FONE2"));

            text = VMApp.appContext.getString(R.string.endereco1) + repr.fullAddress();
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_ENDERECO"));

            text = repr.website;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_SITE"));

            text = repr.qrCodeText;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_TEXTO_QRCODE"));

            text = repr.notes;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_OBS"));

            // Data que o pedido foi impresso.
            final String printDateLabel = VMApp.appContext.getString(R.string.data2);
            // The date shown is when the receipt was built, not when the order was placed.
            final Date printDate = new Date();
            String printDateText = "";
            if (printDate.getTime() != 0) {
                try {
                    printDateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", printDate).toString();
                } catch (Exception e) {
                    // Sem data formatada, a linha sai apenas com o rotulo.
                }
            }
            // If the date could not be formatted, the line holds only the label.
            text = printDateLabel + printDateText;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_DATA_IMPRESSO"));

            // Linha com o nome do usuario (representante)
            String user = repr.userName;
            // A non-zero seller id replaces the representative's user name with the seller's full
            // name. The line is added only when the chosen name is non-empty.
            if (venda.sellerId != 0) {
                user = venda.getSeller().getFullName();
            }
            if (!TextUtils.isEmpty(user)) {
                user = VMApp.appContext.getString(R.string.vend2) + user;
                lines.addColumn(new Celula(0, 1, 0, user, null));
            }

            // Numero do pedido.
            lines.addColumn(new Celula());

            // The label depends on whether the order is pending or a quote. The number comes from
            // getDisplayOrderNumber.
            text = (venda.isPendingOrder() ? VMApp.appContext.getString(R.string.pedido2) : VMApp.appContext.getString(R.string.orcamento4)) + venda.getDisplayOrderNumber();
            lines.addColumn(new Celula(0, 1, 0, text, null));

            // Data de emissao.
            text = VMApp.appContext.getString(R.string.emissao1) + venda.orderDate.format() + " " + venda.orderTime;
            lines.addColumn(new Celula(0, 1, 0, text, null));

            // Entrega.
            if (!venda.deliveryDate.isEmpty()) {
                // The delivery line appears only when a delivery date is set. The stub in
                // addTotals prints delivery without this check.
                text = VMApp.appContext.getString(R.string.entrega1) + venda.deliveryDate.format() + " " + venda.deliveryTime;
                lines.addColumn(new Celula(0, 1, 0, text, null));
            }

            // Dados do cliente
            // Razao social.
            text = VMApp.appContext.getString(R.string.razao) + String.format(VMApp.appContext.getString(R.string.s_s3), venda.getCustomer().formattedId(), venda.getCustomer().name);
            // Each customer line below is added only when its field is non-empty. The address
            // check tests address but prints fullAddress().
            lines.addColumn(new Celula(0, 1, 0, text, null));

            // CNPJ / CPF.
            if (!TextUtils.isEmpty(this.venda.getCustomer().cnpjCpf)) {
                text = VMApp.appContext.getString(R.string.cnpj_cpf) + venda.getCustomer().cnpjCpf;
                lines.addColumn(new Celula(0, 1, 0, text, null));
            }

            // Telefone.
            if (!TextUtils.isEmpty(this.venda.getCustomer().phone)) {
                text = VMApp.appContext.getString(R.string.fone) + venda.getCustomer().phone;
                lines.addColumn(new Celula(0, 1, 0, text, null));
            }

            // Endereco.
            if (!TextUtils.isEmpty(this.venda.getCustomer().address)) {
                text = VMApp.appContext.getString(R.string.endereco1) + venda.getCustomer().fullAddress();
                lines.addColumn(new Celula(0, 1, 0, text, null));
            }

            // Nome do contato.
            if (!TextUtils.isEmpty(this.venda.getCustomer().buyerContact)) {
                text = VMApp.appContext.getString(R.string.contato) + venda.getCustomer().buyerContact;
                lines.addColumn(new Celula(0, 1, 0, text, null));
            }

            // Forma de cobranca.
            text = VMApp.appContext.getString(R.string.rel_forma_cob) + this.venda.charge.label;
            // The fallback objects set above keep these two reads from hitting a null payment
            // method or payment term.
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_FORMA_COB"));

            // Condicao de pagamento.
            text = VMApp.appContext.getString(R.string.cond_pagto) + venda.paymentTerm.name;
            lines.addColumns(new Celula(0, 1, 0, text, "REPR_COND_PAGTO"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Imprime o cabecalho dos itens.
     */
    public final void addSimpleItemsHeader() {

        // The header has three parts: an empty spacer, the code and description row, then the
        // column headings row, and a closing spacer.
        final DataStream lines = this.linhas;

        lines.addColumn(new Celula());

        // Cod. e Descricao
        PrintRow row = new PrintRow(lines);

        // The same flag decides the code column in addSimpleItem, so the heading and the values
        // line up.
        if (SalesUtils.isBluetoothFieldEnabled(51)) {
            row.add(new Celula(0, 1, 0, VMApp.appContext.getString(R.string.codigo1), null));

            row.add(new Celula(0, 1, 0, " ", null));
        }

        row.add(new Celula(0, 1, 0, VMApp.appContext.getString(R.string.descricao2), "DESCRICAO"));

        // Qtd, Medida, Vl. Unit. e Vl. Total
        row = new PrintRow(lines);

        // The headings use the same positions as the values in addSimpleItem, taken from
        // columnPositions for the current offset.
        row.add(new Celula(columnPositions.get(lines.offset)[0], 1, 0, VMApp.appContext.getString(R.string.qtd), "QTDE"));

        row.add(new Celula(columnPositions.get(lines.offset)[1], 1, 0, VMApp.appContext.getString(R.string.un1), "UNIDADE"));

        row.add(new Celula(columnPositions.get(lines.offset)[2], 3, 0, VMApp.appContext.getString(R.string.vl_unit), "VLR_UNIT"));

        row.add(new Celula(columnPositions.get(lines.offset)[3], 3, 0, VMApp.appContext.getString(R.string.total3), "VLR_TOTAL"));

        lines.addColumn(new Celula());
    }

    /**
     * Imprime o cabecalho dos itenes quando os descontos sao aplicados em cada item.
     */
    public final void addDiscountItemsHeader() {

        // Same structure as addSimpleItemsHeader, with two more headings for discount percent and
        // discount value.
        final DataStream lines = this.linhas;

        lines.addColumn(new Celula());

        // Cod. e Descricao
        PrintRow row = new PrintRow(lines);

        if (SalesUtils.isBluetoothFieldEnabled(51)) {
            row.add(new Celula(0, 1, 0, VMApp.appContext.getString(R.string.codigo1), null));

            row.add(new Celula(0, 1, 0, " ", null));
        }

        row.add(new Celula(0, 1, 0, VMApp.appContext.getString(R.string.descricao2), "DESCRICAO"));

        // Qtd, Medida, Vl. Unit. e Vl. Total
        row = new PrintRow(lines);

        // Six positions are read here, so this header works only with the 40-column array.
        // montarLinhas calls it only when offset is not 30.
        row.add(new Celula(columnPositions.get(lines.offset)[0], 1, 0, VMApp.appContext.getString(R.string.qtd), "QTDE"));

        row.add(new Celula(columnPositions.get(lines.offset)[1], 1, 0, VMApp.appContext.getString(R.string.un1), "UNIDADE"));

        row.add(new Celula(columnPositions.get(lines.offset)[2], 3, 0, VMApp.appContext.getString(R.string.vl_unit), "VLR_UNIT"));

        // The headings at positions 23 and 30 sit over the cells addDiscountItem adds only for
        // discounted items.
        row.add(new Celula(columnPositions.get(lines.offset)[3], 3, 0, VMApp.appContext.getString(R.string.desc3), "PERC_DESC"));

        row.add(new Celula(columnPositions.get(lines.offset)[4], 3, 0, VMApp.appContext.getString(R.string.desc2), "VLR_DESC"));

        row.add(new Celula(columnPositions.get(lines.offset)[5], 3, 0, VMApp.appContext.getString(R.string.total3), "VLR_TOTAL"));

        lines.addColumn(new Celula());
    }

    /**
     * Adiciona as colunas com os dados das parcelas pendentes.
     */
    public final void addInstallments(final SalesOrder venda, final boolean canhoto) {

        // Requires venda.pendingItems to be set, and each element must be a PaymentTitle.
        // Otherwise the exception reaches the outer catch in montarLinhas and ends the build.
        final DataStream lines = this.linhas;

        if (!canhoto) {

            // Locale.US keeps the count in ASCII digits whatever the device locale. The stub call
            // leaves out this line.
            final String titlesText = String.format(Locale.US, VMApp.appContext.getString(R.string.d_titulo_s), venda.pendingItems.size());
            lines.addColumn(new Celula(0, 2, 0, titlesText, null));
        }

        // The table uses three columns: number at 0, due date at 10 and value at the full width
        // held in offset.
        final int[] setupColunas = new int[]{0, 10, lines.offset};

        {
            final PrintRow row = new PrintRow(lines);
            row.add(new Celula(setupColunas[0], 1, 0, VMApp.appContext.getString(R.string.numero), null));
            row.add(new Celula(setupColunas[1], 1, 0, VMApp.appContext.getString(R.string.vencimento), null));
            row.add(new Celula(setupColunas[2], 3, 0, VMApp.appContext.getString(R.string.valor1), null));
        }

        // The loop adds up title values and remaining balances. The payment summary below is
        // computed from these two totals.
        double totalTitulos = 0d;
        double totalSaldo = 0d;
        for (int i = 0; i < venda.pendingItems.size(); i++) {
            // The cast assumes the list holds only PaymentTitle objects, as loadTitulosByPedido
            // fills it in addTotals.
            final PaymentTitle title = (PaymentTitle) venda.pendingItems.get(i);

            final PrintRow row = new PrintRow(lines);
            row.add(new Celula(setupColunas[0], 1, 0, title.number, null));
            row.add(new Celula(setupColunas[1], 1, 0, title.dueDate.format(), null));
            row.add(new AmountLine(setupColunas[2], title.titleValue, 3, 2, null));

            // The printed row shows only titleValue. The balance is used only for the summary
            // below.
            totalTitulos += title.titleValue;
            totalSaldo += title.balance;
        }

        // The blank line after the table is printed only for the full listing, not for the stub.
        if (!canhoto) {
            lines.addColumn(new BlankLine());
        }

        // The difference is the amount already paid. For example, titles of 100 and 50 with
        // balances of 100 and 20 give 150 − 120 = 30 paid, with 120 still due.
        final double dif = totalTitulos - totalSaldo;

        // A difference of exactly zero means nothing was paid, which prints "no payments". An
        // empty title list also gives zero.
        if (dif != 0) {
            final String paidText = String.format(VMApp.appContext.getString(R.string.valor_pago_s), PdfShareUtils.formatCurrency(dif));
            lines.addColumn(new Celula(0, 2, 0, paidText, null));
            // The balance line is added only when something is still due. If every title is
            // settled, for example totals of 150 and 0, only the paid amount of 150 prints.
            if (totalSaldo > 0) {
                final String balanceText = VMApp.appContext.getString(R.string.valor_saldo_s, PdfShareUtils.formatCurrency(totalSaldo));
                lines.addColumn(new Celula(0, 2, 0, balanceText, null));
            }
        } else {
            final String noPaymentsText = VMApp.appContext.getString(R.string.sem_pagamentos);
            lines.addColumn(new Celula(0, 2, 0, noPaymentsText, null));
        }
    }
}
