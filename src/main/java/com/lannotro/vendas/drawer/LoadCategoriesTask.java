/*
 * Background job that loads entries for the activity's category, search text and period, links
 * each to its account and category objects, and posts them to the UI thread via CategoriesUpdater.
 * Accounts are cached on the activity across runs; categories only within one run. Any exception
 * is printed and nothing is posted.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;

import app.db.Category;
import app.db.DatabaseHelper;
import app.db.Entry2;
import json.JsonUtils;

import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class LoadCategoriesTask implements Runnable {

    public final HomeLancCategoriasActivity activity;

    public final Activity host;



    public LoadCategoriesTask(HomeLancCategoriasActivity activity, Activity host) {
        super();
        this.activity = activity;
        this.host = host;
    }

            @Override
            public final void run() {
                try {
                    ArrayList<Long> ids;
                    // With no search text only the group filter's accountIds are queried; a search
                    // widens it to allAccountIds.
                    if (activity.searchQuery.isEmpty())
                        ids = activity.groupFilter.accountIds();
                    else
                        ids = activity.groupFilter.allAccountIds();
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity.getApplicationContext());
                    HashMap entryCache = Entry2.CACHE;
                    ArrayList entries = JsonUtils.loadEntries(
                            dbHelper
                            , ids
                            , activity.categoryId
                            , activity.searchQuery
                            , activity.periodFilter.startOfPeriod(), activity.periodFilter.endOfPeriod()
                    );
                    // Fill the shared cache only for ids not seen yet, so each account is fetched
                    // once per activity.
                    for (Iterator iter = ids.iterator(); iter.hasNext(); ) {
                        long id = ((Long) iter.next()).longValue();
                        if (!activity.accountCache.containsKey(id))
                            activity.accountCache.put(id, Conta.findById(id));
                    }
                    HashMap categoryCache = new HashMap();
                    Entry2 lancto;
                    // The update clause runs after each body pass, so the category is assigned
                    // only once the cache is sure to hold its id.
                    for (Iterator entryIter = entries.iterator(); entryIter.hasNext(); lancto.category = (Category) categoryCache.get(lancto.categoryId)) {
                        lancto = (Entry2) entryIter.next();
                        lancto.account = (Conta) activity.accountCache.get(lancto.accountId);
                        if (!categoryCache.containsKey(lancto.categoryId))
                            categoryCache.put(lancto.categoryId, dbHelper.loadFinancialCategory(lancto.categoryId));
                    }

                    dbHelper.findFinancialCategory(activity.categoryId);
                    // Adapter changes must happen on the UI thread, so the list is posted there
                    // rather than applied here.
                    activity.runOnUiThread(new CategoriesUpdater(this, entries));
                } catch (Exception et) {
                    et.printStackTrace();
                }
            }
        }
