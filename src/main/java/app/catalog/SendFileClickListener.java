/*
 * Packages one file and its start and end range into an ImportRequest when the dialog button is
 * pressed, and passes the request to the spreadsheet handler's value callback.
 */
package app.catalog;

import android.app.Activity;
import android.content.DialogInterface;

import app.adapter.ValueCallback;
import app.finan.handlers.DispatchAdapter;
import app.report.SpreadsheetHandler;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.Arrays;

public final class SendFileClickListener implements DialogInterface.OnClickListener {
    public final SpreadsheetHandler owner;
    public final File file;
    public final int rangeStart;
    public final int rangeEnd;

    public SendFileClickListener(SpreadsheetHandler spreadsheetHandler, File file, int n, int n2) {
        this.owner = spreadsheetHandler;
        this.file = file;
        this.rangeStart = n;
        this.rangeEnd = n2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        File file = this.file;
        int rangeStart = this.rangeStart;
        int rangeEnd = this.rangeEnd;
        SpreadsheetHandler handler = this.owner;
        // Nothing happens when the handler's owner is null. The callback is read from the
        // handler's data field, which must hold a ValueCallback.
        if ((DispatchAdapter) handler.owner != null) {
            try {
                ImportRequest importRequest = new ImportRequest();
                importRequest.rangeStart = rangeStart;
                importRequest.rangeEnd = rangeEnd;
                // Arrays.asList gives a fixed-size one-element list, so the receiver cannot add
                // files to it.
                importRequest.files = Arrays.asList(new File[]{file});
                ((ValueCallback) handler.data).onValue(importRequest);
            }
            catch (Exception exception) {
                // Any exception from the callback, including a failed cast, is shown to the user
                // as the read-failure message on the handler's activity.
                PdfShareUtils.showMessage((Activity) handler.target, VMApp.currentApp.getString(R.string.nao_foi_posivel_fazer_a_leitura));
            }
        }
    }
}
