/*
 * Reads the accounts from the activity's card group model and loads each one's details through the
 * shared database helper for the month chosen in the month navigator. Then it posts an
 * UpdateCardsListTask carrying that same list. Any exception is only printed, and no update is
 * posted, so the screen keeps its previous cards.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.Iterator;

import app.db.DatabaseHelper;
import json.JsonUtils;

// Loads the cards in the background, fills in each card's details for the selected period
// and then hands the list to the UI thread.
public final class LoadCardsTask implements Runnable
{

    public final Activity owner;
    public final HomeCartoesActivity activity;

    public LoadCardsTask(HomeCartoesActivity activity, Activity activity1)
    {
        this.activity = activity;
        owner = activity1;
    }

    @Override
    public final void run()
    {
        try
        {
            ArrayList list = activity.cardGroupModel.getContas();
            DatabaseHelper dbh = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
            Conta conta;
            // The update clause runs after each next(), so every Conta gets its detail set in
            // place before the loop ends.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); conta.detail = JsonUtils.loadDetails(dbh, conta, activity.monthNavigator))
            {
                conta = (Conta)iterator.next();
            }

            activity.runOnUiThread(new UpdateCardsListTask(this, list));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
