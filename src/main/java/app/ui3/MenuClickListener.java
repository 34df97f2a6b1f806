/*
 * Opens one of four screens for the company given by empresaId, chosen by action. Action 0 opens
 * the order screen, 1 opens the installment dialog, 2 opens the agenda dialog, and any other value
 * opens order history.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.db.DatabaseHelper;
import app.tips.AppHelper;
import app.ui.EventRepository;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HistPedidosActivity;

import java.util.ArrayList;
import java.util.Calendar;

public final class MenuClickListener implements View.OnClickListener {
    public final Activity activity;
    public final long empresaId;
    public final int action;

    /**
     * Argument order is action, company id, activity.
     */
    public MenuClickListener(int i, long empresaId, Activity activity) {
        this.action = i;
        this.activity = activity;
        this.empresaId = empresaId;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            default:
                Intent i = new Intent(this.activity, HistPedidosActivity.class);
                i.putExtra("idempresa", this.empresaId);
                this.activity.startActivity(i);
                break;
            case 1:
                // Before show(), the dialog gets its title, an ActionCallback with code 9 and the
                // company loaded from DatabaseHelper, so it has all three when it opens.
                InstallmentPaymentDialog getParcelasDialog =
                        new InstallmentPaymentDialog(this.activity, this.empresaId, 0L);
                getParcelasDialog.dialog.setTitle(VMApp.currentApp.getString(R.string.parcelas));
                getParcelasDialog.listener = new ActionCallback(this, 9);
                getParcelasDialog.customer =
                        DatabaseHelper.getDefaultInstance().getEmpresa(this.empresaId);
                getParcelasDialog.show();
                break;
            case 2:
                EventRepository dbEventos = new EventRepository(this.activity);
                // Only this company's events are loaded, and they are passed along with the
                // current Calendar.
                ArrayList eventos =
                        dbEventos.getEventsByCompany(this.empresaId);
                ActionCallback eventCallback = new ActionCallback(this, 10);
                Calendar dt = Calendar.getInstance();
                AppHelper dialog = new AppHelper(this.activity, eventos, eventCallback, null,
                        dt, this.empresaId);
                // The Dialog is taken from the helper's context field, so that field must hold a
                // Dialog here or the cast fails.
                Dialog agendaDialog = (Dialog) dialog.context;
                agendaDialog.setTitle(VMApp.currentApp.getString(R.string.agenda));
                agendaDialog.show();
                break;
            case 0:
                Intent __intent = PdfShareUtils.openPedidoOrLimit(this.activity);
                // A null intent from openPedidoOrLimit means no screen opens. Otherwise order type
                // P and the company id go along as extras.
                if (__intent != null) {
                    __intent.putExtra("tipo_ped", "P");
                    __intent.putExtra("idempresa", this.empresaId);
                    this.activity.startActivity(__intent);
                }
                break;
        }
    }
}
