/*
 * Applies the figures computed by LoadDataTask to the header views, and it is posted through
 * runOnUiThread so it touches views on the UI thread. run redraws the chart from the prepared list
 * and refreshes the month, today and profile labels. It then fades the month label and writes the
 * three totals as formatted money, each followed by a colorTicker call on the same field.
 */
package com.lannotro.vendas.finan;

import android.view.animation.AnimationUtils;

import app.ui.FlexTotals;
import app.util.AppUtils;
import app.ui2.ViewAnimations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

    final class UpdateViewRunnable implements Runnable {
        final LoadDataTask task;
        final List list;
        final double vendas;
        final double subtotal;
        final double total;
        /**
         * vendas, subtotal and total receive vlInicial, vlSaldo and vlPrevisto, in that order,
         * from LoadDataTask.
         */
        UpdateViewRunnable(LoadDataTask redraw, ArrayList list, double vendas, double subtotal, double total) {
            this.task = redraw;
            this.list = list;
            this.vendas = vendas;
            this.subtotal = subtotal;
            this.total = total;
        }

        @Override
        public void run() {

            FinanView6VendasMesGrafico.setupGrapthRecentasDespesassPeriodo2(task.nav.chart, task.nav.getConfig(), task.activity, list, "", null);
            task.nav.monthText.setText(task.nav.getConfig().formatLabel());
            // The "EEE d" pattern yields an abbreviated weekday and the day of month, which
            // capitalize then adjusts before display.
            task.nav.todayText.setText(AppUtils.capitalize(android.text.format.DateFormat.format("EEE d", new Date()).toString()));

            task.nav.profileText.setText(task.nav.getManager().selectedGroup);

            ////////////////// INICIO - ATUALIZAR VENDAS //////////////////

            task.nav.monthText.startAnimation(AnimationUtils.loadAnimation(task.activity, android.R.anim.fade_out));
            ViewAnimations.fadeIn(task.activity, task.nav.monthText);

            task.nav.txt_vlr_inicial.setText( AppUtils.formatMoney(vendas) );
            FlexTotals.colorTicker( task.nav.txt_vlr_inicial, vendas );

            task.nav.txt_vlr_saldo.setText( AppUtils.formatMoney(subtotal) );
            FlexTotals.colorTicker( task.nav.txt_vlr_saldo, subtotal );

            task.nav.txt_vlr_previsto.setText(AppUtils.formatMoney(total));
            FlexTotals.colorTicker( task.nav.txt_vlr_previsto, total );

        }
    }
