/*
 * Handles clicks for the FinanView55Online screen: kind 0 toggles its visibility. Any other kind
 * shows the AlertDialog that a HomeMenu, built with the screen's Activity and ClickCallback(15),
 * keeps in its extra field, so the screen's context must be an Activity.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import callbacks.ClickCallback;
import app.home.HomeMenu;

import com.lannotro.vendas.finan.FinanView55Online;

public final class OnlineClickListener2 implements View.OnClickListener {
    public final int kind;
    public final FinanView55Online screen;

    public OnlineClickListener2(FinanView55Online screen, int i) {
        this.kind = i;
        this.screen = screen;
    }

    public final void onClick(View view) {
        switch (kind) {
            case 0:
                this.screen.toggleVisible();
                break;
            default:
                ((AlertDialog) new HomeMenu((Activity) this.screen.getContext(), new ClickCallback(15)).extra).show();
        }
    }
}
