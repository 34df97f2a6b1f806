/*
 * Responds to a click on the company-add screen in one of two ways. Action 0 narrows the
 * activity's chip filter to rows whose company id is positive, and any other action clears that
 * filter. Either way it then runs a new BackgroundJob built with the activity, so the list is
 * requeried under the new filter.
 */
package app.report;

import android.view.View;

import com.lannotro.vendas.drawer.CarteirasEmpresasAdicionarEmprActivity;

public final class CompanyAddClickListener implements View.OnClickListener {
    public final int action;
    public final CarteirasEmpresasAdicionarEmprActivity activity;

    public CompanyAddClickListener(CarteirasEmpresasAdicionarEmprActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is tested, so every other action value falls to the clear-filter branch.
        switch (action) {
            case 0:
                CarteirasEmpresasAdicionarEmprActivity activity = this.activity;
                activity.chipFilter.setFilter("idempresa", "e.idempresa > 0", "");
                new BackgroundJob(activity, activity).execute(new Void[0]);
                return;
            default:
                CarteirasEmpresasAdicionarEmprActivity activity2 = this.activity;
                activity2.chipFilter.clearFilter();
                new BackgroundJob(activity2, activity2).execute(new Void[0]);
                return;
        }
    }
}
