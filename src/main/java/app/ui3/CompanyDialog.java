/*
 * Builds a non-cancelable AlertDialog for entering a company, with three type checkboxes, a CNPJ
 * field with its own lookup button, a lookup button for the ZIP field, and address and contact
 * fields. Button behaviour is delegated to ClientFormClickListener instances told apart by a type
 * number, plus a CheckedChangeDispatcher for the options toggle. Those listeners receive this
 * object, and its public view fields are how AsyncResultTask later fills the form. The presenter
 * and activity are only stored here. Callers construct the dialog and then call show.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.PairCallback;
import app.util.SqlBuilder;

public final class CompanyDialog {
   public final AlertDialog dialog;
   public final View optionsLayout;
   public final CheckBox clientCheckBox;
   public final CheckBox supplierCheckBox;
   public final CheckBox carrierCheckBox;
   public final TextView cnpjEmptyLabel;
   public final EditText cnpjField;
   public final Button docTypeButton;
   public final EditText nameField;
   public final EditText tradeNameField;
   public final EditText phoneField;
   public final EditText emailField;
   public final EditText situationField;
   public final EditText openingDateField;
   public final EditText zipField;
   public final EditText neighborhoodField;
   public final EditText streetField;
   public final EditText numberField;
   public final EditText complementField;
   public final EditText cityField;
   public final EditText stateField;
   public final PairCallback presenter;
   public final Activity activity;


   public CompanyDialog(Activity activity, PairCallback presenter) {
      // Types 0 to 4 are bound below to the document-type button, the CNPJ search, the ZIP search,
      // submit and cancel; the number alone tells these listener instances apart.
      ClientFormClickListener docTypeListener = new ClientFormClickListener(this, 0);
      ClientFormClickListener cnpjSearchListener = new ClientFormClickListener(this, 1);
      ClientFormClickListener cepSearchListener = new ClientFormClickListener(this, 2);
      CheckedChangeDispatcher optionsListener = new CheckedChangeDispatcher(this, 20);
      ClientFormClickListener submitListener = new ClientFormClickListener(this, 3);
      ClientFormClickListener cancelListener = new ClientFormClickListener(this, 4);
      this.activity = activity;
      this.presenter = presenter;
      // With setCancelable(false), back presses and touches outside the dialog do not close it.
      this.dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
      // Every findViewById below searches the view returned here, so the ids must exist in that
      // layout.
      View view = SqlBuilder.inflateIntoDialog(activity, R.layout.activity_dialog_add_empresas, null, this.dialog);
      Button submitButton = (Button)view.findViewById(R.id.submitButton);
      Button cancelButton = (Button)view.findViewById(R.id.cancelButton);
      ToggleButton optionsButton = (ToggleButton)view.findViewById(R.id.optionsButton);
      submitButton.setOnClickListener(submitListener);
      cancelButton.setOnClickListener(cancelListener);
      optionsButton.setOnCheckedChangeListener(optionsListener);
      this.optionsLayout = view.findViewById(R.id.ll_opcoes);
      this.clientCheckBox = (CheckBox)view.findViewById(R.id.chk_tipo_cli);
      this.supplierCheckBox = (CheckBox)view.findViewById(R.id.chk_tipo_forn);
      this.carrierCheckBox = (CheckBox)view.findViewById(R.id.chk_tipo_transp);
      this.cnpjEmptyLabel = (TextView)view.findViewById(R.id.lbl_cnpj_sem_dados);
      this.cnpjField = (EditText)view.findViewById(R.id.edt_cnpj);
      this.docTypeButton = (Button)view.findViewById(R.id.btn_tipo_doc);
      this.nameField = (EditText)view.findViewById(R.id.edt_nome);
      this.tradeNameField = (EditText)view.findViewById(R.id.edt_fantasia);
      this.phoneField = (EditText)view.findViewById(R.id.edt_telefone);
      this.emailField = (EditText)view.findViewById(R.id.edt_email);
      this.situationField = (EditText)view.findViewById(R.id.edt_situacao);
      this.openingDateField = (EditText)view.findViewById(R.id.edt_abertura);
      this.zipField = (EditText)view.findViewById(R.id.edt_cep);
      this.neighborhoodField = (EditText)view.findViewById(R.id.edt_bairro);
      this.streetField = (EditText)view.findViewById(R.id.edt_logradouro);
      this.numberField = (EditText)view.findViewById(R.id.edt_numero);
      this.complementField = (EditText)view.findViewById(R.id.edt_complemento);
      this.cityField = (EditText)view.findViewById(R.id.edt_municipio);
      this.stateField = (EditText)view.findViewById(R.id.edt_uf);
      ImageButton cnpjSearchButton = (ImageButton)view.findViewById(R.id.btn_buscar_cnpj);
      ImageButton cepSearchButton = (ImageButton)view.findViewById(R.id.btn_buscar_cep);
      this.cnpjField.setText("");
      this.docTypeButton.setOnClickListener(docTypeListener);
      VMApp app = VMApp.currentApp;
      // Both search buttons are made visible explicitly, whatever visibility the layout declares.
      cnpjSearchButton.setVisibility(View.VISIBLE);
      cnpjSearchButton.setOnClickListener(cnpjSearchListener);
      cepSearchButton.setVisibility(View.VISIBLE);
      cepSearchButton.setOnClickListener(cepSearchListener);
   }

   /**
    * The constructor builds the dialog but does not show it; this call is what displays it.
    */
   public final void show() {
      this.dialog.show();
   }
}
