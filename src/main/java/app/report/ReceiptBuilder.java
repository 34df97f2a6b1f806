/*
 * Lays out a plain-text payment report into a DataStream and returns it wrapped in triple
 * backticks. A caller builds it with a map from Company to a list of entries and calls print. That
 * method writes the company header, the date, the column headings, one block per company and the
 * totals, in that order, and asFormattedCode then reads the result. The kind field picks between
 * open titles (kind 0, lists of PaymentTitle) and receipts (any other kind, lists of Settlement),
 * and the map's lists must hold the type that kind expects.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.License;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.engine.DataStream;
import app.ui2.PdfShareUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.print.AmountLine;
import app.print.BlankLine;
import app.print.Celula;
import app.print.PrintRow;
import app.sql.SqlUtils;

public final class ReceiptBuilder {
    /**
     * The constructor takes a LinkedHashMap, so companies print in the order the caller inserted
     * them.
     */
    public final Map groups;
    /**
     * Read once from License.isBlocked at construction. When true, every printed row is followed
     * by three free-version notice lines.
     */
    public final boolean freeVersion;
    public final DataStream printer;
    public final String title;
    public final int kind;

    /**
     * Constrói um recibo de pagamento a partir de agrupamentos de títulos.
     *
     * @param grouped mapa de empresa → lista de títulos
     * @param reportTitle título do relatório impresso no cabeçalho
     * @param kind 0 imprime títulos com vencimento e saldo; outro valor imprime recebimentos
     */
    public ReceiptBuilder(LinkedHashMap grouped, String reportTitle, int kind) {
        this.kind = kind;
        // Every method appends to this stream. Offset 28 is the position of the last cell in every
        // heading, detail and total row, so changing it moves that column in all of them.
        printer = new DataStream(8);
        printer.offset = 28;
        groups = grouped;
        title = reportTitle;
        freeVersion = License.isBlocked();
    }

    /**
     * Returns the complete receipt content as a code block.
     *
     * @return StringBuilder wrapped in "```"
     */
    public StringBuilder asFormattedCode() {
        // Both kinds produce the same output: the lines from toLines appended one after another
        // between an opening and a closing fence. Call this after print, because the stream is
        // only filled there.
        switch (kind) {
            case 1: {
                StringBuilder buffer = SqlUtils.newBuilder("```");
                ArrayList<String> lines = printer.toLines();
                for (String line : lines) {
                    buffer.append(line);
                }
                return buffer.append("```");
            }
            default: {
                StringBuilder buffer = SqlUtils.newBuilder("```");
                ArrayList<String> lines = printer.toLines();
                for (String line : lines) {
                    buffer.append(line);
                }
                return buffer.append("```");
            }
        }
    }


    /**
     * Writes an empty separator cell, a client label row and then the headings row. Kind 0 uses
     * the vencimento1 and saldo1 strings, and other kinds use data1 and valor3. The positions 10
     * and printer.offset match the date and amount cells of the detail rows.
     */
    public void printColumns() {
        switch (this.kind) {
            case 0: {
                printer.addColumn(new Celula());
                new PrintRow(printer).add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.cliente3), null));
                PrintRow header = new PrintRow(printer);
                header.add(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.parcela1), null));
                header.add(new Celula(10, 1, 0, VMApp.currentApp.getString(R.string.vencimento1), null));
                header.add(new Celula(printer.offset, 3, 0, VMApp.currentApp.getString(R.string.saldo1), null));
                return;
            }
            default: {
                printer.addColumn(new Celula());
                new PrintRow(printer).add(new Celula(-1, 1, 0, VMApp.currentApp.getString(R.string.cliente3), null));
                PrintRow header = new PrintRow(printer);
                header.add(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.parcela1), null));
                header.add(new Celula(10, 1, 0, VMApp.currentApp.getString(R.string.data1), null));
                header.add(new Celula(printer.offset, 3, 0, VMApp.currentApp.getString(R.string.valor3), null));
                return;
            }
        }
    }

    /**
     * Writes the report title and the profile name as the first lines, then the phone and the
     * email only when they are non-empty. Kind 0 also prints the profile's QR code text when it is
     * present. Any exception is logged and the header stops where it failed. For example, if the
     * profile is null, only the title line is written, and print carries on with the date.
     */
    public void printCustomer() {
        switch (this.kind) {
            case 0: {
                try {
                    Context context = VMApp.currentApp.getApplicationContext();
                    int color = PdfShareUtils.blueColor;
                    CompanyProfile profile2 = CompanyProfile.current();
                    printer.addColumn(new Celula(0, 2, 0, title, null));
                    printer.addColumn(new Celula(0, 2, 0, profile2.name, null));
                    if (!TextUtils.isEmpty(profile2.phone)) {
                        printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.fone) + profile2.phone, null));
                    }
                    if (!TextUtils.isEmpty(profile2.email)) {
                        printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.email) + profile2.email, null));
                    }
                    if (!TextUtils.isEmpty(profile2.qrCodeText)) {
                        printer.addColumn(new Celula(0, 1, 0, profile2.qrCodeText, null));
                    }
                    return;
                } catch (Exception n2) {
                    n2.printStackTrace();
                    return;
                }
            }
            default: {
                try {
                    CompanyProfile profile = CompanyProfile.current();
                    printer.addColumn(new Celula(0, 2, 0, title, null));
                    printer.addColumn(new Celula(0, 2, 0, profile.name, null));
                    if (!TextUtils.isEmpty(profile.phone)) {
                        printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.fone) + profile.phone, null));
                    }
                    if (!TextUtils.isEmpty(profile.email)) {
                        printer.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.email) + profile.email, null));
                    }
                    return;
                } catch (Exception n1) {
                    n1.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Both kinds write the same line: the data2 label and the current time in dd/MM/yyyy kk:mm:ss,
     * passed as the two arguments of the s_s7 format string.
     */
    public void printDate() {
        switch (this.kind) {
            case 1: {
                try {
                    DataStream printer = this.printer;
                    String format = VMApp.currentApp.getString(R.string.s_s7);
                    String label = VMApp.currentApp.getString(R.string.data2);
                    Date now = new Date();
                    String stamp = "";
                    if (now.getTime() != 0L) {
                        // If formatting throws, the stamp stays empty and the line is still
                        // written with just the label.
                        try {
                            stamp = DateFormat.format("dd/MM/yyyy kk:mm:ss", now).toString();
                        } catch (Exception ignored) {
                        }
                    }
                    String titlePrint = String.format(format, label, stamp);
                    Celula linha = new Celula(0, 1, 0, titlePrint, null);
                    printer.addColumn(linha);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            default: {
                try {
                    DataStream printer = this.printer;
                    String format2 = VMApp.currentApp.getString(R.string.s_s7);
                    String label2 = VMApp.currentApp.getString(R.string.data2);
                    Date now2 = new Date();
                    String stamp2 = "";
                    if (now2.getTime() != 0L) {
                        try {
                            stamp2 = DateFormat.format("dd/MM/yyyy kk:mm:ss", now2).toString();
                        } catch (Exception ignored) {
                        }
                    }
                    String titlePrint2 = String.format(format2, label2, stamp2);
                    Celula linha2 = new Celula(0, 1, 0, titlePrint2, null);
                    printer.addColumn(linha2);
                    return;
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Prints a single title row.
     *
     * @param title the title to print
     */
    public void printOrder(PaymentTitle title) {
        DataStream linePrinter = printer;
        try {
            PrintRow row = new PrintRow(linePrinter);
            // Adds one row with the description, the due date in the dd_mmm pattern and the
            // formatted value, at the same positions as the kind 0 headings. Any exception, such
            // as a null dueDate, is logged here, so one bad title does not stop the rows after it.
            row.add(new Celula(-1, 1, 0, title.description, null));
            row.add(new Celula(10, 1, 0, title.dueDate.format(VMApp.currentApp.getString(R.string.dd_mmm)), null));
            row.add(new Celula(linePrinter.offset, 3, 0, PdfShareUtils.formatCurrency(title.titleValue), null));
            // This runs after each row, so a free copy with 4 titles carries 12 notice lines.
            if (freeVersion) {
                for (int i = 0; i < 3; i++) {
                    linePrinter.addColumn(new Celula(0, 2, 0, VMApp.currentApp.getString(R.string.versao_free), null));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prints a paid title row.
     *
     * @param stl settlement (payment) record
     */
    public void printPaidOrder(Settlement stl) {
        DataStream linePrinter = printer;
        try {
            // Writes two rows per settlement: the title description, the settle date and the paid
            // amount through AmountLine, then the payment form on a row of its own.
            PrintRow row = new PrintRow(linePrinter);
            row.add(new Celula(-1, 1, 0, stl.titleRef.description, null));
            row.add(new Celula(10, 1, 0, stl.settleDate.format(VMApp.currentApp.getString(R.string.dd_mmm)), null));
            row.add(new AmountLine(linePrinter.offset, stl.amountPaid, 3, 2, null));
            PrintRow full = new PrintRow(linePrinter);
            PaymentMethod mp = stl.chargeRef;
            // Uses the linked PaymentMethod's label when chargeRef is set, and otherwise the
            // settlement's own paymentForm text. The text passes through truncate with 7 before
            // printing.
            String formaRecebimento = PdfShareUtils.truncate(7, mp == null ? stl.paymentForm : mp.label);
            full.add(new Celula(-1, 1, 0, formaRecebimento, null));
            if (freeVersion) {
                for (int i = 0; i < 3; i++) {
                    linePrinter.addColumn(new Celula(0, 2, 0, VMApp.currentApp.getString(R.string.versao_free), null));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts entries across all companies, so two companies with 3 and 2 entries print 5. An empty
     * map prints 0 and a zero total.
     */
    public void printTotals() {
        switch (this.kind) {
            case 0: {
                printer.addColumn(new Celula());
                PrintRow row2 = new PrintRow(printer);
                int count2 = 0;
                for (Company company : (Set<Company>) groups.keySet()) {
                    count2 += ((List) groups.get(company)).size();
                }
                row2.add(new Celula(0, 1, 0, String.format(Locale.US, VMApp.currentApp.getString(R.string.d), count2), null));
                row2.add(new Celula(5, 1, 0, VMApp.currentApp.getString(R.string.vl_total), null));
                // Summing through BigDecimal.valueOf keeps decimal amounts exact, so 0.1 and 0.2
                // add to 0.3 rather than the double sum 0.30000000000000004. The total is
                // converted back to double only for formatCurrency.
                BigDecimal total = BigDecimal.ZERO;
                // The casts require PaymentTitle lists for kind 0 and Settlement lists otherwise.
                // A mismatch throws ClassCastException, which this method does not catch.
                for (Company company : (Set<Company>) groups.keySet()) {
                    for (PaymentTitle p : (List<PaymentTitle>) groups.get(company)) {
                        total = total.add(BigDecimal.valueOf(p.titleValue));
                    }
                }
                row2.add(new Celula(printer.offset, 3, 0,
                        PdfShareUtils.formatCurrency(total.doubleValue()), null));
                printer.addColumn(new BlankLine());
                // The report closes with the app name between two blank lines.
                printer.addColumn(new Celula(0, 2, 0, VMApp.getAppName(), null));
                printer.addColumn(new BlankLine());
                return;
            }
            default: {
                printer.addColumn(new Celula());
                PrintRow row = new PrintRow(printer);
                int count = 0;
                for (Company company : (Set<Company>) groups.keySet()) {
                    count += ((List) groups.get(company)).size();
                }
                row.add(new Celula(0, 1, 0, String.format(Locale.US, VMApp.currentApp.getString(R.string.d), count), null));
                BigDecimal paid = BigDecimal.ZERO;
                for (Company company : (Set<Company>) groups.keySet()) {
                    for (Settlement stl : (List<Settlement>) groups.get(company)) {
                        paid = paid.add(BigDecimal.valueOf(stl.amountPaid));
                    }
                }
                // For receipts, the upper-cased total label and the amount share the last cell,
                // whereas kind 0 puts its label in a separate cell.
                row.add(new Celula(printer.offset, 3, 0,
                        VMApp.currentApp.getString(R.string.total_pago).toUpperCase() + " "
                                + PdfShareUtils.formatCurrency(paid.doubleValue()), null));
                printer.addColumn(new BlankLine());
                printer.addColumn(new Celula(0, 2, 0, VMApp.getAppName(), null));
                printer.addColumn(new BlankLine());
                return;
            }
        }
    }

    /**
     * Runs the sections in a fixed order. Each company block starts with an empty separator cell
     * and the company name, upper-cased through nameOrDefault.
     */
    public void print() {
        switch (kind) {
            case 0: {
                try {
                    printCustomer();
                    printDate();
                    printColumns();
                    for (Company c : (Set<Company>) groups.keySet()) {
                        printer.addColumn(new Celula());
                        new PrintRow(printer).add(new Celula(-1, 1, 0, c.nameOrDefault().toUpperCase(), null));
                        for (PaymentTitle p : (List<PaymentTitle>) groups.get(c)) {
                            printOrder(p);
                        }
                    }
                    printTotals();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            default: {
                try {
                    printCustomer();
                    printDate();
                    printColumns();
                    for (Company c2 : (Set<Company>) groups.keySet()) {
                        printer.addColumn(new Celula());
                        new PrintRow(printer).add(new Celula(-1, 1, 0, c2.nameOrDefault().toUpperCase(), null));
                        for (Settlement stl : (List<Settlement>) groups.get(c2)) {
                            printPaidOrder(stl);
                        }
                    }
                    printTotals();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                break;
            }
        }
    }
}
