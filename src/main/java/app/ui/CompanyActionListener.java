/*
 * Turns a tap on a company row into one of four actions picked by the action code fixed at
 * construction: editing the company, dialing its phone, showing map options, or opening its
 * history dialog. The listener keeps the adapter that created it and reads that adapter's session
 * on each click. The session's obj1 is cast to the company list activity and obj2 to the launching
 * Activity. Edit and map screens are started for a result with request code 102, so the list
 * activity receives them in its result callback.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.db.Company;
import app.report.CompanyDialogListener;
import app.task.ActionHandler;
import app.ui2.SalesUtils;
import app.ui3.EntityHistoryDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;

/**
 * Click handler for company rows.
 * Case 0: opens the company for editing
 * Case 1: dials the company phone number
 * Case 2: opens the map options for the company location
 * Other: opens the EntityHistoryDialog of the company
 */
public final class CompanyActionListener implements View.OnClickListener {

    public final int action;
    /**
     * Adapter that built the row. Its session and context are read at click time, not at
     * construction, so a session set later is still seen.
     */
    public final EmpresaCursorAdapter owner;
    public final Company company;


    public CompanyActionListener(EmpresaCursorAdapter owner, Company company, int action) {
        this.action = action;


        this.owner = owner;
        this.company = company;
    }

    @Override
    public void onClick(final View v) {
        Company row = this.company;
        EmpresaCursorAdapter self = this.owner;
        switch (this.action) {

            case 0: {

                ActionHandler s = self.session;
                // Without a session there is no activity to start from, so the click does nothing.
                // A null company is ignored the same way.
                if (s == null || row == null) break;

                HomeLstEmpresasActivity a = (HomeLstEmpresasActivity) s.obj1;
                // A read-only list blocks editing: the tap is swallowed with no message.
                if (a.adapter.readOnly) break;

                Intent i = new Intent((Activity) s.obj2, HomeEmpresaEdicaoActivity.class);
                // The edit screen receives only the company id, under the key idempresa, so it
                // must load the record itself.
                i.putExtra("idempresa", row.idEmpresa);
                a.startActivityForResult(i, 102);
                break;
            }

            case 2: {

                ActionHandler s = self.session;
                if (s == null || row == null) break;

                HomeLstEmpresasActivity a = (HomeLstEmpresasActivity) s.obj1;
                // When hasGps() returns false, the maps intent is built straight from the stored
                // coordinates and started without offering the options list. The return ends the
                // click here, just as break would.
                if (!row.hasGps()) {
                    Intent i = SalesUtils.createMapsIntent(a, row.idEmpresa, row.fantasyOrName(),
                            row.gpsLat, row.gpsLng);
                    a.startActivityForResult(i, 102);
                    return;
                }

                // The six labels are fetched from the application object. Their order defines the
                // position index that CompanyDialogListener receives on a choice.
                String[] items = {
                        VMApp.currentApp.getString(R.string.ver_no_google_maps),
                        VMApp.currentApp.getString(R.string.ir_com_o_google_maps),
                        VMApp.currentApp.getString(R.string.ir_com_o_waze),
                        VMApp.currentApp.getString(R.string.ver_no_street_view),
                        VMApp.currentApp.getString(R.string.definir_local),
                        VMApp.currentApp.getString(R.string.excluir_local)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(a);
                // Passing -1 opens the list with no entry checked.
                builder.setSingleChoiceItems(items, -1,
                        new CompanyDialogListener(a, a, row));
                builder.setTitle(a.getString(
                        R.string.opcoes));
                builder.show();
                break;
            }

            case 1: {

                ActionHandler s = self.session;
                if (s == null) break;

                // An empty phone number shows a long toast on the launching activity instead of
                // opening the dialer.
                if (row.phone.isEmpty()) {
                    String msg = VMApp.currentApp.getString(
                            R.string.sem_numero_de_telefone);
                    Toast.makeText((Activity) s.obj2, msg, Toast.LENGTH_LONG).show();
                    break;
                }

                HomeLstEmpresasActivity a = (HomeLstEmpresasActivity) s.obj1;
                // ACTION_DIAL only fills in the dialer and the user still places the call, so no
                // call permission is involved.
                a.startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel: " + row.phone)));
                break;
            }

            default: {

                // The history dialog uses the adapter's context rather than the session, so this
                // case runs even when the session is null.
                new EntityHistoryDialog((Activity) self.context,
                        row.idEmpresa).show();
                break;
            }
        }
    }
}
