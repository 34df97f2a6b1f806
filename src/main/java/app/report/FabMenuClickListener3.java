/*
 * Handles taps on three entries of a floating action menu, chosen by the mode given at
 * construction. Each mode first calls the menu's a(true). Modes 0 and 1 build an order screen
 * intent through PdfShareUtils.openPedidoOrLimit and start it from the host fragment for a result.
 * Any other mode opens the price list screen.
 */
package app.report;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui2.PdfShareUtils;
import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.pedido.ListaPrecoActivity;

public final class FabMenuClickListener3 implements View.OnClickListener {
    public final StartFragment host;
    public final FloatingActionMenu menu;
    public final Activity activity;
    public final int mode;

    public FabMenuClickListener3(StartFragment host, FloatingActionMenu menu,
                                  FragmentActivity activity, int mode) {
        this.mode = mode;
        this.host = host;
        this.menu = menu;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                this.menu.a(true);
                // openPedidoOrLimit can return null, and then nothing is started. The menu call
                // above has still run.
                Intent intent = PdfShareUtils.openPedidoOrLimit(this.activity);
                if (intent != null) {
                    // Mode 0 and mode 1 differ only in this tipo_ped extra, "P" here and "O"
                    // below. Request code 456 sends the result to the host fragment's
                    // onActivityResult.
                    intent.putExtra("tipo_ped", "P");
                    this.host.startActivityForResult(intent, 456);
                }
                break;
            }
            case 1: {
                this.menu.a(true);
                Intent intent = PdfShareUtils.openPedidoOrLimit(this.activity);
                if (intent != null) {
                    intent.putExtra("tipo_ped", "O");
                    this.host.startActivityForResult(intent, 456);
                }
                break;
            }
            default: {
                this.menu.a(true);
                Intent intent = new Intent(this.activity, ListaPrecoActivity.class);
                // The price list is started without a request code, so no result comes back to the
                // host.
                this.host.startActivity(intent);
                break;
            }
        }
    }
}
