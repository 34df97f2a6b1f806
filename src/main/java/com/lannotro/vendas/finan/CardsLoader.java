/*
 * Totals the credit-card amounts for the card item's date range. The first pass sums each session
 * account whose closing date falls within the range into ownTotal. The second pass runs only when
 * the session has more than one profile, and sums the credit cards of the other profiles into
 * otherTotal. Both totals start at zero and only grow. When both passes end, a CardsUpdater is
 * posted to the activity's UI thread to read them.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import app.db.DatabaseHelper;
import app.finance.ui.Sessao;
import app.ui2.DateValue;

import json.JsonUtils;

import java.util.ArrayList;

public final class CardsLoader implements Runnable {

    public final FinanView115LembretesSlide.CardsItem owner;
    public final Activity activity;

    /**
     * Running sum for the session's own accounts, read by CardsUpdater once run finishes.
     */
    public double ownTotal;
    public double otherTotal;

    public CardsLoader(FinanView115LembretesSlide.CardsItem owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
        for (Conta conta : owner.owner.view.session.getSessao().getContas()) {
            // An account counts only when its closing date computed from the range start is on or
            // after that start and its closing date computed from the range end is on or before
            // that end.
            if (conta.getClosingDate(owner.range.start.toCalendar()).toCalendar().getTimeInMillis() >= owner.range.start.toCalendar().getTimeInMillis()) {
                if (conta.getClosingDate(owner.range.end.toCalendar()).toCalendar().getTimeInMillis() <= owner.range.end.toCalendar().getTimeInMillis()) {
                    // The sum window runs from the closing before the range start to the closing
                    // at the range end, so it covers the statement periods that reach into the
                    // range.
                    DateValue start = conta.getPreviousClosingDate(owner.range.start.toCalendar());
                    DateValue end   = conta.getClosingDate(owner.range.end.toCalendar());
                    // A one-element list limits sumContas to this single account, so each
                    // account's sum is added on its own.
                    ArrayList<Long> contas = new ArrayList();
                    contas.add(conta.id);
                    ownTotal += JsonUtils.sumContas(db, contas, "", start, end, true);
                }
            }
        }

        // In a single-profile session this block is skipped, so otherTotal stays 0 and
        // CardsUpdater keeps the other-profiles message hidden.
        if (!owner.owner.view.session.getSessao().isSingleProfile()) {
            Sessao sessao = owner.owner.view.session.getSessao();
            String grupo = sessao.grupo;
            ArrayList<Conta> lista = new ArrayList<>();
            for (String perfil : sessao.contasPorPerfil.keySet()) {
                // The current group and the default group are left out, so only credit cards that
                // belong to other profiles are collected.
                if (!perfil.equals(grupo) && !perfil.equals(Sessao.getDefaultGroup())) {
                    for (Conta conta : sessao.contasPorPerfil.get(perfil)) {
                        if (conta.isCreditCard()) {
                            lista.add(conta);
                        }
                    }
                }
            }
            ArrayList<Conta> outros = new ArrayList<>(lista);
            for (Conta conta : outros) {
                if (conta.getClosingDate(owner.range.start.toCalendar()).toCalendar().getTimeInMillis() >= owner.range.start.toCalendar().getTimeInMillis()) {
                    if (conta.getClosingDate(owner.range.end.toCalendar()).toCalendar().getTimeInMillis() <= owner.range.end.toCalendar().getTimeInMillis()) {
                        DateValue start = conta.getPreviousClosingDate(owner.range.start.toCalendar());
                        DateValue end = conta.getClosingDate(owner.range.end.toCalendar());
                        ArrayList<Long> contas = new ArrayList();
                        contas.add(conta.id);
                        otherTotal += JsonUtils.sumContas(db, contas, "", start, end, true);
                    }
                }
            }
        }

        // Views can only be touched on the UI thread, so the results are handed to CardsUpdater
        // through runOnUiThread.
        activity.runOnUiThread(new CardsUpdater(this));
    }
}
