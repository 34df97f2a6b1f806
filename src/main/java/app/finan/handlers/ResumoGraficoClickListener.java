/*
 * Action 0 collapses or expands the sales summary chart panel. Any other action leaves the detail
 * chart: it hides the detail chart and back button and fades the combined chart back in.
 */
package app.finan.handlers;

import android.app.Activity;
import android.view.View;

import app.ui2.ViewAnimations;

import com.lannotro.vendas.finan.FinanView12VendasResumoGrafico;

public final class ResumoGraficoClickListener implements View.OnClickListener {

    public final int action;
    public final FinanView12VendasResumoGrafico view;

    public ResumoGraficoClickListener(FinanView12VendasResumoGrafico view, int action) {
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
                // INVISIBLE rather than GONE keeps these views' layout space reserved.
                this.view.detailChart.setVisibility(View.INVISIBLE);
                this.view.backButton.setVisibility(View.INVISIBLE);
                ViewAnimations.fadeIn((Activity) this.view.getContext(), this.view.combinedChart);
                this.view.combinedChart.setVisibility(View.VISIBLE);
                return;
        }
    }
}
