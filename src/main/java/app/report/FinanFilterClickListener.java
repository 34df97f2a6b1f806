/*
 * Handles clicks on the filter screen of FinanTitulosPrevistoActivity2. Kind 0 serves the period
 * radio buttons: the month button opens a filter dialog seeded with the month navigator's range,
 * whose result goes to a DynamicCallback of kind 9, while every other button applies the filters
 * at once. Any other kind serves the month arrows. It moves the navigator back for the left button
 * and forward for anything else, then refreshViews shows the new month label, clears the period
 * radios, selects the all-situations radio and reapplies the filters.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;

import app.dialog.DialogHolder;

import java.util.Date;

public final class FinanFilterClickListener implements View.OnClickListener {
    public final int kind;
    public final FinanTitulosPrevistoActivity2 activity;

    public FinanFilterClickListener(FinanTitulosPrevistoActivity2 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                if (view.getId() == this.activity.radioMes.getId()) {
                    // The dialog is built from the clicked view's context, which must be an
                    // Activity for this cast.
                    DialogHolder dialogHolder = new DialogHolder((Activity) view.getContext(), 15);
                    ((AlertDialog.Builder) dialogHolder.dialog).setTitle(view.getContext().getString(R.string.filtro));
                    dialogHolder.setDateRange(
                            (Date) this.activity.navegadorMes.getRangeStart().value,
                            (Date) this.activity.navegadorMes.getRangeEnd().value);
                    dialogHolder.list =
                            new DynamicCallback(this, 9);
                    dialogHolder.show2();
                    return;
                }
                this.activity.aplicarFiltros();
                return;
            default:
                FinanTitulosPrevistoActivity2 activity = this.activity;
                // Any view other than mesLeftButton moves forward, so this listener should be set
                // only on the two arrow buttons.
                if (view == activity.mesLeftButton) {
                    activity.navegadorMes.previous();
                } else {
                    activity.navegadorMes.next();
                }
                refreshViews();
                return;
        }
    }

    public void refreshViews() {
        FinanTitulosPrevistoActivity2 activity = this.activity;
        activity.txtMes.setText(activity.navegadorMes.getLabel());
        activity.radioHoje.setChecked(false);
        activity.radioSemana.setChecked(false);
        activity.radioMes.setChecked(false);
        activity.radioSituacaoTodos.setChecked(true);
        activity.aplicarFiltros();
    }
}
