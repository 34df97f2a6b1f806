/*
 * Handles the recent-entries panel: mode 0 toggles its visibility, and any other mode opens
 * UltimosLancamentosActivity for the current group and calendar period.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lannotro.vendas.drawer.UltimosLancamentosActivity;
import com.lannotro.vendas.finan.FinanView15UltimosLancamentos;

public final class UltimosLancamentosClickListener implements View.OnClickListener {
    public final int mode;
    public final FinanView15UltimosLancamentos lancamentosView;

    public UltimosLancamentosClickListener(FinanView15UltimosLancamentos view, int mode) {
        this.mode = mode;
        this.lancamentosView = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                this.lancamentosView.toggleVisible();
                break;
            default:
                FinanView15UltimosLancamentos view = this.lancamentosView;
                Activity activity = (Activity) view.getContext();
                AccountGroups groups = view.homeHandler.getPeriod2();
                CalendarPeriod period = view.titleProvider.getPeriod();
                Intent intent = new Intent(activity, UltimosLancamentosActivity.class);
                // The extras carry the group name, the period label, the navigation mode and the
                // current date in milliseconds, so the activity can show the same range.
                intent.putExtra("grupo", groups.currentGroup);
                intent.putExtra("title", period.formatLabel());
                intent.putExtra("navmode", period.mode);
                intent.putExtra("timeinmillis", period.current.getTimeInMillis());
                ((Activity) view.getContext()).startActivityForResult(intent, 1);
                break;
        }
    }
}
