/*
 * Handles taps on the ABC chart card. Action 0 shows or hides the card, and any other action opens
 * a detail view. When FinanViewBase reports blur support, that view is a BoletoGenerator shown
 * over the current Activity. Otherwise HomeCurbaABCActivity starts with the current account group,
 * the period navigation mode and the period time.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.report.BoletoGenerator;

import com.lannotro.vendas.drawer.HomeCurbaABCActivity;
import com.lannotro.vendas.finan.FinanView20ABCGrafico;
import com.lannotro.vendas.finan.FinanViewBase;

public final class AbcGraficoClickListener implements View.OnClickListener {
    public final int action;
    public final FinanView20ABCGrafico grafico;

    public AbcGraficoClickListener(FinanView20ABCGrafico grafico, int action) {
        this.action = action;
        this.grafico = grafico;
    }

    @Override
    public void onClick(View view) {
        // Only action 0 toggles visibility; every other value takes the default branch.
        switch (this.action) {
            case 0:
                this.grafico.toggleVisible();
                break;
            default:
                FinanView20ABCGrafico graficoView = this.grafico;
                if (FinanViewBase.isBlurSupported()) {
                    // The view's context is cast to Activity, so this card must be hosted by an
                    // Activity.
                    BoletoGenerator generator = new BoletoGenerator((Activity) graficoView.getContext());
                    generator.show();
                } else {
                    // The intent is built on the application context but started through the
                    // view's own context. It carries the selected group, the navigation mode and
                    // the current period time in milliseconds.
                    Intent intent = new Intent(graficoView.getContext().getApplicationContext(), HomeCurbaABCActivity.class);
                    intent.putExtra("grupo", graficoView.homeHandler.getAccountGroups().currentGroup);
                    intent.putExtra("navmode", graficoView.titleProvider.getPeriod().mode);
                    intent.putExtra("timeinmillis", graficoView.titleProvider.getPeriod().current.getTimeInMillis());
                    graficoView.getContext().startActivity(intent);
                }
                break;
        }
    }
}
