/*
 * Builds a non-cancelable dialog with OK and Cancel for one financial account entry, inflates the
 * entry form into it and keeps each form view in a final field. Three EntryClickListener instances
 * with modes 0 to 2 handle the calculator, config and category buttons. A fourth, mode 3, is held
 * for OK. The constructor colours the header marker from the entry's credit flag and starts
 * BackgroundTask 12 with this object. After construction, show() must be called to display the
 * dialog and connect OK to that mode 3 listener.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.BackgroundTask;
import app.adapter.ItemCallback;
import app.db.Transaction2;
import app.ui.ContaSpinnerAdapter;
import app.ui2.PdfShareUtils;
import app.util.ViewUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for a financial account entry.
 */
public final class AccountEntryDialog {
   public List items = new ArrayList();
   /** The accounts BackgroundTask 12 loads for the selector when it is shown. */
   public List accounts;
   public final AlertDialog dialog;
   public final Activity activity;

   public final androidx.appcompat.app.ScreenListAdapter accountDialog;
   public ReportHelper presenter;
   public final Transaction2 account;
   public final ItemCallback itemCallback;
   public ContaSpinnerAdapter listener;
   public final EntryClickListener confirmClick;
   public final boolean showAccountSelector;
   public final DateDisplayPicker dateField;
   public final EditText documentField;
   public final Spinner accountSpinner;
   public final CheckBox paidCheckBox;
   public final TextView labelView;
   public final EditText valueField;
   public final AutoCompleteTextView descriptionField;
   /** Observation text for the account entry. */
   public final EditText observationField;

   public AccountEntryDialog(Activity activity, Transaction2 account, boolean showAccountSelector, ItemCallback itemCallback) {
      // Each listener gets this object and a mode number. Modes 0 to 2 are attached to the toolbar
      // buttons below, and mode 3 waits until show() can reach the OK button.
      EntryClickListener calcClick = new EntryClickListener(this, 0);
      EntryClickListener configClick = new EntryClickListener(this, 1);
      EntryClickListener categoriesClick = new EntryClickListener(this, 2);
      this.confirmClick = new EntryClickListener(this, 3);
      // OK is built with no listener here. Because show() later puts confirmClick on the button
      // view itself, a tap on OK does not close the dialog automatically. Whether it closes is up
      // to that listener. Because the dialog is not cancelable, the back key and taps outside it
      // do not close it.
      this.dialog = new AlertDialog.Builder(activity).setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null).setCancelable(false).create();
      View view = ViewUtils.inflateInto(activity, R.layout.activity_dialog_conta_lanc, null, this.dialog);
      this.activity = activity;
      this.account = account;
      this.itemCallback = itemCallback;
      this.showAccountSelector = showAccountSelector;
      // 0 is View.VISIBLE and 8 is View.GONE, so when showAccountSelector is false the selector
      // row is hidden and takes no space.
      view.findViewById(R.id.vw_sel_conta).setVisibility(showAccountSelector ? 0 : 8);
      this.accountSpinner = (Spinner) view.findViewById(R.id.cmb_conta);
      View headerMarker = view.findViewById(R.id.vw_header_marker);
      this.labelView = (TextView) view.findViewById(R.id.txt_label_lancamento);
      this.descriptionField = (AutoCompleteTextView) view.findViewById(R.id.edt_conta_lanc_desc);
      this.documentField = (EditText) view.findViewById(R.id.edt_conta_lanc_numero_doc);
      this.dateField = (DateDisplayPicker) view.findViewById(R.id.edt_conta_lanc_data_lanc);
      this.valueField = (EditText) view.findViewById(R.id.edt_conta_lanc_valor);
      this.paidCheckBox = (CheckBox) view.findViewById(R.id.chk_conta_lanc_conciliado);
      this.observationField = (EditText) view.findViewById(R.id.edt_conta_lanc_obs);
      View configButton = (ImageView) view.findViewById(R.id.btn_config_cadastros);
      View categoriesButton = (ImageView) view.findViewById(R.id.btn_list_categorias);
      ((ImageView) view.findViewById(R.id.btn_calc)).setOnClickListener(calcClick);
      configButton.setOnClickListener(configClick);
      categoriesButton.setOnClickListener(categoriesClick);
      this.accountDialog = new androidx.appcompat.app.ScreenListAdapter(activity, 4);
      int creditColor = PdfShareUtils.getColor(R.color.colorRecebimento);
      int debitColor = PdfShareUtils.getColor(R.color.colorPagamento);
      // A credit entry gets colorRecebimento, and every other entry gets colorPagamento.
      headerMarker.setBackgroundColor(!account.isCredit() ? debitColor : creditColor);
      // This comes last, after every final field has been assigned, because the task receives this
      // object.
      new BackgroundTask(12, this, activity).execute(new Void[0]);
   }

   /**
    * This must follow the constructor. Calling it again shows the same dialog and sets the same OK
    * listener again.
    */
   public final void show() {
      AlertDialog dialog = this.dialog;
      dialog.show();
      // -1 is DialogInterface.BUTTON_POSITIVE. The listener is set after dialog.show() because the
      // button views are fetched from the dialog once it has been shown.
      dialog.getButton(-1).setOnClickListener(this.confirmClick);
   }
}
