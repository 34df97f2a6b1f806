package com.lannotro.vendas.drawer;

import android.app.Activity;

import com.lannotro.vendas.finan.FinanView12VendasResumoGrafico;

/**
 * Builds the month chart in the background, then updates the month label on the UI thread.
 */
public final class ChartLoader implements Runnable {

    public final Activity host;
    public final HomeVendasMesGraficoActivity screen;

    public ChartLoader(HomeVendasMesGraficoActivity screen, Activity host) {
        this.screen = screen;
        this.host = host;
    }


    @Override
    public final void run() {

        // Any exception during the build is printed, and the label update is then skipped.
        try {
            // Build the sales chart of the period...
            FinanView12VendasResumoGrafico
                    .settupGrapthVendasMes(screen.barChart, screen, screen.contaRepo, screen.mesPeriodo.current);
            // Update the view...
            screen.runOnUiThread(new ChartUpdater(this));

        } catch (Exception e) {
            // The failure is only logged; the screen keeps whatever chart and label it already
            // had.
            e.printStackTrace();
        }
    }
}
