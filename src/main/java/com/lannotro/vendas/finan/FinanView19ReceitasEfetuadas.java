/*
 * Dashboard panel with a completed section and a pending section, each shown through sector
 * progress views, a value text and a percentage text. The attrs constructor inflates the layout,
 * keeps the widgets in public fields and wires both sections to ActionClickListener code 27 with
 * the keys "QT" and "AB". refresh posts a FinanceTask that receives this panel, and update reloads
 * only while visible and only for null data. tipoOperacao starts as "R" and setTituloPagar changes
 * it to "P", while setIcon swaps the header icon.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ActionClickListener;

import app.report.FinanceTask;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import com.timqi.sectorprogressview.SectorProgressView;

import app.finan.handlers.ActionClickListener2;

import java.util.Observable;

import app.ui2.StorageQueue;

public class FinanView19ReceitasEfetuadas extends FinanViewBase {

	public static final int DEFAULT_LEVEL = 0;

	/**
	 * The progress views, value and percentage texts are filled only by the attrs constructor and
	 * stay null in the one-argument constructor.
	 */
	public SectorProgressView barEfetuadasReceita;
	public SectorProgressView barPendentesReceita;

	public SectorProgressView barEfetuadas;
	public SectorProgressView barPendentes;

	public TextView valorEfetuadas;
	public TextView valorPendentes;

	public TextView percEfetuadas;
	public TextView percPendentes;

	public ImageView iconView;

    /**
     * "R" until setTituloPagar sets "P"; no other shown code changes it.
     */
    public String tipoOperacao = "R";

	public FinanView19ReceitasEfetuadas(Context context) {
		super(context);
		new ActionClickListener2(this, 2);
	}

	public FinanView19ReceitasEfetuadas(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		viewId = 19;

		title = context.getString(R.string.parcelas_recebimentos);
		iconRes = R.drawable.painel_parc_receber ;
		order = 60;

		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.finan_view_19_receitas_despesas_efetuadas, this, true);

		iconView = (ImageView)  findViewById(R.id.img_icone);

		View btnShowHide 			= findViewById(R.id.btnShowHide);
		View llEfetuadas 			= findViewById(R.id.ll_efetuadas);
		View llPendentes 			= findViewById(R.id.ll_pendentes);

		// These locals are copied into the same-named fields at the end of the constructor.
		SectorProgressView barEfetuadas 			= (SectorProgressView) findViewById(R.id.barEfetuadas);
		SectorProgressView barPendentes 			= (SectorProgressView) findViewById(R.id.barPendentes);
		SectorProgressView barEfetuadasReceita      = (SectorProgressView) findViewById(R.id.barEfetuadasReceita);
		SectorProgressView barPendentesReceita 		= (SectorProgressView) findViewById(R.id.barPendentesReceita);

		TextView 		valorEfetuadas 				= (TextView) findViewById(R.id.txt_vlr_efetuadas);
		TextView 		valorPendentes 				= (TextView) findViewById(R.id.txt_vlr_pendentes);
		TextView 		percEfetuadas 				= (TextView) findViewById(R.id.txt_perc_efetuadas);
		TextView 		percPendentes 				= (TextView) findViewById(R.id.txt_perc_pendentes);
		
		ActionClickListener2 showHideListener = new ActionClickListener2(this, 2);
		btnShowHide.setOnClickListener(showHideListener);

        // Both sections share listener code 27 and differ only by the key string they pass.
        llEfetuadas.setOnClickListener(new ActionClickListener(27, FinanView19ReceitasEfetuadas.this, "QT"));
        llPendentes.setOnClickListener(new ActionClickListener(27, FinanView19ReceitasEfetuadas.this, "AB"));

		this.barEfetuadas = barEfetuadas;
		this.barPendentes = barPendentes;

		this.barEfetuadasReceita = barEfetuadasReceita;
		this.barPendentesReceita = barPendentesReceita;

		this.valorEfetuadas = valorEfetuadas;
		this.valorPendentes = valorPendentes;

		this.percEfetuadas = percEfetuadas;
		this.percPendentes = percPendentes;

	}

	/**
	 * The load is handed to the storage queue as FinanceTask 22. The context must be an Activity for
	 * the cast to succeed.
	 */
	@Override
	public final void refresh() {
		super.refresh();
        Activity activity = (Activity) getContext();
        p_2 tracking = p_2.d(getClass().getSimpleName());
		StorageQueue sq = StorageQueue.getStorageQueue();
        sq.post(new FinanceTask(FinanView19ReceitasEfetuadas.this, 22, activity, tracking));
	}
	
	
	@Override
	final public void update(Observable observable, Object data) {
		// Hidden panels skip the reload; a non-null data value is ignored, so only a null
		// notification reloads.
		if(!isVisibleNow())
			return;

		if (data != null)
			return;

		refresh();
	}

	/**
	 * Stores the resource id as well as showing it, so iconRes matches the displayed icon;
	 * iconView exists only when the attrs constructor ran.
	 */
	public void setIcon(int iconRes) {
		this.iconRes = iconRes;
		iconView.setImageResource(iconRes);
	}

    public void setTituloPagar() {
        tipoOperacao = "P";
    }
}
