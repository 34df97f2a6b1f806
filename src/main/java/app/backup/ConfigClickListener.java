/*
 * Handles the two buttons of the Drive backup settings screen, chosen by kind. Kind 0 shares a
 * copy of the database file when the license's extraTwo text contains the export command, ignoring
 * case. Otherwise kind 0 offers a choice of backup type, and the answer goes to
 * DialogChoiceListener kind 0. Any other kind starts a one-time Drive backup if a Google account
 * is already signed in, after putting the screen into its busy state. With no account, it launches
 * the sign-in flow through the activity's result launcher.
 */
package app.backup;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.db.License;
import app.ui2.PdfShareUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lannotro.backup.google.GDriveBackupWorker;
import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;

public final class ConfigClickListener implements View.OnClickListener {

    public final int kind;
    public final GDriveConfigurarActivity activity;

    public ConfigClickListener(GDriveConfigurarActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GDriveConfigurarActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                int flags = GDriveConfigurarActivity.NO_FLAGS;

                License license = License.getInstance();
                String extraTwo = license.extraTwo;
                String lowerCase = extraTwo.toLowerCase();
                String cmd = "CMD_EXP_BANCO";
                // Both sides are lowercased, so the command matches in any case and anywhere
                // inside extraTwo.
                if (lowerCase.contains(cmd.toLowerCase())) {
                    activity.getClass();
                    try {
                        // Export a copy of the catalog database through a share intent
                        String dirPath = "/arq";
                        File dir = PdfShareUtils.getFilesSubDir(dirPath);
                        // The database file is copied into the shared files subdirectory, and it
                        // is the copy, not the original, that gets shared.
                        File dbCopy = new File(dir, "CatalogoQuard");
                        cmd = "CatalogoQuard";
                        // cmd is reused as the database name, so getDatabasePath resolves the same
                        // name the copy was given.
                        File databasePath = VMApp.currentApp.getDatabasePath(cmd);
                        PdfShareUtils.copyFile(databasePath, dbCopy);
                        com.bumptech.glide.ScreenHolder shareBuilder = new com.bumptech.glide.ScreenHolder(activity);
                        Intent shareIntent = (Intent) shareBuilder.d;
                        // A generic binary type is set because the shared file is a raw database
                        // file.
                        shareIntent.setType("application/octet-stream");
                        shareBuilder.i(PdfShareUtils.getFileUri(dbCopy));
                        activity.startActivity(shareBuilder.l());
                    } catch (Exception e) {
                        e.toString();
                        int i = PdfShareUtils.blueColor;
                        Log.e("ConfigClickListener", "Database export failed", e);
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    activity.getClass();
                    String completo = VMApp.currentApp.getString(R.string.completo);
                    String somenteDados = VMApp.currentApp.getString(R.string.somente_dados_sem_imagens);
                    // Item order matters: DialogChoiceListener treats index 0 as the full backup
                    // with images and any other index as data only.
                    final String[] items = {completo, somenteDados};
                    // The value -1 preselects no item, so nothing happens until the user taps one;
                    // cancel only closes the dialog.
                    new AlertDialog.Builder(activity)
                            .setSingleChoiceItems(items, -1, new DialogChoiceListener(activity, 0))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setTitle(VMApp.currentApp.getString(R.string.gerar_backup))
                            .show();
                }
                break;
            default:
                flags = GDriveConfigurarActivity.NO_FLAGS;
                activity.getClass();
                GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(activity);
                // A previously signed-in account means no sign-in prompt is needed, so the backup
                // is queued straight away.
                if (acc != null) {
                    // The status area is reset and shown as busy, and the backup button is
                    // disabled, so the button can't queue another backup while this one waits.
                    activity.resetViews();
                    activity.progressView.setVisibility(View.VISIBLE);
                    activity.statusText.setVisibility(View.VISIBLE);
                    String syncing = activity.getString(R.string.aguarde);
                    activity.statusText.setText(syncing);
                    activity.backupButton.setEnabled(false);
                    activity.checkImage.setVisibility(View.INVISIBLE);
                    // Enqueueing returns at once; the backup itself runs later in
                    // GDriveBackupWorker.
                    GDriveBackupWorker.enqueueOneTimeBackup(false);
                } else {
                    // Without an account, the sign-in intent goes through resultLauncher. Its
                    // result returns to the activity, and no backup starts from this click.
                    Intent signInIntent = activity.signInClient.getSignInIntent();
                    activity.resultLauncher.launch(signInIntent);
                }
                break;
        }
    }
}
