/*
 * Dashboard list panel backed by a RowAdapter2. The AttributeSet constructor inflates the layout
 * and wires the add, show/hide and details buttons. It also hides the hint count and the
 * empty-state text, and attaches the adapter and a row click listener. refresh posts a FinanceTask
 * to the storage queue, and update calls refresh only for a visible panel notified with null data.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.RowAdapter2;

import app.report.FinanceTask;
import app.report.ActionClickListener3;
import app.report.RowListener;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.AniversariosClickListener;

import java.util.Observable;

import app.ui2.StorageQueue;

public class FinanView35Aniversarios extends FinanViewBase {
	public static final int ANIVERSARIO_TYPE = 0;
	/**
	 * The same listener class is used with codes 0 and 1: the first drives the show/hide button,
	 * the second the details button.
	 */
	private final AniversariosClickListener showHideListener = new AniversariosClickListener(this, 0);
	private final AniversariosClickListener detailsListener = new AniversariosClickListener(this, 1);
	public RowAdapter2 adapter;
	public TextView hintNumber;
	public View emptyView;
	
	public FinanView35Aniversarios(Context context) {
		super(context);
	}
	
	@Override
	public final void refresh() {
		super.refresh();
		Activity activity = (Activity) getContext();
		p_2 user = p_2.d(getClass().getSimpleName());
		// The loading happens in the posted FinanceTask (code 27), not in this method; refresh
		// returns right after posting.
		StorageQueue.getStorageQueue().post(new FinanceTask(this, 27, activity, user));
	}
	
	@Override
	public final void update(Observable observable, Object data) {
		if (!isVisibleNow()) {
			return;
		}
		if (data != null) {
			return;
		}
		refresh();
	}
	
	public FinanView35Aniversarios(Context context, AttributeSet attrs) {
		super(context, attrs);
		ActionClickListener3 addListener = new ActionClickListener3(2);
		viewId = 35;
		title = context.getString(R.string.aniversarios);
		iconRes = R.drawable.painel_aniversarios;
		order = 80;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.finan_view_35_aniversarios, this, true);
		adapter = new RowAdapter2(getContext(), 5, false);
		
		View btnAdd = findViewById(R.id.btnAdd);
		View btnShowHide = findViewById(R.id.btnShowHide);
		View btnDetails = findViewById(R.id.btnDetails);
		
		hintNumber = (TextView) findViewById(R.id.txt_hint_number);
		// The hint count and the empty-state view start hidden (GONE, taking no space) until
		// something outside this constructor shows them.
		hintNumber.setVisibility(View.GONE);
		btnAdd.setOnClickListener(addListener);
		btnShowHide.setOnClickListener(showHideListener);
		btnDetails.setOnClickListener(detailsListener);
		
		emptyView = findViewById(R.id.txt_sem_dados);
		emptyView.setVisibility(View.GONE);
		
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new RowListener(8));
	}
}
