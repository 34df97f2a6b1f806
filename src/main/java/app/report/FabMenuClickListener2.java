/*
 * Click handler for the items of a floating action menu on the finance screen; its fixed action
 * code picks which new-entry dialog opens. Codes 0 and 1 hand a fresh Transaction2 or PaymentTitle
 * to ready-made dialog classes, with a DynamicCallback pointing back here. Any other code builds a
 * form dialog by hand. That branch fills one EventFormState with the form's views, adapters and
 * model, and the EntryFormClickListener instances attached to those views all share it. Each
 * branch ends by calling a(true) on the menu; the third branch also calls a(false) before it
 * builds anything.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import app.db.PaymentTitle;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.input.ValueInputHelper;
import app.ui.ActionClickListener2;
import app.ui.ContaSpinnerAdapter;
import app.ui.FormaCobrancaAdapter;
import app.ui2.DateValue;
import app.ui3.EntryFormClickListener;
import app.ui3.EventFormState;
import app.ui3.LancamentoDialog;
import app.ui3.SpinnerSelectionListener;
import app.ui3.TaskRunner;
import app.ui3.TitleEditDialog;
import app.util.SqlBuilder;

/**
 * All fields are final and set once in a constructor, so one instance serves a single menu action
 * for its whole life.
 */
public final class FabMenuClickListener2 implements View.OnClickListener {
  public final int action;

  public final FinanFragment fragment;

  public final Activity activity;

  public final FloatingActionMenu menu;

  public FabMenuClickListener2(FinanFragment fragment, FragmentActivity activity, FloatingActionMenu menu, int action) {
    this.action = action;
    this.fragment = fragment;
    this.activity = activity;
    this.menu = menu;
  }

