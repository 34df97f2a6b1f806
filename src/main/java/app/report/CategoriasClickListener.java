/*
 * Routes clicks on the categories screen by the kind fixed at construction. Kind 0 asks for
 * confirmation before updating categories already entered, and its OK button is handled by
 * DialogClickHandler3 with code 5. Kind 1 steps the month period back or forward and reloads the
 * entries. Any other kind closes the sheet and, for the Excel export button only, starts a report
 * built from the adapter's current rows. Each branch reads and changes state held on the activity:
 * its period filter, label, adapter and sheet.
 */
package app.report;

import android.app.AlertDialog;
import android.view.View;

import app.db.Transaction2;
import app.engine.ActionDialog;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.ui3.ReportHelper;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLancCategoriasActivity;

import java.util.ArrayList;

public final class CategoriasClickListener implements View.OnClickListener {
    public final HomeLancCategoriasActivity activity;
    public final int kind;

    public CategoriasClickListener(HomeLancCategoriasActivity homeLancCategoriasActivity, int n) {
        this.kind = n;
        this.activity = homeLancCategoriasActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                HomeLancCategoriasActivity activity = this.activity;
                new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.atualizar_categorias))
                        .setMessage(VMApp.currentApp.getString(R.string.deseja_atualizar_as_categorias_ja_lancadas_no_app))
                        .setPositiveButton(android.R.string.ok, new DialogClickHandler3(activity, 5))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
            case 1: {
                HomeLancCategoriasActivity activity = this.activity;
                // One listener serves both arrows, so the clicked view sets the direction: the
                // left arrow moves back, and any other view moves forward.
                if (view == activity.imgMesLeft) {
                    activity.periodoFilter.previous();
                } else {
                    activity.periodoFilter.next();
                }
                activity.txtMes.setText(activity.periodoFilter.formatLabel());
                activity.loadLancamentos();
                return;
            }
            default: {
                HomeLancCategoriasActivity activity = this.activity;
                // The sheet is dismissed for every button, not only for export.
                activity.categoriasSheet.dismiss();
                if (view.getId() == R.id.btn_exportar_excel) {
                    // Copies every row the adapter currently shows, in adapter order, so the
                    // report covers the visible list; an empty adapter gives an empty list.
                    ArrayList list = new ArrayList<>();
                    for (int i = 0; i < activity.adapter.getCount(); i++) {
                        list.add((Transaction2) activity.adapter.getItem(i));
                    }
                    CalendarPeriod period = activity.periodoFilter;
                    AccountGroups groups = activity.grupoFilter;
                    // The report takes the current period and group filters along with the rows,
                    // and the dialog runs with request code 96.
                    ActionDialog dialog = new ActionDialog(activity, new ReportHelper(period, 27, groups, list));
                    dialog.requestCode = 96;
                    dialog.start();
                }
                return;
            }
        }
    }
}
