/*
 * Opens the account-type menu anchored on the button passed in at construction when clicked.
 */
package app.report;

import android.view.View;
import android.widget.Button;

import com.lannotro.vendas.drawer.HomeContasLancActivity2;

public final class HomeContasButtonClickListener implements View.OnClickListener{

    public final int mode;
    public final Button button;

    public HomeContasButtonClickListener(Button button, int i) {
        this.mode = i;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 and every other mode make the same call, so the mode value does not change the
        // outcome.
        switch (mode) {
            case 0:
                HomeContasLancActivity2.showTipoContaMenu(this.button);
                return;
            default:
                HomeContasLancActivity2.showTipoContaMenu(this.button);
                return;
        }
    }
}
