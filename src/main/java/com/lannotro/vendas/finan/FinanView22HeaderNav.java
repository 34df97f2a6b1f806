/*
 * Header panel for navigation and balances: a month label with left and right arrows, today's day,
 * a profile selector, initial, current and forecast balance tickers and a line chart. Each control
 * is bound to HeaderNavClickListener with its own code: 0 profile, 1 show/hide, 2 details, 3
 * btnCalc, 4 current balance, 5 forecast, 6 both month arrows. The month label gets the month
 * listener wrapped in ActionClickListener2 with code 3. refresh runs a FinanceTask for this panel
 * on the second storage queue's executor. For visible panels, update masks the balances when data
 * is non-null and reloads when it is null. applyConfig shows the profile selector only when more
 * than one account group exists.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.report.CallbackAction;
import app.report.BalanceObservable;
import app.report.FinanceTask;

import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.charts.LineChart;
import com.lannotro.vendas.R;
import app.finan.handlers.AccountGroups;
import com.lannotro.vendas.dlg.VMTickerView;

import app.finan.handlers.ActionClickListener2;
import app.finan.handlers.HeaderNavClickListener;

import java.util.Observable;

import app.ui2.StorageQueue;
import app.ui2.PdfShareUtils;

public class FinanView22HeaderNav extends FinanViewBase {

	public final static int DEFAULT_LEVEL = 0;
	
	/**
	 * Set in the attrs constructor and re-set by update whenever masking changes.
	 */
	public VMTickerView valorSaldo;
	public TextView diaHoje;
	public View saldoHeader;

	public TextView mesText;
	public View mesLeft;
	
	public TextView perfilText;
	public View perfilLayout;

	/**
	 * Read from the TMP_OCULTAR_SALDO preference at construction; true only when the stored value
	 * is "S", and the default "N" leaves it false.
	 */
	public boolean hideSaldo = false;
	/**
	 * Created as a field initializer, so it exists whichever constructor runs.
	 */
	public final CallbackAction callbackDispatcher = new CallbackAction(this, 18);
	public LineChart chart;

	public VMTickerView valorInicial;
	public VMTickerView valorPrevisto;

	public FinanView22HeaderNav(Context context) {
		super(context);
		new HeaderNavClickListener(this, 1);
		new HeaderNavClickListener(this, 2);
		new HeaderNavClickListener(this, 3);
		new HeaderNavClickListener(this, 4);
		new HeaderNavClickListener(this, 5);
	}

	public FinanView22HeaderNav(Context context, AttributeSet attrs) {
		super(context, attrs);

		viewId = 22;
		
		title = context.getString(R.string.navegacao_e_saldo);
		iconRes = R.drawable.painel_nav ;
		order = 40;

		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.finan_view_22_header_nav, this, true);
		
		View btnShowHide 			= findViewById(R.id.btnShowHide);
		View btnDetails 			= findViewById(R.id.btnDetails);
		View btnCalc 				= findViewById(R.id.btnCalc);
		TextView 		diaHoje 						= (TextView) findViewById(R.id.txt_dia_hoje);
		View saldoHeader 				= findViewById(R.id.llsaldo_header);
		View llInicial 					= findViewById(R.id.ll_inicial);
		View llPrevisto 				= findViewById(R.id.ll_previsto);
		View llPerfil 					= findViewById(R.id.ll_perfil);
		TextView 		perfilText                    	  = (TextView) findViewById(R.id.txt_perfil);

		llPerfil.setOnClickListener(new HeaderNavClickListener(this, 0));
		llPrevisto.setOnClickListener(new HeaderNavClickListener(this, 5));


        mesLeft                         = findViewById(R.id.img_mes_left);
        mesText = (TextView)  findViewById(R.id.txt_mes);
        View                    mesRight                    = findViewById(R.id.img_mes_right);

        // The month label's text color is reused for all three tickers so the header reads in one
        // color.
        int saldoHeaderTextColor = mesText.getCurrentTextColor();

		VMTickerView valorInicial 				= (VMTickerView) findViewById(R.id.txt_vlr_inicial);
        VMTickerView valorSaldo                    = (VMTickerView) findViewById(R.id.txt_vlr_saldo);
        VMTickerView valorPrevisto                    = (VMTickerView) findViewById(R.id.txt_vlr_previsto);

		valorInicial.setTextColor(saldoHeaderTextColor);
        valorSaldo.setTextColor(saldoHeaderTextColor);
        valorPrevisto.setTextColor(saldoHeaderTextColor);
        
        // Only stored in the chart field here; no data is set on it during construction.
        LineChart chart                             = (LineChart) findViewById(R.id.chart1);

        mesText.setText("");

		HeaderNavClickListener showHideListener = new HeaderNavClickListener(this, 1);
		HeaderNavClickListener detailsListener = new HeaderNavClickListener(this, 2);
		HeaderNavClickListener calcListener = new HeaderNavClickListener(this, 3);
		HeaderNavClickListener saldoListener = new HeaderNavClickListener(this, 4);
		// Code 6 serves both arrow views through one shared listener object.
		HeaderNavClickListener mesListener = new HeaderNavClickListener(this, 6);
		
		btnShowHide.setOnClickListener(showHideListener);
		btnDetails.setOnClickListener(detailsListener);
		btnCalc.setOnClickListener(calcListener);


		valorSaldo.setOnClickListener(saldoListener);
        mesLeft.setOnClickListener(mesListener);
        mesRight.setOnClickListener(mesListener);
        // The month label doesn't get mesListener directly; it gets an ActionClickListener2
        // wrapping it with code 3.
        mesText.setOnClickListener(new ActionClickListener2(mesListener, 3));
		
		this.diaHoje = diaHoje;
		this.saldoHeader = saldoHeader;
		this.valorInicial = valorInicial;

        this.chart = chart;

        this.perfilText = perfilText;
		this.perfilLayout = llPerfil;

		this.valorPrevisto = valorPrevisto;
		this.valorSaldo = valorSaldo;


		hideSaldo = PdfShareUtils.getPreferenceWithDefault("TMP_OCULTAR_SALDO", "N").equals("S");
	}

	@Override
	public final void refresh() {
		super.refresh();
		{
			p_2 tracking = p_2.d(getClass().getSimpleName());
			// The cast requires the panel's context to be an Activity.
			Activity activity = (Activity) getContext();
	        StorageQueue sq = StorageQueue.getStorageQueue2();
	        // Runs as FinanceTask 25 on the executor of the second storage queue.
	        sq.executor.execute(new FinanceTask(this, 25, activity, tracking));
		}
	}

	@Override
	public final void applyConfig() {
		super.applyConfig();

		// the profile selector is only shown when there is more than one profile
		int perfiLayoutVis = AccountGroups.getInstance().groups.size() > 1 ? View.VISIBLE : View.INVISIBLE;
		// INVISIBLE rather than GONE keeps the selector's space in the layout, so the header does
		// not shift when groups change.
		perfilLayout.setVisibility(perfiLayoutVis);
	}

	@Override
	final public void update(Observable observable, Object data) {
		// Hidden panels ignore every notification, including balance masking changes.
		if(!isVisibleNow())
			return;

		if (data != null) {
			// Each ticker re-sets its currentText so the new hiddenDigits flag takes effect
			// without reloading data.
			boolean isSaldoNotVisible = BalanceObservable.isBalanceHidden(data);

			valorInicial.hiddenDigits = isSaldoNotVisible;
			valorInicial.setText(valorInicial.currentText);

			isSaldoNotVisible = BalanceObservable.isBalanceHidden(data);

			valorSaldo.hiddenDigits = isSaldoNotVisible;
            valorSaldo.setText(valorSaldo.currentText);

			isSaldoNotVisible = BalanceObservable.isBalanceHidden(data);
			
			valorPrevisto.hiddenDigits = isSaldoNotVisible;
			valorPrevisto.setText(valorPrevisto.currentText);

			isSaldoNotVisible = BalanceObservable.isBalanceHidden(data);

			// While balances are hidden, the saldo header is removed from the layout with GONE;
			// otherwise it is shown.
			final int visible = isSaldoNotVisible ? View.GONE : View.VISIBLE;
			saldoHeader.setVisibility(visible);
			
			return;
		}else
			refresh();
	}





}
