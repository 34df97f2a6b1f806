/*
 * Handles the save button of a goal dialog. It copies the name, note and value fields into the
 * held Conta. A value of zero or less shows a message and leaves the dialog open. Otherwise it
 * saves the Conta through the database helper, calls the optional callback with null, and
 * dismisses the dialog.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.ui2.PdfShareUtils;
import app.util.SqlBuilder;

public final class GoalSaveClickListener implements View.OnClickListener {
    public final Conta conta;
    public final EditText nameInput;
    public final EditText noteInput;
    public final EditText valueInput;
    public final Activity activity;
    public final ValueCallback listener;
    public final AlertDialog dialog;

    public GoalSaveClickListener(Conta conta, EditText nameInput, EditText noteInput,
                          EditText valueInput, Activity activity, ValueCallback valueCallback,
                          AlertDialog dialog) {
        this.conta = conta;
        this.nameInput = nameInput;
        this.noteInput = noteInput;
        this.valueInput = valueInput;
        this.activity = activity;
        this.listener = valueCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Conta theConta = conta;
        theConta.nome = nameInput.getText().toString();
        theConta.note = noteInput.getText().toString();
        // All three fields are written into the shared Conta before the value check, so a rejected
        // entry still leaves them on the object.
        theConta.vlrOrcamento = SqlBuilder.getDouble(valueInput);

        double currentValue = theConta.vlrOrcamento;
        Activity theActivity = activity;

        // A value of zero or below returns early without saving or dismissing, so the user can
        // correct the value in the same dialog.
        if (currentValue <= 0) {
            String str = VMApp.currentApp.getString(R.string.valor_da_meta_invalido);
            PdfShareUtils.showMessage(theActivity, str);
            return;
        }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(theActivity);
        dbHelper.saveConta(theConta);

        // The callback is optional and only signals that a save happened, so it gets null rather
        // than a value.
        ValueCallback theListener = this.listener;
        if (theListener != null) {
            theListener.onValue(null);
        }
        // The dialog is dismissed last, only after the save has returned.
        this.dialog.dismiss();
    }
}
