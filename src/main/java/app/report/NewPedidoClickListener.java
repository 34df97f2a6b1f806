/*
 * Handles taps on the two new-order buttons of a floating action menu in OrdersFragment. Kind 0
 * starts a P order and any other kind starts an O order. Both call the menu's a(true), ask
 * PdfShareUtils.openPedidoOrLimit for an intent, and start it with request code 456.
 */
package app.report;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui2.PdfShareUtils;

import com.github.clans.fab.FloatingActionMenu;

public final class NewPedidoClickListener implements View.OnClickListener {
    public final FloatingActionMenu menu;
    public final OrdersFragment fragment;
    public final int kind;

    public NewPedidoClickListener(OrdersFragment fragment, FloatingActionMenu menu, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.menu = menu;
    }

    @Override
    public final void onClick(View parameter) {
        Fragment fragment;
        Intent intent;
        switch (kind) {
            case 0:
                this.menu.a(true);
                fragment = this.fragment;
                intent = PdfShareUtils.openPedidoOrLimit(fragment.getActivity());
                // A null intent from openPedidoOrLimit starts nothing. Otherwise the fragment
                // later receives the result under code 456.
                if (intent != null) {
                    intent.putExtra("tipo_ped", "P");
                    fragment.startActivityForResult(intent, 456);
                }
                break;
            default:
                this.menu.a(true);
                fragment = this.fragment;
                intent = PdfShareUtils.openPedidoOrLimit(fragment.getActivity());
                if (intent != null) {
                    intent.putExtra("tipo_ped", "O");
                    fragment.startActivityForResult(intent, 456);
                }
        }

    }
}
