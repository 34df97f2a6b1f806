/*
 * Saves an account from an edit dialog when its button is pressed. The dialog's text fields,
 * checkboxes and tagged button are copied into the Conta object and the account is written through
 * DatabaseHelper. Then the optional callback runs and the dialog is dismissed.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import com.lannotro.vendas.dao.Conta;

public final class SaveContaListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final ValueCallback callback;
    public final Conta conta;
    public final CheckBox activeCheck;
    public final Button tagButton;
    public final CheckBox sendCheck;
    public final EditText nameEdit;
    public final EditText emailEdit;
    public final EditText phoneEdit;

    public SaveContaListener(Conta conta, EditText nameEdit, EditText phoneEdit, EditText emailEdit,
                             CheckBox activeCheck, CheckBox sendCheck, Button tagButton,
                             Activity activity, ValueCallback callback) {
        this.conta = conta;
        this.nameEdit = nameEdit;
        this.phoneEdit = phoneEdit;
        this.emailEdit = emailEdit;
        this.activeCheck = activeCheck;
        this.sendCheck = sendCheck;
        this.tagButton = tagButton;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.conta.nome = this.nameEdit.getText().toString();
        // The field passed as phoneEdit fills perfil and the one passed as emailEdit fills obs, in
        // the constructor's argument order.
        this.conta.perfil = this.phoneEdit.getText().toString();
        this.conta.obs = this.emailEdit.getText().toString();
        // Checkbox states are stored as "S" when checked and "N" otherwise.
        this.conta.incluirFluxoCaixa = this.activeCheck.isChecked() ? "S" : "N";
        this.conta.somar = this.sendCheck.isChecked() ? "S" : "N";
        // The account type comes from the button's tag, which must be a String or null, or this
        // cast fails before anything is saved.
        this.conta.tipoConta = (String) this.tagButton.getTag();
        DatabaseHelper.getInstance(this.activity).saveConta(this.conta);
        // The callback runs only after saveConta returns, so a listener that reloads sees the
        // saved account; it always receives null.
        if (this.callback != null) {
            this.callback.onValue(null);
        }
        dialog.dismiss();
    }
}
