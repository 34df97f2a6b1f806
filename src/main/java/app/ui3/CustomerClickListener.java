/*
 * One click listener type serves two buttons, chosen by kind: kind 0 opens a RouteItemDialog, and
 * any other kind opens the customer registration dialog. Registration proceeds only when
 * checkAccessBlocked returns false for the client-registration permission and the license is not
 * blocked; a blocked license shows the license notice instead. Each dialog gets an ActionCallback
 * tied back to this listener, with kind 4 or 5.
 */
package app.ui3;

import android.app.Activity;
import android.view.View;

import app.db.License;
import app.db.SalesDocument;
import app.report.BoletoGenerator;
import app.sales.callback.AlertDialogBuilder;
import app.ui2.RouteItemDialog;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class CustomerClickListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialogBuilder owner;
    public final Activity activity;

    public final SalesDocument document;


    public CustomerClickListener(AlertDialogBuilder owner, Activity activity, SalesDocument document, int i) {
        this.kind = i;
        this.owner = owner;
        this.activity = activity;
        this.document = document;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ActionCallback f = new ActionCallback(this, 4);
                Activity activity = this.activity;

                new RouteItemDialog(activity, f).show();
                return;
            default:
                Activity activity2 = this.activity;
                // When checkAccessBlocked returns true, the click ends with nothing more done
                // here.
                if (!SalesUtils.checkAccessBlocked(activity2, "PERM_CAD_CLIENTES")) {
                    if (License.isBlocked()) {
                        new BoletoGenerator(activity2).showLicenseBlocked();
                        return;
                    }
                    ActionCallback f2 = new ActionCallback(this, 5);
                    Activity activity3 = this.activity;

                    CompanyDialog customerRegistrationDialog = new CompanyDialog(activity3, f2);
                    String string = VMApp.currentApp.getString(R.string.cadastrar_cliente1);
                    // The title is set on the dialog before show so it appears on first display.
                    customerRegistrationDialog.dialog.setTitle(string);

                    customerRegistrationDialog.show();
                    return;
                }
                return;
        }
    }
}
