/*
 * Builds a printer-style delivery report by appending cells to one DataStream, which is created
 * with argument 8 and offset 30. Item lines and per-order summaries add to the running totals
 * itemCount and totalVolume. addHeader prints those totals, so it must be called after every order
 * and item has been added, or it shows partial sums. When License.isBlocked() was true at
 * construction, each item line is followed by three free-version lines. Methods that catch
 * exceptions only print them, so a failed section is skipped silently.
 */
package app.report;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CargaItem2;
import app.db.Company;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.SalesOrder;
import app.db.SalesRepSummary;
import app.db.CompanyProfile;
import app.db.License;
import app.engine.DataStream;
import app.ui2.PdfShareUtils;
import app.print.AmountLine;
import app.print.BlankLine;
import app.print.Celula;
import app.print.PrintRow;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ReportBuilder2 {

    public final DataStream printer;
    public final SalesRepSummary settings;
    /**
     * Its elements are cast to CargaItem2 in addHeader, and its size is printed as the number of
     * sales.
     */
    public final List items;
    public final boolean showWatermark;
    /**
     * itemCount is increased only by addItemsSummary, and totalVolume only by addItemLine.
     */
    public int itemCount = 0;
    public double totalVolume = 0;


    public ReportBuilder2(SalesRepSummary settings, List items) {
        this.printer = new DataStream(8);
        // addItemsSummary reads this offset as the starting column of its summary cell.
        this.printer.offset = 30;
        this.settings = settings;
        this.items = items;
        // Read once here, so a licence change after construction does not affect this report.
        this.showWatermark = License.isBlocked();
    }

    /**
     * The quantity is added to totalVolume before any cell is built. If a later step throws, for
     * example on a null product, the volume is still counted. The cells are quantity, unit,
     * reference and upper-cased description, with fixed-width spacers between them.
     */
    public final void addItemLine(OrderItem2 item) {
        DataStream printer = this.printer;
        try {
            this.totalVolume += item.quantity;
            PrintRow printRow = new PrintRow(printer);
            printRow.add(new AmountLine(0, item.quantity, 1, -1, null));
            printRow.add(new Celula(-1, 1, 0, "  ", null));
            printRow.add(new Celula(-1, 1, 0, item.product.unitId, null));
            printRow.add(new Celula(-1, 1, 0, "  ", null));
            printRow.add(new Celula(-1, 1, 0, item.product.reference, null));
            printRow.add(new Celula(-1, 1, 0, " ", null));
            printRow.add(new Celula(-1, 1, 0, item.product.description.toUpperCase(), null));
            if (this.showWatermark) {
                // Three identical free-version lines are added after every item while the
                // watermark is on.
                for (int i = 0; i < 3; i++) {
                    printer.addColumn(new Celula(0, 2, 0, VMApp.currentApp.getString(R.string.versao_free), null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This adds the order's item count to itemCount but leaves totalVolume alone, because
     * addItemLine already counts each quantity. The order's volume is summed locally, for this
     * line only. For example, quantities 2 and 1.5 give count 2 and volume 3.5. The "0.#####"
     * pattern keeps up to five decimals without trailing zeros, so 3.0 would print as 3.
     */
    public final void addItemsSummary(SalesOrder order) {
        DataStream printer = this.printer;
        this.itemCount += order.items.size();
        PrintRow printRow = new PrintRow(printer);
        int offset = printer.offset;
        Locale locale = Locale.US;
        String pattern = VMApp.currentApp.getString(R.string.d_itens_s_vols1);
        Integer count = order.items.size();
        Iterator it = order.items.iterator();
        double volume = 0.0d;
        while (it.hasNext()) {
            volume += ((OrderItem2) it.next()).quantity;
        }
        // Locale.US fixes how the count is formatted, whatever the device locale is.
        printRow.add(new Celula(offset, 3, 0, String.format(locale, pattern, count, PdfShareUtils.formatWithPattern("0.#####", volume)), null));
    }

    /**
     * This prints, in order: the sales count, itemCount, totalVolume, and the sum of order totals,
     * followed by the app name between blank lines.
     */
    public final void addHeader() {
        DataStream printer = this.printer;
        printer.addColumn(new BlankLine());
        String format = String.format(Locale.US, VMApp.currentApp.getString(R.string.d_vendas), new Object[]{Integer.valueOf(this.items.size())});
        int start = 0;
        int normal = 1;
        printer.addColumn(new Celula(0, 1, 0, format, null));
        printer.addColumn(new Celula(start, normal, start, String.format(Locale.US, VMApp.currentApp.getString(R.string.d_itens), new Object[]{Integer.valueOf(this.itemCount)}), null));
        printer.addColumn(new Celula(0, 1, 0, PdfShareUtils.formatWithPattern("0.#####", this.totalVolume) + " " + VMApp.currentApp.getString(R.string.vols), null));
        Iterator it = this.items.iterator();
        // Order totals are added as BigDecimal values built from each double, so no binary
        // rounding builds up across many orders before the sum goes back to double for currency
        // formatting.
        BigDecimal bigDecimal = BigDecimal.ZERO;
        while (it.hasNext()) {
            bigDecimal = bigDecimal.add(BigDecimal.valueOf(((CargaItem2) it.next()).order.totalValue));
        }
        printer.addColumn(new Celula(0, 1, 0, PdfShareUtils.formatCurrency(bigDecimal.doubleValue()), null));
        printer.addColumn(new BlankLine());
        printer.addColumn(new Celula(0, 2, 0, VMApp.getAppName(), null));
        printer.addColumn(new BlankLine());
    }

    /**
     * Before printing, this replaces a null customer, charge or payment term on the order with an
     * empty object. This changes the order itself, and it means the later field reads do not
     * throw.
     */
    public final void addOrderDetails(CargaItem2 cargaItem) {
        DataStream printer = this.printer;
        try {
            SalesOrder salesOrder = cargaItem.order;
            if (salesOrder.customer == null) {
                salesOrder.customer = new Company();
            }
            if (salesOrder.charge == null) {
                salesOrder.charge = new PaymentMethod();
            }
            if (salesOrder.paymentTerm == null) {
                salesOrder.paymentTerm = new PaymentTerms();
            }
            printer.addColumn(new BlankLine());
            // The title says pedido when isPendingOrder() is true and orcamento otherwise,
            // followed by the order number.
            printer.addColumn(new Celula(0, 2, 0, "<<<<< " + (salesOrder.isPendingOrder() ? VMApp.currentApp.getString(R.string.pedido1) : VMApp.currentApp.getString(R.string.orcamento1)) + ":" + salesOrder.orderNumber + " >>>>>>", null));
            printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.emissao1) + salesOrder.orderDate.toDateString() + " " + salesOrder.orderTime, null));
            printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.razao) + salesOrder.getCustomer().formattedId() + "-" + salesOrder.getCustomer().nameOrDefault(), null));
            // Tax id, phone, city and contact lines are printed only when their text is non-empty,
            // so customers with missing data get a shorter block.
            if (!TextUtils.isEmpty(salesOrder.getCustomer().cnpjCpf)) {
                printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.cnpj_cpf) + salesOrder.getCustomer().cnpjCpf, null));
            }
            if (!TextUtils.isEmpty(salesOrder.getCustomer().phone)) {
                printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.fone) + salesOrder.getCustomer().phone, null));
            }
            if (!TextUtils.isEmpty(salesOrder.getCustomer().cityName)) {
                printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.cidade1) + salesOrder.getCustomer().cityName + "/" + salesOrder.getCustomer().stateCode, null));
            }
            if (!TextUtils.isEmpty(salesOrder.getCustomer().buyerContact)) {
                printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.contato) + salesOrder.getCustomer().buyerContact, null));
            }
            printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.cobranca1) + salesOrder.charge.label, null));
            printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.cond_pagto) + salesOrder.paymentTerm.name, null));
            printer.addColumn(new Celula(0, 1, 0, String.format(VMApp.currentApp.getString(R.string.total_s), PdfShareUtils.formatCurrency(salesOrder.totalValue)), null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The labels use the same spacer cells ("  ", "  ", " ") in the same order as addItemLine, so
     * each header lines up over its item column. An empty cell is added after the row.
     */
    public final void addColumnHeaders() {
        DataStream printer = this.printer;
        PrintRow printRow = new PrintRow(printer);
        printRow.add(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.qtd), null));
        printRow.add(new Celula(-1, 1, 0, "  ", null));
        printRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.un1), null));
        printRow.add(new Celula(-1, 1, 0, "  ", null));
        printRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.codigo1), null));
        printRow.add(new Celula(-1, 1, 0, " ", null));
        printRow.add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.descricao2), null));
        printer.addColumn(new Celula());
    }

    /**
     * Prints the report title, then the settings description, then the current company name,
     * followed by seller, phone and email lines only when each is non-empty.
     */
    public final void addDeliveryReportHeader() {
        DataStream printer = this.printer;
        try {
            VMApp.currentApp.getApplicationContext();
            int color = PdfShareUtils.blueColor;
            CompanyProfile currentCompany = CompanyProfile.current();
            printer.addColumn(new Celula(0, 2, 0, VMApp.currentApp.getString(R.string.relatorio_de_entrega1), null));
            printer.addColumn(new Celula(0, 2, 0, this.settings.description, null));
            printer.addColumn(new Celula(0, 2, 0, currentCompany.name, null));
            if (!TextUtils.isEmpty(currentCompany.userName)) {
                printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.vend2) + currentCompany.userName, null));
            }
            if (!TextUtils.isEmpty(currentCompany.phone)) {
                printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.fone) + currentCompany.phone, null));
            }
            if (!TextUtils.isEmpty(currentCompany.email)) {
                printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.email) + currentCompany.email, null));
            }
            StringBuilder sb = new StringBuilder();
            sb.append(VMApp.currentApp.getString(R.string.data2));
            Date date = new Date();
            String dateText = "";
            // If formatting throws, dateText stays empty and the line prints only the label.
            if (date.getTime() != 0) {
                try {
                    dateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
                } catch (Exception unused) {
                }
            }
            sb.append(dateText);
            printer.addColumn(new Celula(0, 1, 0, sb.toString(), null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
