/*
 * Click handler for HomeLancSubCategoriasActivity. Code 0 moves the shown period forward or back,
 * updates the month label and reloads the list. Any other code closes the add sheet and runs the
 * option chosen by the clicked view's id. All the state it reads (period, label, adapter, group)
 * lives on the activity.
 */
package app.report;

import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;

import java.util.ArrayList;

import app.db.Transaction2;
import app.engine.ActionDialog;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.sales.callback.MultiPurposeHolder;

public final class SubCategoriasClickListener implements View.OnClickListener {
    public final int action;
    public final HomeLancSubCategoriasActivity activity;

    public SubCategoriasClickListener(HomeLancSubCategoriasActivity homeLancSubCategoriasActivity, int action) {
        this.action = action;
        this.activity = homeLancSubCategoriasActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    HomeLancSubCategoriasActivity activity = this.activity;
                    // Any view other than rightButton steps back, so attach this listener only to
                    // the next and previous buttons.
                    if (view == activity.rightButton) {
                        activity.period.next();
                    } else {
                        activity.period.previous();
                    }
                    // The label is set before loadList, so the text matches the period being
                    // loaded.
                    activity.monthLabel.setText(activity.period.getLabel());
                    activity.loadList();
                    return;
                }
            default:
                {
                    HomeLancSubCategoriasActivity activity = this.activity;
                    // The sheet is dismissed first for any clicked view, even one whose id matches
                    // neither option.
                    activity.addSheet.dismiss();
                    int id = view.getId();
                    // btn_exportar_excel hands every adapter row, with the period and group, to an
                    // ActionDialog with code 96; btn_lancar_despesa calls generateReport.
                    if (id != R.id.btn_exportar_excel) {
                        if (id == R.id.btn_lancar_despesa) {
                            activity.generateReport();
                        }
                    } else {
                        ArrayList list = new ArrayList<>();
                        // Every row is copied in adapter order, so the ActionDialog gets the full
                        // list rather than a selection.
                        for (int i = 0; i < activity.adapter.getCount(); i++) {
                            list.add((Transaction2) activity.adapter.getItem(i));
                        }
                        CalendarPeriod period = activity.period;
                        AccountGroups accountGroups = activity.group;
                        ActionDialog actionDialog = new ActionDialog(activity, new MultiPurposeHolder(activity, period, accountGroups, list, 4, false));
                        actionDialog.code = 96;
                        actionDialog.execute();
                    }
                    return;
                }
        }
    }
}
