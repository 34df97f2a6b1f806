/*
 * Sums every entry of the owner's single account from the epoch up to a far-future date and stores
 * the result as that account's balance. It then posts an UpdateUiTask to the UI thread so the
 * views reflect the new balance.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;

import com.lannotro.vendas.dao.Conta;

import app.db.DatabaseHelper;

import finance.BalanceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.ui2.DateValue;

public final class LoadDataTask implements Runnable {

    public final HomeSonhosLancActivity owner;
    public final Activity context;

    public LoadDataTask(HomeSonhosLancActivity owner, Activity context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {

        try {
            DatabaseHelper db = DatabaseHelper.getInstance(owner.getApplicationContext());
            Conta conta = owner.conta;

            // The list holds only the owner's account id, so the sum covers just that account.
            List<Long> accIds = new ArrayList<Long>(Arrays.asList(new Long[]{owner.conta.id}));

            DateValue start = DateValue.epoch();
            Calendar calendar = Calendar.getInstance();
            // Only the year is changed, so the end date keeps today's month, day and time but lies
            // far enough ahead to take in future-dated entries.
            calendar.set(Calendar.YEAR, 9999);
            conta.saldo = BalanceUtils.getSumEntries(db, start, new DateValue(calendar.getTime()), accIds);

            // ui update
            owner.runOnUiThread(new UpdateUiTask(this));

        } catch (Exception e) {
            // If loading throws, the error is only printed and no UI update is posted.
            e.printStackTrace();
        }
    }
}
