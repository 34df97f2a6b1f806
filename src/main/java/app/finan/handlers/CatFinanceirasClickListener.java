/*
 * Routes taps on the financial-categories chart panel to one of four behaviours, chosen by the
 * action code fixed at construction. Each branch takes what it needs from the panel it holds: its
 * context for dialogs and activities, its category list, and the period, account and group
 * providers that FinanViewManager wires into every registered panel.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.report.BoletoGenerator;
import app.report.CallbackAction;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;
import com.lannotro.vendas.finan.FinanView4CatFinanceirasGrafico;
import com.lannotro.vendas.finan.FinanViewBase;

public final class CatFinanceirasClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. 0, 1 and 2 have their own cases, and every other value takes
     * the default branch.
     */
    public final int action;
    public final FinanView4CatFinanceirasGrafico view;

    public CatFinanceirasClickListener(FinanView4CatFinanceirasGrafico view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.view.toggleVisible();
                return;
            case 1:
                FinanView4CatFinanceirasGrafico fv4 = this.view;
                Activity act = (Activity) fv4.getContext();
                // Builds the category picker over the panel's categoryList. Its result goes back
                // to this listener through a CallbackAction tagged 22, and the builder is titled
                // with the categorias string before it is shown.
                com.android.billingclient.api.p_2 callback = new com.android.billingclient.api.p_2(act,
                        fv4.categoryList, new CallbackAction(this, 22));
                String title = VMApp.currentApp.getString(R.string.categorias);
                AlertDialog.Builder builder = (AlertDialog.Builder) callback.d;
                builder.setTitle(title);
                builder.show();
                return;
            case 2:
                View parent = this.view;
                // Opens the HomeCatFinanActivity screen from the panel's own context, with no
                // extras.
                Intent intent = new Intent(parent.getContext(), HomeCatFinanActivity.class);
                parent.getContext().startActivity(intent);
                return;
            default:
                FinanView4CatFinanceirasGrafico fv4b = this.view;
                fv4b.getClass();
                // When blur is supported, a BoletoGenerator dialog opens instead of the listing.
                // Otherwise HomeLstLancSintetico receives the current period's navmode and time in
                // millis, the comma-joined ids returned by getIdsWithRFlag, and the current group,
                // so it opens on the same selection the chart shows.
                if (FinanViewBase.isBlurSupported()) {
                    new BoletoGenerator((Activity) fv4b.getContext()).show();
                } else {
                    Intent intent2 = new Intent((Activity) fv4b.getContext(), HomeLstLancSintetico.class);
                    intent2.putExtra("navmode", fv4b.titleProvider.getPeriod().mode);
                    intent2.putExtra("timeinmillis", fv4b.titleProvider.getPeriod().current.getTimeInMillis());
                    intent2.putExtra("commatext_contas", PdfShareUtils.joinIds(fv4b.configStore.configStore.getPeriod2().getIdsWithRFlag()));
                    intent2.putExtra("grupo", fv4b.homeHandler.getPeriod2().currentGroup);
                    fv4b.getContext().startActivity(intent2);
                }
                return;
        }
    }
}
