/*
 * Overview panel with receipt, expense and card totals plus forecast values for receipts and
 * expenses, all held in VMTextView widgets. Taps on the three sections go to
 * CartaoNavigationListener codes 0, 1 and 2, and the show/hide button uses code 3. update has two
 * paths while visible: a non-null data value only switches hiddenDigits on the five values and
 * re-sets their current text, while null data calls refresh, which posts a FinanceTask for this
 * panel.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.report.BalanceObservable;
import app.report.FinanceTask;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.VMTextView;

import app.finan.handlers.CartaoNavigationListener;

import java.util.Observable;

import app.ui2.StorageQueue;

public class FinanView1ReceitaDesdespesaCartao extends FinanViewBase {

	public static final int DEFAULT_LEVEL = 0;

	/**
	 * Five value widgets, all set in the attrs constructor and all masked or unmasked together by
	 * update.
	 */
	public VMTextView cartoesValor;

	public VMTextView receitasPrevisto;
	public VMTextView despesasPrevisto;
	
	public VMTextView receitasValor;
	public VMTextView despesasValor;

	public FinanView1ReceitaDesdespesaCartao(Context context) {
		super(context);
		new CartaoNavigationListener(this, 3);
	}

	public FinanView1ReceitaDesdespesaCartao(Context context, AttributeSet attrs) {
		super(context, attrs);

		viewId = 1;

		title = context.getString(R.string.visao_geral);
		iconRes = R.drawable.painel_visao_geral ;
		order = 50;

		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.finan_view_1_resumo_geral, this, true);

		View btnShowHide 			= findViewById(R.id.btnShowHide);
		View llReceitas 			= findViewById(R.id.ll_receitas);
		View llDespesas 			= findViewById(R.id.ll_despesas);
		View llCartoes 				= findViewById(R.id.ll_cartoes);

		VMTextView 		valorReceitas 				= (VMTextView) findViewById(R.id.txt_vlr_receitas);
		VMTextView 		previstoReceitas 			= (VMTextView) findViewById(R.id.txt_vlr_receitas_previsto);
		VMTextView 		valorDespesas 				= (VMTextView) findViewById(R.id.txt_vlr_despesas);
		VMTextView 		previstoDespesas 			= (VMTextView) findViewById(R.id.txt_vlr_despesas_previsto);
		VMTextView 		valorCartoes 				= (VMTextView) findViewById(R.id.txt_vlr_cartoes);
		
		// Code 3 is the show/hide action; codes 0 to 2 below serve the receipts, expenses and
		// cards sections in that order.
		CartaoNavigationListener showHideListener = new CartaoNavigationListener(this, 3);
		btnShowHide.setOnClickListener(showHideListener);

		CartaoNavigationListener receitasListener = new CartaoNavigationListener(this, 0);
		CartaoNavigationListener despesasListener = new CartaoNavigationListener(this, 1);
		CartaoNavigationListener cartoesListener = new CartaoNavigationListener(this, 2);
		
		llReceitas.setOnClickListener(receitasListener);
		llDespesas.setOnClickListener(despesasListener);
		llCartoes.setOnClickListener(cartoesListener);
		
		// Stored in fields so update can mask them and the posted FinanceTask can reach them
		// through this panel.
		this.receitasPrevisto = previstoReceitas;
		this.despesasPrevisto = previstoDespesas;
		
		this.receitasValor = valorReceitas;
		this.despesasValor = valorDespesas;
		this.cartoesValor = valorCartoes;

	}
	
	/**
	 * The load is handed to the storage queue as FinanceTask 23. The context must be an Activity for
	 * the cast to succeed.
	 */
	@Override
	public final void refresh() {
		super.refresh();
		{
				// The cast requires the panel's context to be an Activity.
				Activity activity = (Activity) getContext();
				p_2 tracking = p_2.d(getClass().getSimpleName());
	            StorageQueue sq = StorageQueue.getStorageQueue();
	            sq.post(new FinanceTask(FinanView1ReceitaDesdespesaCartao.this, 23, activity, tracking));
		}
	}

	@Override
	final public void update(Observable observable, Object data) {
		// Hidden panels ignore every notification, including balance masking changes.
		if(!isVisibleNow())
			return;

		if (data != null) {
			// The same data is passed to isBalanceHidden before each widget, so all five receive
			// the same flag.
			boolean isSaldoNotVisible = BalanceObservable.isBalanceHidden(data);

			receitasValor.hiddenDigits = isSaldoNotVisible;
			// Re-setting the unchanged text is what lets the new hiddenDigits value show; the
			// stored text stays the same.
			receitasValor.setText(receitasValor.getText());

			isSaldoNotVisible = BalanceObservable.isBalanceHidden(data);

			receitasPrevisto.hiddenDigits = isSaldoNotVisible;
			receitasPrevisto.setText(receitasPrevisto.getText());

			isSaldoNotVisible = BalanceObservable.isBalanceHidden(data);

			despesasValor.hiddenDigits = isSaldoNotVisible;
			despesasValor.setText(despesasValor.getText());

			isSaldoNotVisible = BalanceObservable.isBalanceHidden(data);

			despesasPrevisto.hiddenDigits = isSaldoNotVisible;
			despesasPrevisto.setText(despesasPrevisto.getText());

			isSaldoNotVisible = BalanceObservable.isBalanceHidden(data);

			cartoesValor.hiddenDigits = isSaldoNotVisible;
			cartoesValor.setText(cartoesValor.getText());

			// A masking notification returns here without reloading the data.
			return;
		}else
			refresh();
	}

	
	
}
