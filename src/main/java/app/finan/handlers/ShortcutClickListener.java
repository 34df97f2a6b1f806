/*
 * Action 0 collapses or expands the shortcuts panel. Any other action builds a HomeMenu over the
 * panel's activity, with DispatchAdapter mode 0 pointing back to this listener, and shows the
 * AlertDialog held in its extra field.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.home.HomeMenu;

import com.lannotro.vendas.finan.FinanView9Atalhos;

public final class ShortcutClickListener implements View.OnClickListener {
    public final int action;
    public final FinanView9Atalhos view;

    public ShortcutClickListener(FinanView9Atalhos view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.view.toggleVisible();
                return;
            default:
                ((AlertDialog) new HomeMenu(
                       (Activity) this.view.getContext(),
                       new DispatchAdapter(this, 0)
                     ).extra).show();
                return;
        }
    }
}
