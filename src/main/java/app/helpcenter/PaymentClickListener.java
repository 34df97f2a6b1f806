/*
 * Handles clicks on the payment-proof screen, and the action code given at construction picks the
 * branch. Action 0 requires a contact name and at least one attachment URI in the activity's
 * selectedUris. It then either prompts for account creation or login, or starts a BackgroundJob
 * with the message and those URIs. Other actions close the screen. PaymentResultCallback is what
 * adds the URIs that this check requires.
 */
package app.helpcenter;

import android.app.AlertDialog;
import android.view.View;

import app.backup.DialogChoiceListener;
import app.db.License;
import app.ui2.BackgroundJob;
import app.ui2.PdfShareUtils;

import com.lannotro.helpcenter.EnviarPagamentoActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

public final class PaymentClickListener implements View.OnClickListener {
  public final int action;
  public final EnviarPagamentoActivity activity;

  public PaymentClickListener(EnviarPagamentoActivity activity, int id) {
    this.action = id;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    EnviarPagamentoActivity activity = this.activity;

    switch (action) {
      case 0:
        // The name is trimmed, so whitespace alone is rejected; the message field is never checked
        // and may be empty.
        if (activity.contactNameField.getText().toString().trim().length() == 0) {
          PdfShareUtils.showMessage(activity, "O nome para contato n\u00e3o pode ser vazio");
          return;
        }
        else {
          // The job receives the same list object the activity holds.
          ArrayList selectedUris = activity.selectedUris;
          if (selectedUris.size() == 0) {
            PdfShareUtils.showMessage(activity,
                "O comprovante n\u00e3o foi anexado.");
            return;
          }
          else if (License.getInstance().lockState.length() == 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setCancelable(false)
                .setMessage(VMApp.currentApp.getString(
                    R.string.para_falar_com_o_suporte_e_necessario_criar_uma_conta_ou_se_ja_possui_deve_fazer_o_login
                ));
            dialog.setPositiveButton(VMApp.currentApp.getString(R.string.criar_conta),
                    new DialogChoiceListener(activity, 3)
                )
                .setNegativeButton(VMApp.currentApp.getString(R.string.login),
                    new DialogChoiceListener(activity, 2)
                )
                .setNeutralButton(android.R.string.cancel, null).show();
            return;
          }
          else {
            new BackgroundJob(
                activity, activity, activity.messageField.getText().toString(), selectedUris
            ).execute(new Void[0]);
            return;
          }
        }
      case 1:
        activity.finish();
        return;
      default:
        activity.finish();
    }
  }
}
