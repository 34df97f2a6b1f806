/*
 * Turns a list of finance titles or entries into the text, file name, spreadsheet and PDF that a
 * share dialog asks a DataExporter for. The constructor used fixes kind, and every method checks
 * kind to cast the items and choose labels. The tag comes from type and serves as the text
 * heading, the file name prefix and the report title.
 */
package app.report;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.VMAppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import app.adapter.DataExporter;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.report2.FinanceReport;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

/**
 * The exporter that ActionDialog runs its actions on for a finance list. Kind 0 holds the titles
 * of FinanTitulosEfetuadosPendentesActivity ("R" receivable, else payable) and writes them as the
 * titles report; kind 1 holds the income ("R") or expense entries of HomeReceitasDespesasActivity
 * and gives them as text.
 */
public final class LancamentoCallback implements DataExporter {
    public final int kind;
    public final VMAppCompatActivity activity;
    public final CalendarPeriod period;
    public final AccountGroups groups;
    public final ArrayList items;
    public final String type;

    /**
     * Kind 0: items must hold PaymentTitle objects, because getLogBuilder casts them.
     */
    public LancamentoCallback(FinanTitulosEfetuadosPendentesActivity activity, CalendarPeriod period, AccountGroups groups, ArrayList titles, String type) {
        this.kind = 0;
        this.activity = activity;
        this.period = period;
        this.groups = groups;
        this.items = titles;
        this.type = type;
    }

    /**
     * Kind 1: items must hold Transaction2 objects; here type comes before the list.
     */
    public LancamentoCallback(VMAppCompatActivity activity, CalendarPeriod period, AccountGroups groups, String type, ArrayList entries) {
        this.kind = 1;
        this.activity = activity;
        this.period = period;
        this.groups = groups;
        this.items = entries;
        this.type = type;
    }

    @Override
    public StringBuilder getLogBuilder() {
        // Heading is the tag, then the period label. Each item adds a line of date, number or
        // memo, and value, and the sum ends the text. For example, titles of 10.00 and 5.50 give
        // two lines followed by 15.50.
        StringBuilder text = new StringBuilder(getTag()).append(Constants.LINE_BREAK)
                .append(this.period.formatShortLabel()).append(Constants.LINE_BREAK);
        double total = 0.0;
        for (Object item : this.items) {
            if (this.kind == 0) {
                PaymentTitle title = (PaymentTitle) item;
                text.append(title.dueDate.formatDate()).append(' ').append(title.number).append(' ')
                        .append(PdfShareUtils.formatCurrency(title.titleValue)).append(Constants.LINE_BREAK);
                total += title.titleValue;
            } else {
                Transaction2 entry = (Transaction2) item;
                text.append(entry.clearDate.formatDate()).append(' ').append(entry.memo).append(' ')
                        .append(PdfShareUtils.formatCurrency(entry.value)).append(Constants.LINE_BREAK);
                total += entry.value;
            }
        }
        return text.append(PdfShareUtils.formatCurrency(total)).append(Constants.LINE_BREAK);
    }

    @Override
    public String getName2() {
        // The sanitized tag plus an underscore is the prefix, and createTempFile appends its own
        // unique characters after it.
        return PdfShareUtils.sanitizeFileName(getTag()) + "_";
    }

    @Override
    public File getTempFile() {
        return null;
    }

    /** The sheet: the titles as the ledger of open titles (kind 0), the entries as the statement (kind 1). */
    @Override
    public File getCacheFile() {
        // On any failure the trace is printed and the file is returned anyway, possibly only part
        // written; it stays null only when creating it failed.
        File file = null;
        try {
            file = File.createTempFile(getName2(), Constants.REPORT_SUFFIX, PdfShareUtils.getSharedDir());
            new FinanceReport(this.items, file, getTag(), this.kind == 0 ? 2 : 1).write();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public String getTag() {
        if (this.kind == 0) {
            // Any type other than "R", null included, picks the payable or expense label, since
            // "R".equals(null) is false.
            return VMApp.currentApp.getString("R".equals(this.type) ? R.string.rel_a_receber_aberto : R.string.rel_a_pagar_aberto);
        }
        return VMApp.currentApp.getString("R".equals(this.type) ? R.string.receitas : R.string.despesas);
    }

    /** Kind 0 only: the titles report as a PDF. The entries of kind 1 are handed on as text. */
    @Override
    public ByteArrayOutputStream getBuffer() {
        // Kind 1 gives no buffer.
        if (this.kind != 0) {
            return null;
        }
        // The last argument tells the report whether the titles are receivable.
        return new OpenTitlesReport().generate(this.activity, this.items, DatabaseHelper.getInstance(this.activity), "R".equals(this.type));
    }
}
