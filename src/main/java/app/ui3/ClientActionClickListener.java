/*
 * Handles clicks for an event dialog in one of two ways chosen by the kind given at construction:
 * kind 0 opens a client registration dialog, and every other kind passes the clicked Button to the
 * owner's time picker.
 */
package app.ui3;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import app.sync.JobSyncHelper;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class ClientActionClickListener implements View.OnClickListener {
    public final int kind;
    public final EventDialog owner;

    public ClientActionClickListener(EventDialog dialog, int type) {
        this.kind = type;
        this.owner = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                EventDialog dialog = owner;
                Activity activity = dialog.activity;
                // Returns before anything is built when the client-registration permission check
                // reports access blocked, so no dialog appears.
                if (SalesUtils.checkAccessBlocked(activity, "PERM_CAD_CLIENTES")) {
                    return;
                }
                CompanyDialog listener = new CompanyDialog(activity, new JobSyncHelper(dialog, 13));
                String nova_empresa = VMApp.currentApp.getString(R.string.cadastrar_cliente1);
                listener.dialog.setTitle(nova_empresa);
                listener.show();
                break;
            case 1:
                // The clicked view must be a Button here; any other view type throws
                // ClassCastException.
                Button btn1 = (Button) view;
                owner.pickTime(btn1);
                break;
            default:
                Button btn2 = (Button) view;
                owner.pickTime(btn2);
                break;
        }
    }
}
