/*
 * One click listener serves several buttons of a CompanyDialog, and the type given to the
 * constructor picks the action. Type 0 offers a document-type picker, 1 starts a CNPJ lookup, 2
 * asks to confirm a postal code, 3 checks the form and saves a new Company, and any other value
 * closes the dialog. Each branch reads its input from the form's views at click time, so nothing
 * is kept between clicks.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.adapter.PairCallback;
import app.db.ClientData;
import app.db.Company;
import app.db.Company2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentType;
import app.db.License;
import app.db.ReportConfig;
import app.report.BoletoGenerator;
import app.report.DialogClickHandler;
import app.sync.JobSyncHelper;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

public final class ClientFormClickListener implements android.view.View.OnClickListener
{
  /**
   * Fixed at construction; any value outside 0 to 3 falls to the branch that dismisses the dialog.
   */
  public final int type;

  public final CompanyDialog form;

  public ClientFormClickListener(CompanyDialog form, int val)
  {
    type = val;
    this.form = form;
  }

  @Override
  public final void onClick(View view)
  {
    switch(type)
    {
    case 0:
    {
      ArrayList types = DatabaseHelper.getInstance(form.activity).getDocTypes(true);
      String[] labels = new String[types.size()];
      for(int i=0; i<types.size(); ++i)
        labels[i] = ((DocumentType)types.get(i)).name;
      androidx.appcompat.app.AlertDialog.Builder picker = new androidx.appcompat.app.AlertDialog.Builder(form.activity);
      // Item 0 starts checked; DialogClickHandler gets code 27, the clicked view and the labels,
      // which keep the order of the types list.
      picker.setSingleChoiceItems(labels,0,new DialogClickHandler(this,27,view,labels));
      picker.show();
      return;
    }
    case 1:
    {
      Activity activity = form.activity;
      // A blocked license shows BoletoGenerator and returns, so the lookup task never starts.
      if(License.isBlocked())
      {
        new BoletoGenerator(activity).show();
        return;
      }
      // The cleaned text, not the raw field, is checked and passed to AsyncResultTask with code 0;
      // an invalid value only shows a message.
      String cnpj = PdfShareUtils.keepAlphanumeric(form.cnpjField.getText().toString());
      if(!SalesUtils.isValidCnpj(cnpj))
        PdfShareUtils.showMessage(activity,VMApp.currentApp.getString(R.string.cnpj_invalido));
      else
        new AsyncResultTask(this,activity,cnpj,0).execute(new Void[0]);
      return;
    }
    case 2:
    {
      Activity activity = form.activity;
      String zip = PdfShareUtils.keepDigits(form.zipField.getText().toString());
      // Only an 8-digit result opens the confirmation; a 7-digit result passes this pattern but
      // gets the must-have-8 message.
      if(!zip.matches("[0-9]+"))
        PdfShareUtils.showMessage(activity,VMApp.currentApp.getString(R.string.cep_invalido));
      else if(zip.length()==8)
      {
        // JobSyncHelper with code 12 is the controller's callback, and the title goes on the
        // controller's builder before it is shown.
        DialogController controller = new DialogController(activity,zip,new JobSyncHelper(this,12));
        String title = activity.getString(R.string.title_activity_confirma_cep_dialog);
        AlertDialog.Builder builder = (AlertDialog.Builder)controller.builder;
        builder.setTitle(title);
        builder.show();
      }
      else if(zip.length()==0)
        PdfShareUtils.showMessage(activity,activity.getString(R.string.cep_invalido));
      else
        PdfShareUtils.showMessage(activity,activity.getString(R.string.cep_invalido_o_cep_deve_possuir_8_numerais));
      return;
    }
    case 3:
    {
      Context context = form.activity;
      // Name is checked first, then CNPJ; each failure marks its field, focuses it and returns
      // before anything is built or saved.
      if(form.nameField.getText().toString().length()==0)
      {
        form.nameField.setError(context.getString(R.string.nome_invalido));
        form.nameField.requestFocus();
        return;
      }

      // Unlike the lookup branch, the raw field text is used for both the duplicate search and the
      // stored CNPJ; an empty field skips the search.
      String cnpj = form.cnpjField.getText().toString();  
      if(cnpj.length()>0)
      {
        Company existing = DatabaseHelper.getInstance(context.getApplicationContext()).findEmpresaByCnpj(cnpj,CompanyProfile.current().profileId,0L);
        if(existing!=null)
        {
          form.cnpjField.setError(context.getString(R.string.o_cnpj_ja_esta_cadastrado,cnpj,existing.sidEmpresa,existing.fantasyOrName()));
          form.cnpjField.requestFocus();
          return;
        }
      }
      // Without a presenter nothing is saved and the dialog stays open.
      if(form.presenter==null)
        return;
      
      ClientData data = new ClientData();
      Object tag = form.docTypeButton.getTag();
      // With no tag on the button the doc type is stored as an empty string.
      data.docType = tag == null ? "" : tag.toString();
      data.cnpj = cnpj;
      data.name = form.nameField.getText().toString();
      data.tradeName = form.tradeNameField.getText().toString();
      data.phone = form.phoneField.getText().toString();
      data.email = form.emailField.getText().toString();
      data.openingDate = form.openingDateField.getText().toString();
      data.situation = form.situationField.getText().toString();
      data.zip = form.zipField.getText().toString();
      data.neighborhood = form.neighborhoodField.getText().toString();
      data.street = form.streetField.getText().toString();
      data.number = form.numberField.getText().toString();
      data.complement = form.complementField.getText().toString();
      data.city = form.cityField.getText().toString();
      data.state = form.stateField.getText().toString();
      Company company = new Company();
      company.docType = data.docType;
      company.cnpjCpf = data.cnpj;
      company.name = data.name;
      company.companyType = form.clientCheckBox.isChecked() ? "S" : "N";
      company.companyTypeSupplier = form.supplierCheckBox.isChecked() ? "S" : "N";
      company.companyTypeCarrier = form.carrierCheckBox.isChecked() ? "S" : "N";
      company.tradeName = data.tradeName;
      company.phone = data.phone;
      company.email = data.email;
      company.zipCode = data.zip;
      company.neighborhood = data.neighborhood;
      company.address = data.street;
      company.addressNumber = data.number;
      company.complement = data.complement;
      company.cityName = data.city;
      company.stateCode = data.state;
      DatabaseHelper db = DatabaseHelper.getInstance(context.getApplicationContext());
      Company2 user = PdfShareUtils.getCurrentUsuario();
      // User type A gets a key from buildEmpresasKey, passing true when level is above 0; other
      // users with an empty webId get a random UUID; anyone else leaves sidEmpresa as Company sets
      // it.
      if(user.type.equals("A"))
      {
        company.sidEmpresa = db.buildEmpresasKey(user.level>0); 
      }else if(TextUtils.isEmpty(user.webId))
      {
        company.sidEmpresa = PdfShareUtils.randomUuid();
      } 
      db.saveEmpresa(company);
      // An idEmpresa still 0 after saveEmpresa is treated as a code clash: the code is shown, the
      // empresas sequence is advanced, and the dialog stays open.
      if(company.idEmpresa==0)
      {
        Toast.makeText(context,String.format(VMApp.currentApp.getString(R.string.o_codigo_s_ja_esta_sendo_utilizado_em_outro_cliente),company.sidEmpresa),Toast.LENGTH_LONG).show();
        db.nextSequence("empresas",true);
        return;
      }
      // Listeners hear code 6 before the presenter gets the company and form data; dismissing
      // comes last.
      ReportConfig.getInstance().notifyListeners(6);
      PairCallback presenter = form.presenter;
      if(presenter!=null)
        presenter.onPair(company,data);
      
      form.dialog.dismiss();
      return;
    }
    default:
      form.dialog.dismiss();
    }

  }
}
