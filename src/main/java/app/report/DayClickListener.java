/*
 * Handles clicks for a screen that lists entries over a period. Action 0 only reloads the entries.
 * Any other action steps the period back or forward, saves the new state to preferences, relabels
 * the period and reloads.
 */
package app.report;

import android.view.View;

import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.drawer.HomeCaixaDiarioActivity;

public final class DayClickListener implements View.OnClickListener {
    public final int action;
    public final HomeCaixaDiarioActivity activity;

    public DayClickListener(final HomeCaixaDiarioActivity activity, final int switchVal) {
        this.action = switchVal;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0: {
                this.activity.reloadEntries();
                return;
            }
            default: {
                final HomeCaixaDiarioActivity activity = this.activity;
                // Only prevMonthButton steps back; any other view passed in moves the period
                // forward.
                if (v == activity.prevMonthButton) {
                    activity.periodRange.previous();
                } else {
                    activity.periodRange.next();
                }
                this.refreshDay();
                return;
            }
        }
    }

    public void refreshDay() {
        // Today's date and the selected day are both stored as millisecond longs, each under its
        // own preference key, before the label and list are refreshed.
        PdfShareUtils.putLongPref(DateValue.todayDate().getTime(), "#TMP_DIA_CAIXA_WHEN_CHANGED");
        final HomeCaixaDiarioActivity activity = this.activity;
        PdfShareUtils.putLongPref(activity.periodRange.current.getTimeInMillis(), "#TMP_DIA_CAIXA_ATUAL");
        activity.monthLabel.setText(activity.periodRange.getLabel());
        activity.reloadEntries();
    }
}
