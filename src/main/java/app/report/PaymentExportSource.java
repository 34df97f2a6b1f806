/*
 * Supplies a finance report to a DataExporter. Kind 0 describes payments and any other kind
 * describes installments. getTag builds the upper-case title, getName2 turns it into a file name
 * prefix, and getCacheFile writes a FinanceReport with mode 0 or 2 into a temp file in the shared
 * directory. For every kind, getTempFile, getLogBuilder and getBuffer return null, so getCacheFile
 * is the only member that produces report content.
 */
package app.report;

import android.content.Context;

import app.adapter.DataExporter;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.report2.FinanceReport;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PaymentExportSource implements DataExporter {
    public final int kind;
    public final Context context;
    public final CalendarPeriod paymentSummary;
    public final AccountGroups paymentPlan;
    /**
     * The list reference is kept as given and handed unchanged to FinanceReport when the file is
     * written.
     */
    public final List items;

    public PaymentExportSource(Context context, CalendarPeriod paymentSummary, AccountGroups paymentPlan, ArrayList items, int kind) {
        this.kind = kind;
        this.context = context;
        this.paymentSummary = paymentSummary;
        this.paymentPlan = paymentPlan;
        this.items = items;
    }

    @Override
    public final File getTempFile() {
        switch (this.kind) {
            case 0:
            default:
                return null;
        }
    }

    @Override
    public final StringBuilder getLogBuilder() {
        switch (this.kind) {
            case 0:
            default:
                return null;
        }
    }

    @Override
    public final String getName2() {
        // Both kinds give the same prefix: the sanitized tag followed by an underscore, for
        // example "PARCELAS_" when the tag sanitizes to "PARCELAS".
        switch (this.kind) {
            case 0:
                return PdfShareUtils.sanitizeFileName(getTag()) + "_";
            default:
                return PdfShareUtils.sanitizeFileName(getTag()) + "_";
        }
    }

    @Override
    public final File getCacheFile() {
        switch (this.kind) {
            case 0:
                File file = null;
                try {
                    // File.createTempFile throws for a prefix shorter than three characters. That
                    // or any other failure is printed and null is returned. If creation succeeded
                    // but write failed, the file is still returned.
                    file = File.createTempFile(getName2(), Constants.REPORT_SUFFIX, PdfShareUtils.getSharedDir());
                    new FinanceReport(this.items, file, getTag(), 0).write();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return file;
            default:
                File file2 = null;
                try {
                    // Same as kind 0 apart from FinanceReport mode 2, with the same handling of
                    // errors and the return of the file.
                    file2 = File.createTempFile(getName2(), Constants.REPORT_SUFFIX, PdfShareUtils.getSharedDir());
                    new FinanceReport(this.items, file2, getTag(), 2).write();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return file2;
        }
    }

    @Override
    public final String getTag() {
        switch (this.kind) {
            case 0:
                // Joins the label, the period's short label and the current group with spaces,
                // then upper-cases them in the default locale. Pieces "Pagamentos", "A" and "b"
                // give "PAGAMENTOS A B".
                return (this.context.getString(R.string.pagamentos) + " " + this.paymentSummary.formatShortLabel() + " " + this.paymentPlan.currentGroup).toUpperCase();
            default:
                return (this.context.getString(R.string.parcelas) + " " + this.paymentSummary.formatShortLabel() + " " + this.paymentPlan.currentGroup).toUpperCase();
        }
    }

    @Override
    public final ByteArrayOutputStream getBuffer() {
        switch (this.kind) {
            case 0:
            default:
                return null;
        }
    }
}
