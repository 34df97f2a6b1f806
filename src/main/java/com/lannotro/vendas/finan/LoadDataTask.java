/*
 * Gathers the financial figures for the header view and hands them to the UI. run opens the
 * default database and reads the visible filter items from the nav's manager. It then sums sales,
 * additions, account receipts and pending items for the configured period, derives the balance and
 * forecast, and builds the chart data. Everything is posted as an UpdateViewRunnable through
 * runOnUiThread, so the view changes happen on the UI thread.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;

import app.db.DatabaseHelper;
import app.finance.ui.Sessao;

import json.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class LoadDataTask implements Runnable {

	final FinanView22HeaderNav nav;
	final Activity activity;
	
	LoadDataTask(FinanView22HeaderNav nav, Activity activity) {
		this.nav = nav;
		this.activity = activity;
	}
	
		@Override
		public void run() {

			DatabaseHelper conDB;
			
			conDB = DatabaseHelper.getDefaultInstance();	
			
			ArrayList filters = nav.getManager().getVisibleItems(); 
			
			//////// INICIO - VENDAS //////////////
			

			double vlInicial = JsonUtils.sumVendas(conDB,nav.getManager(),filters, nav.getConfig());
			
			double vlAdicionais;
			double vlReceitas;
			double vlPendentes;
			double vlSaldo;
			double vlPrevisto;
			
			vlAdicionais = JsonUtils.sumAcrescimos(conDB, filters, nav.getConfig());
			vlReceitas = JsonUtils.sumContas(conDB, nav.getConfig().startOfPeriod(), nav.getConfig().endOfPeriod(), "", Sessao.getDefaultItems(), filters).value;
			vlPendentes = JsonUtils.sumPendentes(conDB,nav.getManager().getPendingItems(), nav.getConfig());
			
			// Adding through BigDecimal.valueOf avoids double rounding noise: 0.1 plus 0.2 becomes
			// 0.3 here, where plain double addition gives 0.30000000000000004.
			vlSaldo = BigDecimal.valueOf(vlInicial).add(BigDecimal.valueOf(vlAdicionais)).doubleValue();
			vlPrevisto = BigDecimal.valueOf(vlSaldo).add(BigDecimal.valueOf(vlReceitas)).add(BigDecimal.valueOf(vlPendentes)).doubleValue();
			
			
			ArrayList array = JsonUtils.buildChartData(conDB, nav.getConfig().startOfPeriod(), nav.getConfig().endOfPeriod(), "","",Sessao.getDefaultItems(), filters);
						
			
			final List list = array;
			
			
			activity.runOnUiThread(new UpdateViewRunnable(this, (ArrayList)list, vlInicial, vlSaldo, vlPrevisto));			
			
		}
	
}
