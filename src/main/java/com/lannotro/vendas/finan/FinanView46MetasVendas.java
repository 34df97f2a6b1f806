/*
 * Dashboard panel listing SalesSummary entries in a GradeMetaAdapter and editing them in a form
 * dialog. The adapter holds this panel as its LifecycleCallback. onStart either runs a
 * BoletoGenerator, when isBlurSupported() is true, or opens the form for a SalesSummary. onMessage
 * asks for confirmation before handing the summary to DialogClickHandler. refresh posts a
 * FinanceUiRunnable to the storage queue, and update calls it only when the panel is visible and
 * the data is null. The static showMetaDialog fills the form from a summary and leaves saving to
 * MetaSaveListener.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import app.adapter.LifecycleCallback;
import app.adapter.ValueCallback;

import app.report.BoletoGenerator;
import app.report.CallbackAction;
import app.report.DialogClickHandler;
import app.report.DialogDismissListener;
import app.report.FormSaveListener;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import app.finan.handlers.FinanItemClickListener;
import app.finan.handlers.FinanceUiRunnable;
import app.finan.handlers.MetaSaveListener;
import app.finan.handlers.MetasClickListener;
import app.finan.handlers.RadioToggleListener;

import app.ui.GradeMetaAdapter;

import java.util.Date;
import java.util.Observable;

import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;
import app.ui2.SalesUtils;

import app.util.ViewUtils;

import app.db.SalesSummary;

public class FinanView46MetasVendas extends FinanViewBase implements LifecycleCallback {
	public static final int META_TYPE = 0;
	private final MetasClickListener showHideListener = new MetasClickListener(this, 0);
	private final MetasClickListener addListener = new MetasClickListener(this, 1);
	private final MetasClickListener sortListener = new MetasClickListener(this, 2);
	private final MetasClickListener walkListener = new MetasClickListener(this, 3);
	public GradeMetaAdapter adapter;
	public View emptyView;
	public ListView listView;
	
	public FinanView46MetasVendas(Context context) {
		super(context);
	}
	
	@Override
	public final void onStart(Object data) {
		// When isBlurSupported() is true, the BoletoGenerator runs and the method returns before
		// data is looked at, so no dialog opens on that path. Otherwise, null data does nothing.
		if (isBlurSupported()) {
			BoletoGenerator generator = new BoletoGenerator((Activity) getContext());
			generator.generate();
			return;
		}
		if(data == null) {
			return;
		}
		// Data must be a SalesSummary here. The CallbackAction with code 21 is the callback that
		// the form's save listener receives.
		showMetaDialog((Activity) getContext(), (SalesSummary) data, new CallbackAction(this, 21));
	}
	
	@Override
	public final void refresh() {
		super.refresh();
		Activity activity = (Activity) getContext();
		p_2 user = p_2.d(getClass().getSimpleName());
		// Unlike the list panels, the posted work is a FinanceUiRunnable (code 0) rather than a
		// FinanceTask.
		StorageQueue.getStorageQueue().post(new FinanceUiRunnable(this, 0, activity, user));
	}
	
	@Override
	public final void onMessage(Object data) {
		// data must be a SalesSummary. Only OK acts, through DialogClickHandler with this panel,
		// the activity, the summary and code 26; Cancel has no listener and just closes the
		// dialog.
		SalesSummary summary = (SalesSummary) data;
		Activity activity = (Activity) getContext();
		new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.excluir_meta_venda)).setMessage(VMApp.currentApp.getString(R.string.deseja_excluir_a_meta_venda)).setPositiveButton(android.R.string.ok, new DialogClickHandler(this, activity, summary, 26)).setNegativeButton(android.R.string.cancel, null).show();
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
	
	public FinanView46MetasVendas(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewId = 46;
		title = context.getString(R.string.meta_de_vendas);
		iconRes = R.drawable.painel_meta_vendas;
		order = 136;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.finan_view_46_metas_vendas, this, true);
		
		adapter = new GradeMetaAdapter(context, 0);
		adapter.inflater = LayoutInflater.from(context);
		// The adapter is given an inflater from this context, and this panel as its callback,
		// before it is attached to the list below.
		adapter.callback = this;

		emptyView = findViewById(R.id.img_thisway);
		emptyView.setVisibility(View.GONE);
		
		View btnAdd = findViewById(R.id.btnAddConta);
		View btnSort = findViewById(R.id.btnOrdenarContas);
		View btnWalk = findViewById(R.id.btnWalk);

		View btnShowHide = findViewById(R.id.btnShowHide);

		btnAdd.setOnClickListener(addListener);
		btnSort.setOnClickListener(sortListener);
		btnWalk.setOnClickListener(walkListener);
		btnShowHide.setOnClickListener(showHideListener);

		int blueColor = PdfShareUtils.blueColor;

		// The walk button is hidden (GONE) but keeps walkListener attached.
		btnWalk.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.lvContas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FinanItemClickListener(this, 1));
	}
	
	public static void showMetaDialog(final Activity activity, final SalesSummary summary, final ValueCallback callback) {
		// setCancelable(false) stops the back key and outside taps from closing the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle(activity.getString(R.string.meta_de_vendas)).create();
		View form = ViewUtils.inflateInto(activity, R.layout.activity_dialog_meta_venda, null, alertDialog);

		final EditText txt_nome = (EditText) form.findViewById(R.id.txt_nome);

		final DateDisplayPicker txt_dt_inicio = (DateDisplayPicker) form.findViewById(R.id.txt_dt_inicio);
		final DateDisplayPicker txt_dt_fim = (DateDisplayPicker) form.findViewById(R.id.txt_dt_fim);

		final RadioButton rb_vendas = (RadioButton) form.findViewById(R.id.rb_vendas);
		final RadioButton rb_marcas = (RadioButton) form.findViewById(R.id.rb_marcas);
		final RadioButton rb_categorias = (RadioButton) form.findViewById(R.id.rb_categorias);

		final View ll_marcas = form.findViewById(R.id.ll_marcas);
		final View ll_categorias = form.findViewById(R.id.ll_categorias);

		final EditText txt_vlr_meta = (EditText) form.findViewById(R.id.txt_vlr_meta);

		final EditText txt_marcas = (EditText) form.findViewById(R.id.txt_marcas);
		final EditText txt_categorias = (EditText) form.findViewById(R.id.txt_categorias);

		View btn_add_marcas = form.findViewById(R.id.btn_add_marcas);
		View btn_add_categorias = form.findViewById(R.id.btn_add_categorias);
		// One FormSaveListener serves both add buttons; it gets both filter radios, both filter
		// text fields, the activity and the summary.
		FormSaveListener actionListener = new FormSaveListener(rb_categorias, activity, summary, txt_categorias, rb_marcas, txt_marcas);
		btn_add_marcas.setOnClickListener(actionListener);
		btn_add_categorias.setOnClickListener(actionListener);
		
		ll_marcas.setVisibility(View.INVISIBLE);
		ll_categorias.setVisibility(View.INVISIBLE);
		
		// The toggler is given both rows with their radio buttons. It is attached to all three
		// radios before setChecked runs below, so checking the radio for the saved groupType
		// notifies it.
		RadioToggleListener radioToggler = new RadioToggleListener(ll_marcas, rb_marcas, ll_categorias, rb_categorias);

		rb_vendas.setOnCheckedChangeListener(radioToggler);
		rb_marcas.setOnCheckedChangeListener(radioToggler);
		rb_categorias.setOnCheckedChangeListener(radioToggler);

		txt_nome.setText(summary.title);
		// A new goal defaults to the current month
		if (summary.lastId == 0) {
			txt_dt_inicio.setDate((Date) SalesUtils.startOfMonth().value, activity);
			txt_dt_fim.setDate((Date) SalesUtils.endOfMonth().value, activity);
		}
		else {
			// For an existing goal the saved dates are shown; each .value must hold a Date for the
			// cast to succeed.
			txt_dt_inicio.setDate((Date) summary.startDate.value, activity);
			txt_dt_fim.setDate((Date) summary.endDate.value, activity);
		}

		txt_vlr_meta.setText(String.valueOf(summary.goal));
		// groupType selects which filter field shows filterValue: 1 fills txt_marcas, 2 fills
		// txt_categorias, and anything else leaves both empty. For example, with groupType 2 and
		// filterValue "Shoes", txt_categorias shows "Shoes" and rb_categorias is checked.
		txt_marcas.setText((summary.groupType == 1 ? summary.filterValue : ""));
		txt_categorias.setText((summary.groupType == 2 ? summary.filterValue : ""));

		// A groupType outside 0 to 2 leaves all three radios unchecked.
		rb_vendas.setChecked(summary.groupType == 0);
		rb_marcas.setChecked(summary.groupType == 1);
		rb_categorias.setChecked(summary.groupType == 2);

		Button confirmSubmitButton = (Button) form.findViewById(R.id.confirmSubmitButton);
		// The save listener receives the summary, the form fields, rb_vendas and rb_marcas, the
		// caller's callback and the dialog.
		confirmSubmitButton.setOnClickListener(new MetaSaveListener(summary, txt_nome, txt_dt_inicio, txt_dt_fim, txt_vlr_meta, activity, rb_vendas, rb_marcas, txt_marcas, txt_categorias, callback, alertDialog));

		Button confirmCancelButton = (Button) form.findViewById(R.id.confirmCancelButton);
		confirmCancelButton.setOnClickListener(new DialogDismissListener(alertDialog, 4));

		// Shown only after every field and listener is set, so the user never sees the form before
		// it is filled.
		alertDialog.show();
	}
}
