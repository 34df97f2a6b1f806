/*
 * Floating-menu button that starts a new order of type "O". It calls menu.a(true), then asks
 * AppUtils.checkPedidoLimit for an intent and stops if none comes back. Otherwise it adds tipo_ped
 * "O" and starts the intent from the fragment with request code 456, so the result returns to
 * PedidosFragment.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.github.clans.fab.FloatingActionMenu;

public final class NovoPedidoOClickListener implements View.OnClickListener {
    public final PedidosFragment activity;
    public final FloatingActionMenu menu;

    public NovoPedidoOClickListener(PedidosFragment activity, FloatingActionMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        // This runs before the limit check, so it happens even when no order is started.
        menu.a(true);

        Intent intent = AppUtils.checkPedidoLimit(activity.getActivity());
        // A null intent ends the click with nothing started.
        if (intent == null) {
            return;
        }
        intent.putExtra("tipo_ped", "O");
        activity.startActivityForResult(intent, 456);
    }
}