  @Override
  public void onClick(View paramView) {
    // 0 opens a LancamentoDialog, 1 a TitleEditDialog, and any other value the hand-built
    // dialog_parcelamento form.
    switch (action) {
      case 0: {
        Transaction2 transaction2 = new Transaction2();
        // A blank Transaction2 whose only preset is type "AV"; setTipo("D") below presets the
        // dialog as well.
        transaction2.type = "AV";
        // Each branch passes this listener to DynamicCallback with its own code: 14 here, 15 and
        // 16 in the other branches.
        DynamicCallback callback = new DynamicCallback(this, 14);
        Activity activity = this.activity;
        LancamentoDialog lancamentoDialog = new LancamentoDialog(activity, transaction2, callback);
        String string = activity.getString(R.string.incluir);
        lancamentoDialog.dialog.setTitle(string);
        // Only the accounts of the fragment's current group are offered, taken from its
        // perfilHelper.
        lancamentoDialog.showContas(this.fragment.perfilHelper.getContasOfCurrentGroup());
        lancamentoDialog.setTipo("D");
        lancamentoDialog.showDialog();
        this.menu.a(true);
        return;
      }
      case 1: {
        PaymentTitle paymentTitle = new PaymentTitle();
        paymentTitle.description = "";
        AccountGroups perfilHelper = this.fragment.perfilHelper;
        DynamicCallback callback = new DynamicCallback(this, 15);
        Activity activity = this.activity;
        TitleEditDialog titleEditDialog = new TitleEditDialog(activity, perfilHelper, paymentTitle, false, callback);
        String string = this.activity.getString(R.string.incluir);
        titleEditDialog.dialog.setTitle(string);
        titleEditDialog.show();
        this.menu.a(true);
        return;
      }
      default: {
        FloatingActionMenu menu = this.menu;
        menu.a(false);
        // The current group name is kept in state.repeatText, so the form carries the group it was
        // opened for.
        String currentGroup = this.fragment.perfilHelper.currentGroup;
        PaymentTitle paymentTitle = new PaymentTitle();
        DynamicCallback callback = new DynamicCallback(this, 16);
        EventFormState state = new EventFormState();
        // startValue is 1.0 before any listener or the loader thread receives the state.
        state.startValue = 1.0;
        // All EntryFormClickListener instances share one state, and the number picks the reaction.
        // As wired below, 3 serves the type radios, 4 the recurrence radios, 5 the installment
        // fields, 6 the calculator button, 7 the value input, 0 confirm, 1 cancel, and 2 the
        // add-client icon.
        EntryFormClickListener typeListener = new EntryFormClickListener(state, 3);
        EntryFormClickListener recurrenceListener = new EntryFormClickListener(state, 4);
        EntryFormClickListener installmentListener = new EntryFormClickListener(state, 5);
        EntryFormClickListener calculatorListener = new EntryFormClickListener(state, 6);
        EntryFormClickListener inputListener = new EntryFormClickListener(state, 7);
        EntryFormClickListener confirmListener = new EntryFormClickListener(state, 0);
        EntryFormClickListener cancelListener = new EntryFormClickListener(state, 1);
        Activity activity = this.activity;
        // The activity, callback, new PaymentTitle and group name go into the state because the
        // EntryFormClickListener instances and TaskRunner are given only the state and a code.
        state.activity = activity;
        state.pickerHelper = callback;
        state.eventModel = paymentTitle;
        state.repeatText = currentGroup;
        // Not cancelable, so the back key and touches outside the dialog do not close the form.
        AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
        state.dialog = dialog;
        View layout = SqlBuilder.inflate(activity, R.layout.dialog_parcelamento, null, dialog);
        // Several state fields hold views whose ids do not match the field name, for example
        // rb_receita in radioDaily and rb_fixa in radioMonthly; trace a field by the id assigned
        // to it.
        state.radioDaily = (RadioButton) layout.findViewById(R.id.rb_receita);
        state.radioWeekly = (RadioButton) layout.findViewById(R.id.rb_despesa);
        RadioButton rbFixa = (RadioButton) layout.findViewById(R.id.rb_fixa);
        state.radioMonthly = rbFixa;
        RadioButton rbParcelada = state.radioYearly = (RadioButton) layout.findViewById(R.id.rb_parcelada);
        RadioButton rbQuinzenal = state.radioNever = (RadioButton) layout.findViewById(R.id.rb_rec_quincenal);
        RadioButton rbMensal = (RadioButton) layout.findViewById(R.id.rb_rec_mensal);
        state.radioAfter = rbMensal;
        state.radioAllDay = (RadioButton) layout.findViewById(R.id.rb_rec_trimestral);
        state.radioCustom = (RadioButton) layout.findViewById(R.id.rb_rec_semestral);
        state.radioOnDate = (RadioButton) layout.findViewById(R.id.rb_rec_anual);
        TextView txtParcIni = (TextView) layout.findViewById(R.id.txt_parc_ini);
        TextView txtQtdeParcelas = (TextView) layout.findViewById(R.id.txt_qtde_parcelas);
        TextView txtVlrParcela = (TextView) layout.findViewById(R.id.txt_vlr_parcela);
        TextView txtVlrTotal = (TextView) layout.findViewById(R.id.txt_vlr_total);
        RadioGroup rgDiasSemana = (RadioGroup) layout.findViewById(R.id.rg_dias_semana);
        DateDisplayPicker dueDatePicker = state.endDatePicker = (DateDisplayPicker) layout.findViewById(R.id.edtDtVencimTit);
        state.noteInput = (EditText) layout.findViewById(R.id.edtVlrTit);
        state.notesRow = layout.findViewById(R.id.ll_vlr_fixo);
        state.repeatRow = layout.findViewById(R.id.ll_dia_vencim);
        Button btnDiaFixo = (Button) layout.findViewById(R.id.btn_dia_fixo);
        // rb_fixa and rb_parcelada share typeListener, and rb_rec_quincenal and rb_rec_mensal
        // share recurrenceListener; the other recurrence radios get no listener here.
        rbFixa.setOnClickListener(typeListener);
        rbParcelada.setOnClickListener(typeListener);
        state.dateRow = layout.findViewById(R.id.ll_fixo);
        state.timeRow = layout.findViewById(R.id.ll_parcelamento);
        // All four installment text fields route their clicks to the same listener, code 5.
        txtParcIni.setOnClickListener(installmentListener);
        txtQtdeParcelas.setOnClickListener(installmentListener);
        txtVlrParcela.setOnClickListener(installmentListener);
        txtVlrTotal.setOnClickListener(installmentListener);
        rbQuinzenal.setOnClickListener(recurrenceListener);
        rbMensal.setOnClickListener(recurrenceListener);
        ((ImageButton) layout.findViewById(R.id.btnCalcTit)).setOnClickListener(calculatorListener);
        ((Button) layout.findViewById(R.id.confirmSubmitButton)).setOnClickListener(confirmListener);
        ((Button) layout.findViewById(R.id.confirmCancelButton)).setOnClickListener(cancelListener);
        // The due date picker starts at today's date.
        dueDatePicker.setDate((java.util.Date) DateValue.today().value, activity);
        ImageView btnConfigCateg = (ImageView) layout.findViewById(R.id.btnConfigCateg);
        ImageView btnConfigFormaCob = (ImageView) layout.findViewById(R.id.btnConfigFormaCob);
        Spinner contaSpinner = state.typeSpinner = (Spinner) layout.findViewById(R.id.cmb_conta);
        Spinner categoriaSpinner = (Spinner) layout.findViewById(R.id.cmbCategoria);
        Spinner formaCobSpinner = (Spinner) layout.findViewById(R.id.cmbFormaCob);
        state.statusSpinner = formaCobSpinner;
        state.summaryLabel = (TextView) layout.findViewById(R.id.txt_cli_for);
        // The client picker uses ActionClickListener2 code 27, which also gets the activity; the
        // add-client icon uses EntryFormClickListener code 2.
        layout.findViewById(R.id.btn_dlg_cli_for).setOnClickListener(new ActionClickListener2(27, state, activity));
        ((ImageView) layout.findViewById(R.id.btnAddClienteTit)).setOnClickListener(new EntryFormClickListener(state, 2));
        state.descriptionInput = (EditText) layout.findViewById(R.id.edtNumeroTit);
        // The adapters are stored in the state as well as set on the spinners, so code holding
        // only the state can reach them.
        contaSpinner.setAdapter(state.motiveAdapter = new ContaSpinnerAdapter(activity));
        formaCobSpinner.setAdapter(state.typeAdapter = new FormaCobrancaAdapter(activity));
        // The charge-method spinner's selection listener is bound to the same PaymentTitle the
        // state holds, with code 2.
        formaCobSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(paymentTitle, 2));
        new ValueInputHelper(activity, layout, inputListener);
        // select the default options before loading the data
        typeListener.onClick(rbFixa);
        recurrenceListener.onClick(rbMensal);
        // TaskRunner code 14 runs on a plain new Thread with the shared state; the dialog is shown
        // right after start, without waiting for it.
        TaskRunner taskRunner = new TaskRunner(state, 14);
        new Thread(taskRunner).start();
        dialog.setTitle(activity.getString(R.string.incluir));
        dialog.show();
        menu.a(true);
        return;
      }
    }
  }

  /**
   * Constructor for the third action: action is fixed at 2, so onClick takes the default branch.
   * The menu comes before the activity in this parameter list.
   */
  public FabMenuClickListener2(FinanFragment fragment, FloatingActionMenu menu, FragmentActivity activity) {
    this.action = 2;
    this.fragment = fragment;
    this.menu = menu;
    this.activity = activity;
  }
}
