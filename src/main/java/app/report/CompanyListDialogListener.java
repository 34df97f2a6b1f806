/*
 * Handles clicks in two dialogs of the company list screen, chosen by mode. Mode 0 refreshes
 * contact photos whatever button was pressed. Any other mode treats choice 0 as picking a contact,
 * started under request code 103 once contact permission is held. It treats any other choice as
 * opening the company editor under request code 100, then refreshes the list adapter and dismisses
 * the dialog.
 */
package app.report;

import android.content.DialogInterface;
import android.content.Intent;

import app.permission.PermissionUtils;
import app.ui3.AppSetup;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.util.SelecionarContatoActivity;

public final class CompanyListDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HomeLstEmpresasActivity activity;

    public CompanyListDialogListener(HomeLstEmpresasActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HomeLstEmpresasActivity host = this.activity;
        switch (mode) {
            case 0: {
                host.updateContactPhotos();
                break;
            }
            default:
                if (which == 0) {
                    // When permission is missing, the rationale is shown first with a
                    // SpreadsheetHandler as its callback. The check is repeated after that call,
                    // and while permission is still absent the method breaks out without starting
                    // the picker or dismissing the dialog.
                    if (!PermissionUtils.hasPermission(host, host.contactPermissions)) {
                        AppSetup.showPermissionRationale(host, host.contactPermissions,
                            new SpreadsheetHandler(this, 1, host, dialog));
                    }
                    if (!PermissionUtils.hasPermission(host, host.contactPermissions))
                        break;
                    host.startActivityForResult(new Intent(host
                        .getApplicationContext(), SelecionarContatoActivity.class), 103);
                } else {
                    Intent intent = new Intent(host.getApplicationContext(), HomeEmpresaEdicaoActivity.class);
                    intent.putExtra("idempresa", 0L);
                    host.startActivityForResult(intent, 100);
                    host.adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
                break;
        }
    }
}
