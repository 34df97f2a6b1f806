/*
 * Dashboard panel with a searchable list in a RowAdapter2, built like the payment-title panel but
 * with its own listener codes, FinanceTask code 29, and its details button hidden. update calls
 * refresh only when the panel is visible and the notification carries null data. refresh posts the
 * loading task to the storage queue. onObject, from ObjectCallback2, opens the history dialog for
 * a PaymentTitle's company.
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

import app.adapter.RowAdapter2;
import app.adapter.ObjectCallback2;

import app.report.FinanceTask;
import app.report.EditorActionHandler;
import app.report.MultiTextWatcher;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.FocusListener;
import app.finan.handlers.OverdueClientsClickListener;
import app.finan.handlers.FinanItemClickListener;

import java.util.Observable;

import app.ui2.StorageQueue;

import app.ui3.EntityHistoryDialog;

import app.db.PaymentTitle;

public class FinanView40ClientesEmAtraso extends FinanViewBase implements ObjectCallback2 {
	public static final int CLIENTES_TYPE = 0;
	private final OverdueClientsClickListener showHideListener = new OverdueClientsClickListener(this, 1);
	private final OverdueClientsClickListener findListener = new OverdueClientsClickListener(this, 2);
	private final MultiTextWatcher textWatcher = new MultiTextWatcher(this, 3);
	private final EditorActionHandler editorActionHandler = new EditorActionHandler(this, 3);
	private final OverdueClientsClickListener detailsListener = new OverdueClientsClickListener(this, 3);
	public RowAdapter2 adapter;
	public EditText findEdit;
	public ImageView btnFind;
	public TextView hintNumber;
	public View emptyView;
	/**
	 * Empty rather than null at the start, so reads before any typing see an empty string.
	 */
	public String filterText = "";
	
	public FinanView40ClientesEmAtraso(Context context) {
		super(context);
	}
	
	@Override
	public final void refresh() {
		super.refresh();
		Activity activity = (Activity) getContext();
		p_2 user = p_2.d(getClass().getSimpleName());
		StorageQueue.getStorageQueue().post(new FinanceTask(this, 29, activity, user));
	}
	
	@Override
	public final void updateTitle() {
	}
	
	@Override
	public final void onObject(Object data) {
		// The cast needs data to be a PaymentTitle. Its companyId picks the dialog's entity, and
		// isReceita() is passed to setPeriod before show.
		PaymentTitle t = (PaymentTitle) data;
		EntityHistoryDialog dialog = new EntityHistoryDialog((Activity) getContext(), t.companyId);
		dialog.setPeriod(t.isReceita());
		dialog.show();
	}
	
	@Override
	public final void update(Observable observable, Object data) {
		if (!isVisibleNow()) {
			// A hidden panel skips the notification, and a non-null payload is also ignored; only
			// a visible panel notified with null data reloads.
			return;
		}
		if (data != null) {
			return;
		}
		refresh();
	}
	
	public FinanView40ClientesEmAtraso(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusListener focusListener = new FocusListener(1);
		viewId = 40;
		title = context.getString(R.string.Clientes_em_atraso);
		iconRes = R.drawable.painel_parcelas;
		order = 260;
		adapter = new RowAdapter2(getContext(), 11, false);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.finan_view_40_clientes_em_atraso, this, true);
		View btnShowHide = findViewById(R.id.btnShowHide);
		View btnDetails = findViewById(R.id.btnDetails);
		hintNumber = (TextView) findViewById(R.id.txt_hint_number);
		// The details button is made INVISIBLE yet still gets detailsListener below, so showing it
		// later needs no extra wiring.
		btnDetails.setVisibility(INVISIBLE);
		findEdit = (EditText) findViewById(R.id.txt_find);
		findEdit.setOnFocusChangeListener(focusListener);
		findEdit.addTextChangedListener(textWatcher);
		findEdit.setOnEditorActionListener(editorActionHandler);
		findEdit.setVisibility(INVISIBLE);
		// The ll_find container gets its own listener instance with code 0, created inline.
		findViewById(R.id.ll_find).setOnClickListener(new OverdueClientsClickListener(this, 0));
		btnFind = (ImageView) findViewById(R.id.btnFind);
		btnFind.setOnClickListener(findListener);
		btnFind.setVisibility(INVISIBLE);
		btnShowHide.setOnClickListener(showHideListener);
		btnDetails.setOnClickListener(detailsListener);
		hintNumber.setVisibility(View.GONE);
		emptyView = findViewById(R.id.txt_sem_dados);
		ListView lv = (ListView) findViewById(R.id.lv_parcelas_mes);
		lv.setAdapter(adapter);
		// Row taps go to FinanItemClickListener with this panel and code 0; the same class with
		// code 1 serves the sales-goal panel's list.
		lv.setOnItemClickListener(new FinanItemClickListener(this, 0));
	}
}
