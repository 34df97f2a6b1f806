/*
 * Runs on the UI thread once the chart is built, refreshing the month label through the loader's
 * host and screen.
 */
package com.lannotro.vendas.drawer;

import app.util.ViewUtils;

public final class ChartUpdater implements Runnable {
    public final ChartLoader loader;

    public ChartUpdater(ChartLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        ViewUtils.refreshLabel(this.loader.host, this.loader.screen.mesLabel);
    }
}
