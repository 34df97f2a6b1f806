/*
 * Loads the entries that match the activity's selected ids, category, search text and period, and
 * attaches to each its account and category objects. It sums the entries into a signed balance and
 * passes the same list to the chart setup. It then posts the list and balance to the activity's UI
 * thread through UpdateUiRunnable.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;

import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.finan.FinanView6VendasMesGrafico;

import app.db.Category;
import app.db.DatabaseHelper;
import app.db.Entry2;

import json.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LoadLancamentosTask implements Runnable {
    public final Activity hostActivity;
    public final HomeLancSubCategoriasActivity activity;

    public LoadLancamentosTask(HomeLancSubCategoriasActivity act, Activity hostActivity) {
        activity = act;
        this.hostActivity = hostActivity;
    }

    @Override
    public void run() {
        try {
            DatabaseHelper dh = DatabaseHelper.getInstance(activity.getApplicationContext());

            ArrayList lancamentos = JsonUtils.loadLancamentos(dh, activity.selectedCategoryIds,
                    activity.categoryId, activity.searchQuery,
                    activity.period.startOfPeriod(), activity.period.endOfPeriod());
            // The LinkedHashMap keeps ids in list order and looks up a repeated id only once; an
            // entry whose accountId is not among these ids gets a null account.
            Map<Long, Conta> accounts = new LinkedHashMap<>();
            for (final long id : (ArrayList<Long>) activity.selectedCategoryIds) {
                if (!accounts.containsKey(id)) {
                    accounts.put(id, Conta.findById(id));
                }
            }
            Map<Long, Category> categories = new HashMap<>();
            BigDecimal saldo = BigDecimal.ZERO;

            for (final Object o : lancamentos) {
                final Entry2 entry = (Entry2) o;

                entry.account = accounts.get(entry.accountId);

                // Each distinct categoryId is loaded once per run, and later entries reuse it from
                // the map, even when the loaded value is null.
                if(!categories.containsKey(entry.categoryId)) {
                    categories.put(entry.categoryId, dh.loadFinancialCategory(entry.categoryId));
                }
                entry.category = categories.get(entry.categoryId);

                // Debits count as negative, so a credit of 100 and a debit of 30 give a saldo of
                // 70; summing as BigDecimal avoids rounding drift across many double additions.
                double value=0;
                if(entry.valor!=0){
                    value = entry.isDebit()? entry.valor*-1 : entry.valor;
                }
                saldo = saldo.add(BigDecimal.valueOf(value));
            }
            final double saldoFinal = saldo.doubleValue();


            FinanView6VendasMesGrafico.setupGrapthRecentasDespesassPeriodo(
                    activity.chart,
                    activity.period,
                    this.hostActivity,
                    lancamentos,
                    "D",
                    null);

            // The UI is touched only inside this runnable, on the activity's UI thread.
            activity.runOnUiThread(new UpdateUiRunnable(this, lancamentos, saldoFinal));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
