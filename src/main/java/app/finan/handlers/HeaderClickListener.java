/*
 * Handles clicks in the finance header. Mode 0 opens the account-group popup anchored on the
 * clicked view, with navigationController as its listener, and mode 1 toggles the header. Any
 * other mode steps the calendar period back or forward, saves it and notifies observers.
 */
package app.finan.handlers;

import android.view.View;

import com.lannotro.vendas.finan.FinanView65Header;

public final class HeaderClickListener implements View.OnClickListener {
    public final int mode;
    public final FinanView65Header header;

    public HeaderClickListener(FinanView65Header header, int mode) {
        this.mode = mode;
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                FinanView65Header h = this.header;
                h.homeHandler.getPeriod2().showGroupMenu(v, h.navigationController);
                break;
            case 1:
                this.header.toggleVisible();
                break;
            default:
                // Only the previous-month button goes back; any other view wired to this mode
                // moves forward.
                if (v == header.prevMonthButton) {
                    header.titleProvider.getPeriod().previous();
                } else {
                    header.titleProvider.getPeriod().next();
                }
                // The period is saved before observers are told, so listeners and screens opened
                // later read the new range.
                header.titleProvider.getPeriod().savePrefs();
                header.configStore.observable.notifyObservers();
                break;
        }
    }
}
