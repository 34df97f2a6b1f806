package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotro.helpcenter.Helpdesk;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity2;
import com.lannotro.vendas.drawer.CarteirasEmpresasAdicionarEmprActivity;
import com.lannotro.vendas.drawer.FinanPagamentosActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioEmailsFragment;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;

import java.util.ArrayList;
import java.util.List;

import app.adapter.RowAdapter;
import app.ui.SalesMonitorFragment;
import app.ui3.DialogController;
import app.ui3.EventDialog;

/* Background job shared by several screens; the kind in kind selects the work done for host. */
public final class AsyncWorkTask extends AsyncTask<Object, Object, Object> {
    public final int kind;
    public final Object host;
    public final Object activity;
    public final Object extra;
    public final Object data;
    public Object results = new ArrayList<Object>();

    public AsyncWorkTask(SpreadsheetHandler handler, Activity activity, List items) {
        this(0, handler, activity, items, null);
    }

    public AsyncWorkTask(HomeLstNecessCompraFragment host) {
        this(1, host, host, null, null);
    }

    public AsyncWorkTask(CarteirasEmpresasAdicionarEmprActivity host, CarteirasEmpresasAdicionarEmprActivity activity) {
        this(2, host, activity, null, null);
    }

    public AsyncWorkTask(HomeLstEnvioEmailsFragment host, HomeLstEnvioEmailsFragment activity, RowAdapter adapter, String text) {
        this(3, host, activity, adapter, text);
    }

    public AsyncWorkTask(Activity activity, EventDialog dialog) {
        this(4, dialog, activity, null, null);
    }

    public AsyncWorkTask(DialogController controller, Activity activity, String postcode) {
        this(5, controller, activity, postcode, null);
    }

    public AsyncWorkTask(SalesMonitorFragment host, Activity activity) {
        this(6, host, activity, null, null);
    }

    public AsyncWorkTask(Helpdesk host, Helpdesk activity, String subject, String message) {
        this(7, host, activity, subject, message);
    }

    public AsyncWorkTask(FinanPagamentosActivity host) {
        this(8, host, host, null, null);
    }

    public AsyncWorkTask(AlertaTitulosVencimActivity2 host) {
        this(9, host, host, null, null);
    }

    public AsyncWorkTask(HomeLstLancSintetico host) {
        this(10, host, host, null, null);
    }

    public AsyncWorkTask(AlertaTitulosVencimActivity host) {
        this(11, host, host, null, null);
    }

    private AsyncWorkTask(int kind, Object host, Object activity, Object extra, Object data) {
        this.kind = kind;
        this.host = host;
        this.activity = activity;
        this.extra = extra;
        this.data = data;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object... params) {
        switch (this.kind) {
            case 5:
                // No postcode service is named by the code, so the address fields stay as typed.
                return null;
            default:
                return null;
        }
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        switch (this.kind) {
            case 5: {
                DialogController controller = (DialogController) this.host;
                boolean found = result != null;
                ((TextView) controller.callback).setVisibility(found ? View.GONE : View.VISIBLE);
                ((AlertDialog.Builder) controller.builder).show();
                return;
            }
            default:
        }
    }
}
