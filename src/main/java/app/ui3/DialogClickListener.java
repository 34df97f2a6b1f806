/*
 * Handles clicks on the CNPJ lookup dialog's buttons, and the action code fixed at construction
 * picks the behavior. Code 0 cleans and checks the typed CNPJ and, if it is valid, starts an
 * AsyncResultTask for it. Code 1 requires a name, copies every form field into a new ClientData,
 * hands it to the dialog's callback and dismisses. Any other code only dismisses. All state is
 * read from the shared CnpjLookupDialog.
 */
package app.ui3;

import android.app.Activity;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.ClientData;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class DialogClickListener implements View.OnClickListener
{
    /**
     * Selects the branch in onClick: 0 runs the lookup, 1 confirms, and any other value closes.
     */
    public final int action;
    public final CnpjLookupDialog dialog;
    
    public DialogClickListener(final CnpjLookupDialog dialog, final int action) {
        this.action = action;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 1: {
                final CnpjLookupDialog dialog = this.dialog;
                // An empty name blocks confirmation: the error shows on the field, focus moves
                // there and the dialog stays open.
                if (dialog.nomeField.getText().toString().length() == 0) {
                    dialog.nomeField.setError(dialog.activity.getString(R.string.nome_invalido));
                    dialog.nomeField.requestFocus();
                    return;
                }
                // Without a callback nothing is built and the dialog is left open; the break just
                // leaves the switch.
                if (dialog.callback != null) {
                    final ClientData companyData2 = new ClientData();
                    companyData2.cnpj = dialog.cnpjField.getText().toString();
                    companyData2.nome = dialog.nomeField.getText().toString();
                    companyData2.fantasia = dialog.fantasiaField.getText().toString();
                    companyData2.telefone = dialog.telefoneField.getText().toString();
                    companyData2.email = dialog.emailField.getText().toString();
                    companyData2.abertura = dialog.aberturaField.getText().toString();
                    companyData2.situacao = dialog.situacaoField.getText().toString();
                    companyData2.cep = dialog.cepField.getText().toString();
                    companyData2.bairro = dialog.bairroField.getText().toString();
                    companyData2.logradouro = dialog.logradouroField.getText().toString();
                    companyData2.numero = dialog.numeroField.getText().toString();
                    companyData2.complemento = dialog.complementoField.getText().toString();
                    companyData2.municipio = dialog.municipioField.getText().toString();
                    companyData2.uf = dialog.ufField.getText().toString();
                    // The first argument is always null here; only the ClientData carries the
                    // entered values.
                    dialog.callback.onPair(null, companyData2);
                    dialog.dialog.dismiss();
                    return;
                }
                break;
            }
            case 0: {
                final CnpjLookupDialog dialog2 = this.dialog;
                // Both the validity check and the lookup use the text returned by
                // keepAlphanumeric, not the raw field contents.
                final String keepAlphanumeric = PdfShareUtils.keepAlphanumeric(dialog2.cnpjField.getText().toString());
                final Activity activity = dialog2.activity;
                if (!SalesUtils.isValidCnpj(keepAlphanumeric)) {
                    PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.cnpj_invalido));
                    return;
                }
                // The task receives this listener, the activity and the cleaned CNPJ. An invalid
                // CNPJ returns above with a message and starts no task.
                new AsyncResultTask(this, activity, keepAlphanumeric, 1).execute(new Void[0]);
                break;
            }
            default: {
                this.dialog.dialog.dismiss();
                break;
            }
        }
    }
}
