/*
 * Dashboard panel with a searchable list of PaymentTitle rows in a TitleRowAdapter. The
 * constructor wires the show/hide, details and search controls; the search field and its button
 * start invisible, and the ll_find container gets a further listener instance. refresh posts a
 * FinanceTask to the storage queue, and update calls it only while the panel is visible and the
 * data is null. Through ObjectCallback2, onObject opens the history dialog for a title's company.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ObjectCallback2;

import app.report.FinanceTask;
import app.report.EditorActionHandler;
import app.report.MultiTextWatcher;
import app.report.ListItemClickListener2;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.ParcelasClickListener;
import app.finan.handlers.FocusListener;

import java.util.Observable;

import app.ui2.StorageQueue;

import app.ui3.EntityHistoryDialog;

import app.ui4.TitleRowAdapter;

import app.db.PaymentTitle;

public class FinanView3ParcelasVencemMes extends FinanViewBase implements ObjectCallback2 {
	public static final int PARCELAS_TYPE = 0;
	private final ParcelasClickListener showHideListener = new ParcelasClickListener(this, 1);
	private final ParcelasClickListener findListener = new ParcelasClickListener(this, 2);
	private final MultiTextWatcher textWatcher = new MultiTextWatcher(this, 2);
	private final EditorActionHandler editorActionHandler = new EditorActionHandler(this, 2);
	private final ParcelasClickListener detailsListener = new ParcelasClickListener(this, 3);
	public TitleRowAdapter adapter;
	public EditText findEdit;
	public ImageView btnFind;
	public TextView hintNumber;
	public View emptyView;
	/**
	 * Starts as an empty string rather than null, so it can be read before any search text is
	 * typed.
	 */
	public String filterText = "";
	
	public FinanView3ParcelasVencemMes(Context context) {
		super(context);
	}
	
	@Override
	public final void refresh() {
		super.refresh();
		Activity activity = (Activity) getContext();
		p_2 user = p_2.d(getClass().getSimpleName());
		StorageQueue.getStorageQueue().post(new FinanceTask(this, 28, activity, user));
	}
	
	@Override
	public final void onObject(Object data) {
		// Precondition: data must be a PaymentTitle, or the cast throws ClassCastException. The
		// dialog is opened for its companyId, with setPeriod given isReceita().
		PaymentTitle t = (PaymentTitle) data;
		EntityHistoryDialog dialog = new EntityHistoryDialog((Activity) getContext(), t.companyId);
		dialog.setPeriod(t.isReceita());
		dialog.show();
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
	
	public FinanView3ParcelasVencemMes(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusListener focusListener = new FocusListener(0);
		viewId = 3;
		title = context.getString(R.string.parcelas_a_vencer);
		iconRes = R.drawable.painel_parcelas;
		order = 250;
		// The adapter receives this panel, which implements ObjectCallback2, along with the
		// context.
		adapter = new TitleRowAdapter(getContext(), this, 0);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.finan_view_3_parcelas_vencem_mes, this, true);
		View btnShowHide = findViewById(R.id.btnShowHide);
		View btnDetails = findViewById(R.id.btnDetails);
		hintNumber = (TextView) findViewById(R.id.txt_hint_number);
		findEdit = (EditText) findViewById(R.id.txt_find);
		findEdit.setOnFocusChangeListener(focusListener);
		findEdit.addTextChangedListener(textWatcher);
		findEdit.setOnEditorActionListener(editorActionHandler);
		// INVISIBLE hides the search field and its button while keeping their space in the layout,
		// unlike the GONE used for the hint count below.
		findEdit.setVisibility(INVISIBLE);
		// A fifth ParcelasClickListener, with code 0, is built inline for the ll_find container
		// rather than kept in a field.
		findViewById(R.id.ll_find).setOnClickListener(new ParcelasClickListener(this, 0));
		btnFind = (ImageView) findViewById(R.id.btnFind);
		btnFind.setOnClickListener(findListener);
		btnFind.setVisibility(INVISIBLE);
		btnShowHide.setOnClickListener(showHideListener);
		btnDetails.setOnClickListener(detailsListener);
		hintNumber.setVisibility(View.GONE);
		emptyView = findViewById(R.id.txt_sem_dados);
		ListView lv = (ListView) findViewById(R.id.lv_parcelas_mes);
		lv.setAdapter(adapter);
		// Row taps go to a ListItemClickListener2 built with this panel and code 29.
		lv.setOnItemClickListener(new ListItemClickListener2(this, 29));
	}
}
