/*
 * Handles the restore screen's buttons, one instance per button, with behaviour fixed by the mode
 * given at construction. On the Drive path, a signed-in user gets a non-cancelable confirmation
 * dialog whose confirm action goes to JobSyncHelper with mode 4. Otherwise the activity's sign-in
 * intent is started. The device path launches a document picker through the activity's
 * resultLauncher, so the chosen document arrives in that launcher's callback rather than here.
 */
package app.backup;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.vendas.R;

import app.sync.JobSyncHelper;
import app.dialog.ConfirmDialogBuilder;

public final class RestoreClickListener implements View.OnClickListener {

    public final int mode;
    public final GDriveRestoreActivity activity;

    public RestoreClickListener(GDriveRestoreActivity gDriveRestoreActivity, int mode) {
        this.mode = mode;
        activity = gDriveRestoreActivity;

    }

    @Override
    public final void onClick(View view) {

        // Mode 0 runs the Drive flow, 1 opens a device file picker, and any other value calls
        // confirmSignOut (change account).
        switch (mode) {
            // Without sign-in, the click only starts the sign-in intent under request code 9001.
            // Its result goes to the activity's onActivityResult, and no restore dialog is shown
            // on this click.
            case 0:
                // Verifica se o usuário já está autenticado
                if (activity.isSignedIn()) {
                    ConfirmDialogBuilder user = new ConfirmDialogBuilder(activity);

                    final String message = activity.getString(R.string.atencao_ao_restaurar_serao_substitidos_os_dados);
                    user.messageView.setText(message);

                    final String checkBoxText = activity.getString(R.string.incluir_imagens);
                    user.checkBox.setText(checkBoxText);
                    user.okButton.setEnabled(true);

                    final String okText = activity.getString(android.R.string.ok);

                    user.okButton.setText(okText);

                    // The box is ticked and then hidden with GONE, so the user cannot untick it
                    // before confirming.
                    user.checkBox.setChecked(true);
                    user.cancelable = false;

                    user.listener = new JobSyncHelper(this, 4);

                    user.checkBox.setVisibility(View.GONE);
                    user.show();

                } else {
                    // Inicia o fluxo de login
                    activity.startActivityForResult(activity.signInClient.getSignInIntent(), 9001);
                }

                break;
            case 1:
                // Let the user pick a backup file from the device
                final Intent extract = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                extract.setType("application/octet-stream");
                // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
                extract.addCategory(Intent.CATEGORY_OPENABLE);

                activity.resultLauncher.launch(extract);
                break;
            default:
                activity.confirmSignOut();
                break;

        }

    }

}
