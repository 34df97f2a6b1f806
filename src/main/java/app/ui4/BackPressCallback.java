/*
 * Handles back presses by finishing the activity it was built with. For action 0 the activity is
 * cast to ZerarDadosActivity, and for any other action to HomeLstComisaoPorPagamentos.
 */
package app.ui4;

import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.ZerarDadosActivity;
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos;

public final class BackPressCallback extends androidx.activity.OnBackPressedCallback {

    public final int action;
    public final VMAppCompatActivity activity;
    
    public BackPressCallback(VMAppCompatActivity appCompatActivity, int action) {
        // Passing true makes the callback enabled from the start, so it intercepts back presses as
        // soon as it is added to a dispatcher.
        super(true);
        this.action = action;
        this.activity = appCompatActivity;
    }

    @Override
    public final void handleOnBackPressed() {

        // The activity passed in must match the class cast for the action, or the cast throws.
        switch (this.action) {
            case 0 -> {
                VMAppCompatActivity activity = this.activity;
                ((ZerarDadosActivity) activity).finish();
            }
            default -> {
                VMAppCompatActivity activity = this.activity;
                ((HomeLstComisaoPorPagamentos) activity).finish();
            }
        }

    }
}
