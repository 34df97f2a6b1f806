/*
 * Handles clicks on FinanPagamentosActivity, changing its filter radios or stepping its
 * cashFlowPeriod. Mode 0 serves the radio filters, and any other mode serves the previous and next
 * period buttons. Both paths share the activity's period, its month label, its three radios and
 * its reload.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.FinanPagamentosActivity;

import app.dialog.DialogHolder;

import java.util.Date;

public final class FinanPagamentosClickListener implements View.OnClickListener {

    /**
     * 0 means filter radios; any other value means period navigation.
     */
    public final int mode;
    public final FinanPagamentosActivity activity;

    public FinanPagamentosClickListener(FinanPagamentosActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    /**
     * After a period step, updates the label from the new period, clears all three radios so no
     * filter stays selected, and reloads.
     */
    public void resetFilters() {
        final FinanPagamentosActivity pagamentosActivity = this.activity;
        pagamentosActivity.monthLabel.setText(pagamentosActivity.cashFlowPeriod.formatLabel());
        pagamentosActivity.todayRadio.setChecked(false);
        pagamentosActivity.weekRadio.setChecked(false);
        pagamentosActivity.monthRadio.setChecked(false);
        pagamentosActivity.reload();
    }

    @Override
    public final void onClick(View view) {
        final int mode = this.mode;

        final FinanPagamentosActivity pagamentosActivity = this.activity;
        switch (mode) {
            case 0:
                // The month radio does not reload directly. It opens a date-range dialog seeded
                // with the current period's bounds, and DynamicCallback takes the chosen range.
                if (view.getId() == pagamentosActivity.monthRadio.getId()) {
                    DialogHolder dialogHolder = new DialogHolder((Activity) view.getContext(), 15);
                    String string = view.getContext().getString(R.string.filtro);
                    ((AlertDialog.Builder) dialogHolder.dialog).setTitle(string);
                    dialogHolder.setDateRange((Date) pagamentosActivity.cashFlowPeriod.getRangeStart().value, (Date) pagamentosActivity.cashFlowPeriod.getRangeEnd().value);
                    dialogHolder.list = new DynamicCallback(this, 5);
                    dialogHolder.show2();
                    return;
                }
                // Any radio in mode 0 other than the month radio reloads straight away.
                pagamentosActivity.reload();
                return;
            default:
                // Any view other than prevMonthButton, including views other than the next button,
                // steps the period forward.
                if (view == pagamentosActivity.prevMonthButton) {
                    pagamentosActivity.cashFlowPeriod.previous();
                } else {
                    pagamentosActivity.cashFlowPeriod.next();
                }
                resetFilters();
                return;
        }
    }
}
