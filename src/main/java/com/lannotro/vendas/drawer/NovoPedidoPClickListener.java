/*
 * Floating-menu button that starts a new order of type "P". It calls menu.a(true), gets an intent
 * from AppUtils.checkPedidoLimit, and returns if that is null. Otherwise it adds tipo_ped "P" and
 * starts the intent from the fragment with request code 456, the same code the "O" button uses.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.github.clans.fab.FloatingActionMenu;

public final class NovoPedidoPClickListener implements View.OnClickListener {
    public final PedidosFragment activity;
    public final FloatingActionMenu menu;

    public NovoPedidoPClickListener(PedidosFragment activity, FloatingActionMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        menu.a(true);
        Intent intent = AppUtils.checkPedidoLimit(activity.getActivity());
        if (intent == null) {
            return;
        }
        // The tipo_ped extra is the only difference from the "O" order button, so the started
        // screen must read it to tell the two apart.
        intent.putExtra("tipo_ped", "P");
        activity.startActivityForResult(intent, 456);
    }
}
