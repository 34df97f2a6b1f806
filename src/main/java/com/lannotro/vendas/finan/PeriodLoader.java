/*
 * Gathers the titulos due between start and end for a period item, then posts a PeriodUpdater to
 * the UI thread. Payables ("P") and receivables ("R") are summarized separately, skipping the
 * session's ignored contas and centros. In a multi-profile session a third summary with an empty
 * kind fills outros. That call passes the other profiles' centros in the argument that otherwise
 * takes the ignored centros.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;

import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.ui2.DateValue;
import app.util.MeasuredValue;

import json.JsonUtils;

import java.util.ArrayList;

public final class PeriodLoader implements Runnable {

    public final FinanView115LembretesSlide.PeriodItem owner;
    public final DateValue start;
    public final DateValue end;
    public final Activity activity;

    public MeasuredValue pagar;
    public MeasuredValue receber;
    public MeasuredValue outros;

    public PeriodLoader(FinanView115LembretesSlide.PeriodItem owner, DateValue start, DateValue end, Activity activity) {
        this.owner = owner;
        this.start = start;
        this.end = end;
        this.activity = activity;
        // Created up front so that outros is non-null for PeriodUpdater in single-profile
        // sessions, where run never replaces it.
        outros = new MeasuredValue();
    }

    @Override
    public final void run() {
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
        ArrayList ignoreContas = owner.owner.view.session.getSessao().getIgnoredContas();
        ArrayList ignoreCentros = owner.owner.view.session.getSessao().getIgnoredCentros();
        owner.owner.view.session.getSessao().getEmpresas();
        pagar = JsonUtils.summarizeTitulos(db, start, end, "P", ignoreContas, ignoreCentros);
        receber = JsonUtils.summarizeTitulos(db, start, end, "R", ignoreContas, ignoreCentros);
        // Own-profile titulo count passed to PeriodUpdater. For example, 3 payables and 2
        // receivables give 5.
        int count_perfis = pagar.count + receber.count;

        if (!owner.owner.view.session.getSessao().isSingleProfile()) {
            ArrayList outrosPerfis = owner.owner.view.session.getSessao().getOtherProfilesCentros();
            outros = JsonUtils.summarizeTitulos(db, start, end, "", ignoreContas, outrosPerfis);
        }
        // The outros count is not included here. PeriodUpdater reads it from loader.outros
        // instead.
        activity.runOnUiThread(new PeriodUpdater(this, count_perfis));
    }

}
