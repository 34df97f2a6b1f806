/*
 * Serves two OFXReaderActivity dialogs: a confirmation that starts importing the parsed rows, and
 * an account picker that sets the activity's account and refreshes it.
 */
package app.report;

import android.view.View;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.OFXReaderActivity;

import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.db.ReportRow;
import app.ui2.PdfShareUtils;

import java.util.ArrayList;

// Starts the OFX import on confirmation and applies the chosen account.
public final class OfxImportCallback implements ToggleListener, ValueCallback
{
    public final OFXReaderActivity activity;

    public OfxImportCallback(OFXReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onToggled(Boolean value)
    {
        OFXReaderActivity activity = this.activity;

        // The rows come from the parser's result and are read before the account check.
        ArrayList rows = ((ReportRow) activity.parser.f).rows;

        // Without an account the import is refused with a message. Otherwise the progress bar is
        // shown and an AsyncTaskRunner processes the rows on a new thread, off the UI thread.
        if (activity.account == null) {
            PdfShareUtils.showMessage(activity, activity.getString(R.string.nao_existe_uma_conta_para_realizar_a_importacao));
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);

            Thread thread = new Thread(new AsyncTaskRunner(activity, 2, activity, rows));
            thread.start();
        }
    }

    @Override
    public void onValue(Object obj)
    {
        // A null value leaves the current account unchanged.
        if (obj == null) {
            return;
        }

        Conta conta = (Conta)obj;

        OFXReaderActivity activity = this.activity;

        activity.setAccount(conta);
        activity.refresh();
    }
}
