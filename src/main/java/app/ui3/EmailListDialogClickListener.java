/*
 * Handles the buttons of a subject and message dialog for an email mailing list, with the dialog
 * parts held in a PaymentActions object. Kind 0 saves the typed subject and message into the
 * activity's list, stores it and refreshes the contact count, then closes the dialog. Kind 1
 * clears both fields, and any other kind just closes the dialog.
 */
package app.ui3;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.db.DatabaseHelper;
import app.db.DocumentSettings;
import app.report.ClickHandler;
import app.report.EmailDialogClickListener;
import app.sales.callback.PaymentActions;

import com.lannotro.vendas.drawer.HomeListasEnvioEmailsActivity;

public final class EmailListDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final PaymentActions dialogHolder;

    public EmailListDialogClickListener(PaymentActions actions, int type) {
        this.kind = type;
        this.dialogHolder = actions;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PaymentActions actions = dialogHolder;
                ClickHandler handler = (ClickHandler) actions.extra;
                // With no handler set nothing is saved, but the dialog is still dismissed below.
                if (handler != null) {
                    String sujeito = ((EditText) actions.payload).getText().toString();
                    String msg = ((EditText) actions.source).getText().toString();
                    EmailDialogClickListener listener = (EmailDialogClickListener) handler.target;
                    HomeListasEnvioEmailsActivity activity = listener.activity;
                    DocumentSettings settings = activity.envioList;
                    settings.subject = sujeito;
                    settings.body = msg;
                    // Notes are reset to empty each time the subject and body are saved.
                    settings.notes = "";
                    DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
                    HomeListasEnvioEmailsActivity final_activity = listener.activity;
                    // The list is written to the database before the on-screen contact count is
                    // refreshed.
                    db.saveMailingList(final_activity.envioList);
                    final_activity.updateContactsCount();
                }
                ((AlertDialog) actions.cache).dismiss();
                break;
            case 1:
                PaymentActions b = dialogHolder;
                ((EditText) b.payload).setText("");
                ((EditText) b.source).setText("");
                break;
            default:
                PaymentActions holder = dialogHolder;
                ((AlertDialog) holder.cache).dismiss();
                break;
        }
    }
}
