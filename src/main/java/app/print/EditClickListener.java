package app.print;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import app.adapter.DataExporter;
import app.report2.MonthlyReport;
import app.report2.SalesReport;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

/**
 * A list as a spreadsheet, handed to ActionDialog: kind 1, the entries of the category synthetic
 * list (SalesReport's entries form in mode 0, which signs each value by its type); kind 2, the
 * monthly summary of the sales synthetic list's orders. Only the sheet file is written.
 */
public final class EditClickListener implements DataExporter {
    public final int kind;
    public final ArrayList items;

    public EditClickListener(int kind, ArrayList items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public StringBuilder getLogBuilder() {
        return null;
    }

    @Override
    public String getName2() {
        return PdfShareUtils.sanitizeFileName(getTag());
    }

    @Override
    public File getTempFile() {
        return getCacheFile();
    }

    /** Writes the sheet into a new file of the shared folder; null when it can't be created. */
    @Override
    public File getCacheFile() {
        File file = null;
        try {
            file = File.createTempFile(getName2(), Constants.EXPORT_FILE_SUFFIX, PdfShareUtils.getSharedDir());
            if (this.kind == 2) {
                new MonthlyReport(this.items, file, getTag()).write();
            } else {
                new SalesReport(this.items, file, 0).write();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public String getTag() {
        return VMApp.currentApp.getString(this.kind == 2 ? R.string.resumo_mensal_de_vendas : R.string.relatorio_lanc_sintetico_categ);
    }

    @Override
    public ByteArrayOutputStream getBuffer() {
        return null;
    }
}
