/*
 * Handles clicks on the help desk screen, and the action code given at construction picks the
 * branch. Action 0 checks the name, subject and message fields. It then either asks the user to
 * create an account or log in, or passes the subject and message to an AsyncWorkTask. Action 1 and
 * any other code close the screen.
 */
package app.helpcenter;

import android.app.AlertDialog;
import android.view.View;

import app.backup.DialogChoiceListener;
import app.db.License;
import app.report.AsyncWorkTask;
import app.ui2.PdfShareUtils;

import com.lannotro.helpcenter.Helpdesk;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class HelpdeskClickListener implements View.OnClickListener {
  /**
   * Branch selector: 0 submits the request, and any other value finishes the screen.
   */
  public final int action;
  public final Helpdesk helpdesk;

  public HelpdeskClickListener(Helpdesk helpdesk, int id) {
    this.action = id;
    this.helpdesk = helpdesk;
  }

  @Override
  public final void onClick(View view) {
    Helpdesk helpdesk = this.helpdesk;

    switch (action) {
      case 0:
        // Each field is trimmed first, so a field holding only spaces counts as empty and stops
        // the submission.
        if (helpdesk.messageField.getText().toString().trim().length() == 0 ||helpdesk.subjectField.getText().toString().trim().length() == 0 || helpdesk.nameField.getText().toString().trim().length() == 0 ) {
          PdfShareUtils.showMessage(helpdesk, helpdesk.getString(R.string.o_nome_para_contato_assunto_ou_mensagem_nao_pode_ser_vazio
          ));
          return;
        }
        // An empty lock state shows the create-account or login dialog and stops here. The
        // create-account and login buttons pass choices 3 and 2 to DialogChoiceListener, and
        // cancel only dismisses the dialog.
        if (License.getInstance().lockState.length() == 0) {
          new AlertDialog.Builder(helpdesk).setCancelable(false)
              .setMessage(VMApp.currentApp.getString(
                  R.string.para_falar_com_o_suporte_e_necessario_criar_uma_conta_ou_se_ja_possui_deve_fazer_o_login
              ))
              .setPositiveButton(VMApp.currentApp.getString(R.string.criar_conta),
                    new DialogChoiceListener(helpdesk, 3)
                )
              .setNegativeButton(VMApp.currentApp.getString(R.string.login),
                    new DialogChoiceListener(helpdesk, 2)
                )
              .setNeutralButton(android.R.string.cancel, null)
              .show();
          return;
        }
        else {
          // The untrimmed subject and message go to the task, so surrounding spaces reach it as
          // typed.
          new AsyncWorkTask(
              helpdesk,
              helpdesk,
              helpdesk.subjectField.getText().toString(),
              helpdesk.messageField.getText().toString()
          ).execute(new Void[0]);
          return;
        }
      case 1:
        helpdesk.finish();
        return;
      default:
        helpdesk.finish();
    }
  }
}
