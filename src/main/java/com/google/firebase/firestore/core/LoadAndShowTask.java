package com.google.firebase.firestore.core;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.ReminderCardHolder;
import app.ui2.Amounts;
import app.ui2.DateValue;
import app.ui2.FinanceQuery;
import app.ui2.PdfShareUtils;
import app.ui4.UserSelectAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

/**
 * Runnable whose kind picks the step it runs. Kind 1 loads the open titles of a reminder card's
 * period off the UI thread (a is the card, b and c the period's end and start, d the activity)
 * and then, as kind 2 on the UI thread, writes them into the card. Kind 3 shows the loaded users
 * (c) in the view b and tells the callback d of them.
 */
public final class LoadAndShowTask implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;
    public Amounts payable;
    public Amounts receivable;

    public LoadAndShowTask(Object a, Object b, Object c, Object d, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                DateValue end = (DateValue) b;
                DateValue start = (DateValue) c;
                DatabaseHelper db = DatabaseHelper.getInstance((Activity) d);
                java.util.ArrayList users = AccountGroups.currentUserIds();
                java.util.ArrayList accounts = AccountGroups.getInstance().getAllIds();
                LoadAndShowTask show = new LoadAndShowTask(a, null, null, null, 2);
                show.payable = FinanceQuery.getSaldoSummary(db, users, accounts, "P", start, end);
                show.receivable = FinanceQuery.getSaldoSummary(db, users, accounts, "R", start, end);
                ((Activity) d).runOnUiThread(show);
                break;
            }
            case 2: {
                // Mode 2 is today's card, any other mode the week's.
                ReminderCardHolder card = (ReminderCardHolder) a;
                int count = payable.count + receivable.count;
                boolean today = card.mode == 2;
                ((TextView) card.view.findViewById(R.id.txt_msg_titulos)).setText(
                        today ? card.view.getContext().getString(R.string.s_s_hoje,
                                VMApp.getPluralText(R.plurals.qtde_parcelas, count, count),
                                VMApp.getPluralText(R.plurals.vencem, count, count))
                                : card.view.getContext().getString(R.string.s_s_esta_semana,
                                VMApp.getPluralText(R.plurals.qtde_parcelas, count, count),
                                VMApp.getPluralText(R.plurals.vencem, count, count)));
                // Payables are stored negative; both show as amounts.
                ((TextView) card.view.findViewById(R.id.txt_tit_pagar)).setText(card.view.getContext()
                        .getString(R.string.s_a_pagar, PdfShareUtils.formatCurrency(Math.abs(payable.total))));
                ((TextView) card.view.findViewById(R.id.txt_tit_receber)).setText(card.view.getContext()
                        .getString(R.string.s_a_receber, PdfShareUtils.formatCurrency(receivable.total)));
                card.view.findViewById(R.id.dinBackground)
                        .setBackgroundResource(today && count > 0 ? R.drawable.finan_urgente : 0);
                // A card shows only while titles fall due in its period.
                card.view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                break;
            }
            default: {
                UserSelectAdapter adapter = (UserSelectAdapter) c;
                ((AdapterView) b).setAdapter(adapter);
                ((ValueCallback) d).onValue(adapter);
                break;
            }
        }
    }
}
