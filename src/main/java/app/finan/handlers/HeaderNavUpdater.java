/*
 * Refreshes the header card from values computed elsewhere, then calls k on the callback. It draws
 * the period chart from the list and sets the period label, today's weekday and day, the current
 * group name and the three amount fields. The period label gets a fade-out animation, followed at
 * once by ViewAnimations.fadeIn on the same view.
 */
package app.finan.handlers;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;
import app.ui2.ViewAnimations;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.finan.FinanView22HeaderNav;
import com.lannotro.vendas.finan.FinanView6VendasMesGrafico;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class HeaderNavUpdater implements Runnable {
    public final FinanView22HeaderNav nav;
    public final Activity activity;
    public final List lista;
    public final double receitas;
    public final double despesas;
    public final double saldo;
    public final p_2 callback;

    public HeaderNavUpdater(FinanView22HeaderNav nav, Activity activity, ArrayList lista, double receitas, double despesas, double saldo, p_2 callback) {
        this.nav = nav;
        this.activity = activity;
        this.lista = lista;
        this.receitas = receitas;
        this.despesas = despesas;
        this.saldo = saldo;
        this.callback = callback;
    }

    @Override
    public void run() {
        FinanView22HeaderNav nav = this.nav;
        FinanView6VendasMesGrafico.setupGrapthRecentasDespesassPeriodo2(nav.chart, nav.titleProvider.getPeriod(), this.activity, this.lista, "", null);
        nav.mesText.setText(nav.titleProvider.getPeriod().formatLabel());
        // The "EEE d" pattern yields today's abbreviated weekday followed by the day of the month,
        // which then passes through PdfShareUtils.capitalize.
        CharSequence day = DateFormat.format("EEE d", new Date());
        nav.diaHoje.setText(PdfShareUtils.capitalize(day.toString()));
        nav.perfilText.setText(nav.homeHandler.getAccountGroups().currentGroup);
        Activity activity = this.activity;
        View mesText = nav.mesText;
        int anim = android.R.anim.fade_out;
        // The platform fade_out animation is loaded with this Activity and started on the label
        // before fadeIn is applied to it.
        Animation animation = AnimationUtils.loadAnimation(activity, anim);
        mesText.startAnimation(animation);
        ViewAnimations.fadeIn(this.activity, nav.mesText);
        // The mapping is positional: receitas goes to valorInicial, despesas to valorSaldo and
        // saldo to valorPrevisto. Each value is also passed to FlexTotals.colorTicker with its
        // field.
        nav.valorInicial.setText(PdfShareUtils.formatDecimal(this.receitas));
        FlexTotals.colorTicker(nav.valorInicial, this.receitas);
        nav.valorSaldo.setText(PdfShareUtils.formatDecimal(this.despesas));
        FlexTotals.colorTicker(nav.valorSaldo, this.despesas);
        nav.valorPrevisto.setText(PdfShareUtils.formatDecimal(this.saldo));
        FlexTotals.colorTicker(nav.valorPrevisto, this.saldo);
        // k runs last, after every view has been written.
        this.callback.k();
    }
}
