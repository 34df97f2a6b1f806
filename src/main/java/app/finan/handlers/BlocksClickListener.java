/*
 * Click handler for the blocks panel: mode 0 toggles the panel's visibility, and any other mode
 * opens a HomeMenu dialog.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.adapter.CancelCallback;
import app.home.HomeMenu;
import app.report.CallbackAction;

import com.lannotro.vendas.finan.FinanView17Blocks;

public final class BlocksClickListener implements View.OnClickListener {
    public final int mode;
    public final FinanView17Blocks blocksView;

    public BlocksClickListener(FinanView17Blocks view, int mode) {
        this.mode = mode;
        this.blocksView = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                this.blocksView.toggleVisible();
                break;
            default:
                // The view's context is cast to Activity, so the panel must sit in an Activity; a
                // CallbackAction with code 17 is passed as the cancel callback.
                HomeMenu menu = new HomeMenu((Activity) this.blocksView.getContext(), (CancelCallback) new CallbackAction(this, 17));
                ((AlertDialog) menu.extra).show();
                break;
        }
    }
}
