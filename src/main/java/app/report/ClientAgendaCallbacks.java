/*
 * Routes two callbacks from a shared listener to the clients activity. A chosen date opens an
 * event dialog, and a list result is passed to u2_2 and shown. Both methods cast listener.target
 * to HomeLstMovimClientesActivity, so the target must be that activity.
 */
package app.report;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;

import androidx.appcompat.widget.u2_2;

import app.adapter.DateSelectionListener;
import app.adapter.ListCallback2;
import app.ui.ReportFilter;
import app.ui3.EventDialog;

import java.util.ArrayList;
import java.util.Calendar;

public final class ClientAgendaCallbacks implements ListCallback2, DateSelectionListener {
    public final MultiListener listener;

    public ClientAgendaCallbacks(MultiListener linker) {
        listener = linker;
    }

    @Override
    public void onDateSet(ReportFilter filter, Calendar baseline) {
        HomeLstMovimClientesActivity activity = (HomeLstMovimClientesActivity) listener.target;

        EventDialog eventDialog = new EventDialog(activity, baseline, filter, null);
        // A null filter means a new event, so the title uses the include text; otherwise it uses
        // the edit text. Either one fills the s_evento format.
        String title = String.format(VMApp.currentApp.getString(R.string.s_evento), filter == null
            ? VMApp.currentApp.getString(R.string.incluir)
            : VMApp.currentApp.getString(R.string.editar));
        eventDialog.builder.setTitle(title);
        eventDialog.show4();
    }

    @Override
    public void onList(ArrayList s) {
        HomeLstMovimClientesActivity ctx = (HomeLstMovimClientesActivity) listener.target;

        new u2_2(ctx, s).s();
    }
}
