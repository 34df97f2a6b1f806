/*
 * Builds and runs a non-cancelable dialog for editing a payment title that is a receivable ("R")
 * or a payable ("P"). The constructor inflates the layout and binds the views. It wires button
 * listeners that are told apart by integer action codes and keeps both the original title and a
 * draft produced by CP4.cloneTitle. Last, it starts a background TaskRunner. Saving runs as a
 * chain: confirmPaid asks first when the balance is zero, checkDuplicate asks when the database
 * reports a matching title, and saveTitle opens the recurrence confirmation and dismisses this
 * dialog.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.FinishCallback;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.finan.handlers.AccountGroups;
import app.home.HomeMenu;
import app.sync.DialogActionListener;
import app.ui.ActionClickListener2;
import app.ui.ContaSpinnerAdapter;
import app.ui.FormaCobrancaAdapter;

import app.ui2.DateValue;
import app.util.SqlBuilder;

public final class TitleEditDialog {

	public final AlertDialog dialog;

	public final View readOnlyRow;

	public final View issueDateRow;

	public final View balanceRow;

	/**
	 * The constructor reads balanceVisible and issueDateVisible once. Field initializers run
	 * before the constructor body, so both are still false at that point and both rows start
	 * hidden. Changing these flags later does not by itself show the rows.
	 */
	public boolean balanceVisible = false;

	public boolean issueDateVisible = false;

	public final RadioButton receitaRadio;

	public final RadioButton despesaRadio;

	public final ImageView addClientIcon;

	public final View clientButton;

	public final TextView clientLabel;

	public final EditText numberField;

	public final DateDisplayPicker issueDatePicker;

	public final DateDisplayPicker dueDatePicker;

	public final Spinner accountSpinner;

	public final Spinner paymentSpinner;
	public final EditText amountField;
	public final EditText balanceField;
	public final EditText notesField;
	public final ImageButton calcAmountButton;
	public final ImageButton calcBalanceButton;
	public final ContaSpinnerAdapter accountAdapter;
	public final FormaCobrancaAdapter paymentAdapter;
	public final HomeMenu calculatorPad;
	/**
	 * original is kept as passed in, while draft is a separate PaymentTitle derived from it for
	 * the edits.
	 */
	public final PaymentTitle original;
	public final PaymentTitle draft;
	public final FinishCallback parentHandler;
	public final AccountGroups callback;
	public final Activity activity;

	public TitleEditDialog(Activity activity, final AccountGroups accountGroups,
					final PaymentTitle original, boolean isEditing, final FinishCallback parentHandler) {
		
		// Each DialogClickListener3 is told apart by its code. Code 3 is the submit button, 4
		// serves both calculator buttons, 0 is cancel, 1 is the calculator pad, and 2 (wired
		// below) is the add-client icon.
		final DialogClickListener3 submitListener = new DialogClickListener3(this, 3);
		final CheckedChangeDispatcher optionsListener = new CheckedChangeDispatcher(this, 26);
		final DialogClickListener3 calcListener = new DialogClickListener3(this, 4);
		final DialogClickListener3 cancelListener = new DialogClickListener3(this, 0);
		final DialogClickListener3 padListener = new DialogClickListener3(this, 1);
		
		this.activity = activity;
		
		this.original = original;
		

		this.draft = CP4.cloneTitle(original);


		callback = accountGroups;
	
		this.parentHandler = parentHandler;

		// With setCancelable(false), the back key does not close the dialog, so only the
		// listeners' actions end it.
		dialog = new android.app.AlertDialog.Builder(activity)
				.setCancelable(false).create();
		
		View content = SqlBuilder.inflate(activity, R.layout.activity_dialog_cp2, null, dialog);
		
		TextView headerStatus = (TextView) content.findViewById(R.id.vw_header_status);
		receitaRadio = (RadioButton) content.findViewById(R.id.rb_receita);
		despesaRadio = (RadioButton) content.findViewById(R.id.rb_despesa);
		readOnlyRow = content.findViewById(R.id.row_alerta_so_leitura);
		issueDateRow = content.findViewById(R.id.ll_dt_emissao);
		balanceRow = content.findViewById(R.id.ll_saldo);

		issueDateRow.setVisibility(issueDateVisible ? View.VISIBLE : View.GONE);
		balanceRow.setVisibility(balanceVisible ? View.VISIBLE : View.GONE);

		// equals is called on original.status and original.type, so both must be non-null. Any
		// status other than "QT" shows the open label.
		headerStatus.setText(original.status
				.equals("QT")
				? VMApp.currentApp.getString(R.string.quitado)
				: VMApp.currentApp.getString(R.string.aberto));
		// A type other than "R" or "P" leaves both radio buttons unchecked.
		receitaRadio.setChecked(original.type
				.equals("R"));
		despesaRadio.setChecked(original.type.equals("P"));

		addClientIcon = (ImageView) content.findViewById(R.id.btnAddClienteTit);
		addClientIcon.setOnClickListener(new DialogClickListener3(this, 2));

		ImageView configAccountButton = (ImageView) content.findViewById(R.id.btnConfigConta);
		ImageView configFormaButton = (ImageView) content.findViewById(R.id.btnConfigFormaCob);

		clientLabel = (TextView) content.findViewById(R.id.txt_cli_for);
		clientButton = content.findViewById(R.id.btn_dlg_cli_for);
		
		clientButton.setOnClickListener(new ActionClickListener2(22, this, activity));
		
		numberField = (EditText) content.findViewById(R.id.edtNumeroTit);
		
		issueDatePicker = (DateDisplayPicker) content.findViewById(R.id.edtDtEmissao);
		dueDatePicker = (DateDisplayPicker) content.findViewById(R.id.edtDtVencimTit);
		
		// The issue date picker always starts at today's date, whatever the title holds.
		issueDatePicker.setDate(DateValue.todayDate(), activity);

		accountSpinner = (Spinner) content.findViewById(R.id.cmb_conta);
		paymentSpinner = (Spinner) content.findViewById(R.id.cmbFormaCob);
		
		amountField = (EditText) content.findViewById(R.id.edtVlrTit);
		balanceField = (EditText) content.findViewById(R.id.edtVlrSaldo);
		notesField = (EditText) content.findViewById(R.id.edtObsTit);

		accountAdapter = new ContaSpinnerAdapter(activity);
		accountSpinner.setAdapter(accountAdapter);

		paymentAdapter = new FormaCobrancaAdapter(activity);
		paymentSpinner.setAdapter(paymentAdapter);
		// Selection changes go to SpinnerSelectionListener with the original title and code 1, not
		// with the draft.
		paymentSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(original, 1));

		Button submitButton = (Button) content.findViewById(R.id.titSubmitButton);
		submitButton.setOnClickListener(submitListener);
		// When isEditing is true, submit starts disabled and some other code has to enable it.
		submitButton.setEnabled(!isEditing);

		ToggleButton opcoesButton = (ToggleButton) content.findViewById(R.id.titOpcoesButton);
		opcoesButton.setOnCheckedChangeListener(optionsListener);
	
		Button cancelButton = (Button) content.findViewById(R.id.titCancelButton);
		cancelButton.setOnClickListener(cancelListener);
	
		calcAmountButton = (ImageButton) content.findViewById(R.id.btnCalcTit);
		calcAmountButton.setOnClickListener(calcListener);
		calcBalanceButton = (ImageButton) content.findViewById(R.id.btnCalcSaldo);
		calcBalanceButton.setOnClickListener(calcListener);
	
		// The calculator pad shares padListener, so its key presses reach this dialog through
		// action code 1.
		calculatorPad = new HomeMenu(activity, content, padListener);

		// The TaskRunner with code 3 starts only after every final field above is assigned. It
		// runs on a new thread rather than the UI thread.
		new Thread(new TaskRunner(this, 3)).start();
	}

	/**
	 * Opens the save confirmation for the given title, then closes this dialog.
	 *
	 * @param t the title to persist
	 */
	public final void saveTitle(PaymentTitle t) {
		final PaymentTitle d = t;
		final Activity anotherMe = this.activity;
		final AlertDialog me = dialog;
		
		// p2 is built from this dialog, code 16, the title and false, and is passed as the last
		// argument of showRecorrenciaDialog.
		com.android.billingclient.api.p_2 p2 = new com.android.billingclient.api.p_2(this, 16, d, false);

		HomeReceitasDespesasActivity.showRecorrenciaDialog(
				anotherMe,
				d,
				VMApp.currentApp.getString(R.string.salvar_os_dados),
				"",
				VMApp.currentApp.getString(R.string.salvar),
				Boolean.FALSE, p2);
	
		// The dialog is dismissed as soon as showRecorrenciaDialog returns.
		me.dismiss();
	}

	/**
	 * Asks whether a zero-balance title should be saved and marked paid, then
	 * proceeds to duplicate check.
	 *
	 * @param t the title to persist if confirmed
	 */
	public final void confirmPaid(PaymentTitle t) {
		final PaymentTitle toSave = t;
	
		// The comparison with 0.0 is exact, so a small nonzero balance such as 0.001 skips this
		// prompt and goes straight to the duplicate check.
		if (toSave.balance == 0.0) {
			// Cancel ends the flow without saving; Continue passes toSave to DialogClickListener2 action 0.
			new AlertDialog.Builder(activity)
					.setTitle(VMApp.currentApp.getString(R.string.titulo_pago))
					.setMessage(
							VMApp.currentApp.getString(R.string.o_saldo_do_titulo_e_zero_isso_deixara_o_titulo_como_pago_deseja_continuar))
					.setPositiveButton(
							VMApp.currentApp.getString(R.string.continuar),
							new DialogClickListener2(this, toSave, 0))
					.setNegativeButton(
							android.R.string.cancel, new DialogActionListener(16)).show();
		} else {
			checkDuplicate(toSave);
		}
	}

	/**
	 * Checks for an existing title with the same number/client/type/amount;
	 * if a duplicate exists the user is prompted, otherwise saves directly.
	 *
	 * @param t the title to check and save
	 */
	public final void checkDuplicate(PaymentTitle t) {
		final PaymentTitle toSave = t;
		final Activity me = this.activity;
		
		// The lookup passes titleId along with the company, number, type and titleValue. Only a
		// true result leads to the prompt.
		if (DatabaseHelper.getInstance(me)
				.existsTitulo(toSave.titleId, toSave.companyId, toSave.number,
						toSave.type, toSave.titleValue)) {
			// Continue hands toSave to DialogClickListener2 with action 1, and Cancel uses
			// DialogActionListener with code 14. Nothing is saved directly in this branch.
			new AlertDialog.Builder(me)
					.setTitle(VMApp.currentApp.getString(R.string.titulo_duplicado))
					.setMessage(
							VMApp.currentApp.getString(R.string.ja_foi_cadastrado_um_titulo_com_o_mesmo_numero_e_valor_para_o_cliente_fornecedor_informado_deseja_continuar))
					.setPositiveButton(
							VMApp.currentApp.getString(R.string.continuar),
							new DialogClickListener2(this, toSave, 1))
					.setNegativeButton(
							android.R.string.cancel, new DialogActionListener(14)).show();
		} else {
			saveTitle(toSave);
		}
	}

	/**
	 * Disables all primary input fields and calculator buttons, placing the
	 * dialog in read-only / view-only mode.
	 */
	public final void disableInputs() {

		// Only these eight controls are turned off. The radio buttons, due date picker, spinners,
		// notes field and footer buttons keep their current enabled state.
		addClientIcon.setEnabled(false);
		clientButton.setEnabled(false);
		numberField.setEnabled(false);
		issueDatePicker.setEnabled(false);
		amountField.setEnabled(false);
		balanceField.setEnabled(false);
		calcAmountButton.setEnabled(false);
		calcBalanceButton.setEnabled(false);
	}

	/**
	 * Shows this dialog.
	 */
	public final void show() {
		dialog.show();
	}
}
