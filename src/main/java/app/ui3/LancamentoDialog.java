/*
 * Builds and runs the form for editing one Transaction2 entry. The constructor inflates the
 * layout, binds the widgets, keeps a copy of the entry and wires numbered TitleDialogClickListener
 * instances. A credit or debit entry locks the type radios. loadContas or showContas reveal the
 * account row when a list of accounts applies. showDialog starts MultiPurposeTask 13, shows the
 * dialog and then takes over the OK button.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.adapter.ItemCallback;
import app.db.DatabaseHelper;
import app.db.Transaction2;
import app.home.HomeMenu;
import app.report.MultiPurposeTask;
import app.ui.ContaSpinnerAdapter;
import app.ui2.PdfShareUtils;
import app.util.SqlBuilder;

public final class LancamentoDialog {
	public final Activity activity;
	public final Transaction2 lancamento;
	/**
	 * Result of lancamento.copy() taken in the constructor before any field is bound.
	 */
	public final Transaction2 contaCopy;
	public final ItemCallback callback;
	public final AlertDialog dialog;
	public final View contaSelectRow;
	/**
	 * Becomes true only through showContas, when an account list was supplied.
	 */
	public boolean hasFilter;
	public final Spinner contaSpinner;
	public ContaSpinnerAdapter listAdapter;
	/**
	 * Account list last given to showContas.
	 */
	public List contas;
	public final RadioButton receitaRadio;
	public final RadioButton despesaRadio;
	public final DateDisplayPicker dataPicker;
	public final EditText descricaoEdit;
	public final TextView hojeText;
	public final EditText numeroDocEdit;
	public final EditText valorEdit;
	public final View numeroDocRow;
	public final EditText obsEdit;
	public final View notesContainer;
	public final TagsView tagsView;
	public final CheckBox conciliadoCheck;
	public final HomeMenu calcHelper;
	public final TitleDialogClickListener saveListener;
	public final ActionCallback dateListener;
	public ReportHelper tagHolder;

	public LancamentoDialog(Activity activity, Transaction2 lancamento, ItemCallback callback) {
		// These four listeners differ only by code; code 0 serves both the today and yesterday
		// labels.
		TitleDialogClickListener dayListener = new TitleDialogClickListener(this, 0);
		TitleDialogClickListener calcListener = new TitleDialogClickListener(this, 1);
		TitleDialogClickListener clearListener = new TitleDialogClickListener(this, 2);
		TitleDialogClickListener homeListener = new TitleDialogClickListener(this, 3);
		this.dateListener = new ActionCallback(this, 2);
		this.saveListener = new TitleDialogClickListener(this, 4);
		// OK starts with a null listener and cannot be cancelled by touching outside; showDialog
		// attaches the real handler after show.
		this.dialog = new AlertDialog.Builder(activity).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).setCancelable(false).create();
		View view = SqlBuilder.inflateContaDialog(activity, R.layout.activity_dialog_conta_lanc2, null, this.dialog);
		this.activity = activity;
		this.lancamento = lancamento;
		this.contaCopy = lancamento.copy();
		this.callback = callback;
		this.contaSelectRow = view.findViewById(R.id.vw_sel_conta);
		// The account row stays hidden unless showContas is called.
		this.contaSelectRow.setVisibility(View.GONE);
		LinearLayout llTags = (LinearLayout) view.findViewById(R.id.llTagssHolder);
		this.tagsView = new TagsView(llTags);
		this.contaSpinner = (Spinner) view.findViewById(R.id.cmb_conta);
		this.receitaRadio = (RadioButton) view.findViewById(R.id.rb_receita);
		this.despesaRadio = (RadioButton) view.findViewById(R.id.rb_despesa);
		this.hojeText = (TextView) view.findViewById(R.id.rb_hoje);
		TextView ontemText = (TextView) view.findViewById(R.id.rb_ontem);
		this.hojeText.setOnClickListener(dayListener);
		ontemText.setOnClickListener(dayListener);
		String tipo = lancamento.kind;
		HashMap cache = Transaction2.cache;
		// Checked from kind: "R" checks receita and "D" checks despesa, and any other kind leaves
		// both unchecked.
		this.receitaRadio.setChecked(tipo.equals("R"));
		this.despesaRadio.setChecked(lancamento.kind.equals("D"));
		this.descricaoEdit = (EditText) view.findViewById(R.id.edt_conta_lanc_desc);
		View btnClear = view.findViewById(R.id.btnClear);
		this.numeroDocEdit = (EditText) view.findViewById(R.id.edt_conta_lanc_numero_doc);
		this.dataPicker = (DateDisplayPicker) view.findViewById(R.id.edt_conta_lanc_data_lanc);
		this.valorEdit = (EditText) view.findViewById(R.id.edt_conta_lanc_valor);
		this.conciliadoCheck = (CheckBox) view.findViewById(R.id.chk_conta_lanc_conciliado);
		this.numeroDocRow = view.findViewById(R.id.ll_numero_doc);
		this.obsEdit = (EditText) view.findViewById(R.id.edt_conta_lanc_obs);
		this.notesContainer = view.findViewById(R.id.ll_conta_lanc_obs);
		ImageView btnConfig = (ImageView) view.findViewById(R.id.btn_config_cadastros);
		ImageView btnCalc = (ImageView) view.findViewById(R.id.btn_calc);
		btnCalc.setOnClickListener(calcListener);
		btnClear.setOnClickListener(clearListener);
		this.calcHelper = new HomeMenu(activity, view, homeListener);
		// A credit entry locks the type to receita and a debit entry to despesa, so the user
		// cannot switch it.
		if (lancamento.isCredit()) {
			selectReceitaOnly();
		}
		if (lancamento.isDebit()) {
			selectDespesaOnly();
		}
	}

	/**
	 * Only the other radio is disabled; despesa stays enabled and checked.
	 */
	public final void selectDespesaOnly() {
		this.despesaRadio.setChecked(true);
		this.receitaRadio.setEnabled(false);
	}

	public final void selectReceitaOnly() {
		this.receitaRadio.setChecked(true);
		this.despesaRadio.setEnabled(false);
	}

	/**
	 * Parses the string into ids and keeps only those that findConta resolves; unknown ids are
	 * skipped, and an empty result still reveals the row.
	 */
	public final void loadContas(String contasStr) {
		ArrayList<Conta> contas = new ArrayList<Conta>();
		DatabaseHelper helper = DatabaseHelper.getInstance(this.activity);
		ArrayList<Long> ids = PdfShareUtils.parseLongList(contasStr);
		Iterator<Long> it = ids.iterator();
		while (it.hasNext()) {
			long id = it.next().longValue();
			Conta conta = helper.findConta(id);
			if (conta != null) {
				contas.add(conta);
			}
		}
		showContas(contas);
	}

	public final void showContas(ArrayList contas) {
		this.hasFilter = true;
		this.contaSelectRow.setVisibility(View.VISIBLE);
		this.contas = contas;
	}

	/**
	 * Values other than "R" and "D" leave the radios as they are, and unlike the lock methods
	 * nothing is disabled.
	 */
	public final void setTipo(String tipo) {
		HashMap cache = Transaction2.cache;
		if ("R".equals(tipo)) {
			this.receitaRadio.setChecked(true);
		} else if ("D".equals(tipo)) {
			this.despesaRadio.setChecked(true);
		}
	}

	public final void showDialog() {
		// Task 13 gets this dialog and runs asynchronously, so its work may finish after the
		// dialog is already on screen.
		new MultiPurposeTask(13, this, this.activity).execute(new Void[0]);
		AlertDialog dlg = this.dialog;
		dlg.show();
		// -1 is DialogInterface.BUTTON_POSITIVE. A listener set on the Button itself replaces the
		// default, so pressing OK no longer dismisses by itself and saveListener decides what
		// happens.
		Button okButton = dlg.getButton(-1);
		okButton.setOnClickListener(this.saveListener);
	}
}
