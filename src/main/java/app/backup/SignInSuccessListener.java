/*
 * Continues after a successful Google sign-in, with kind picking the caller. Kind 0 builds a Drive
 * client for the worker, limited to the app data scope and bound to the signed-in account. It
 * stores the client in a new DriveHolder on the worker and runs the file query on the holder's
 * executor. The query's result goes to DriveFilesListener kind 0 and its failure to
 * DriveFailureListener kind 0, and both paths end in uploadFile2. Kind 1 hands the account to the
 * settings screen, and any other kind hands it to the restore screen.
 */
package app.backup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.lannotro.backup.google.GDriveBackupWorker;
import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.vendas.R;

import java.util.ArrayList;

import app.sync.JobSyncHelper;
import app.ui2.PdfShareUtils;

public final class SignInSuccessListener implements OnSuccessListener {

    public final int kind;
    public final Object target;

    public SignInSuccessListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object result) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                GoogleSignInAccount acc = (GoogleSignInAccount) result;
                GDriveBackupWorker.logDebug("signInSilently(): success");
                GDriveBackupWorker worker = (GDriveBackupWorker) target;
                worker.getClass();
                GDriveBackupWorker.logDebug("onConnected(): connected to Google APIs");
                ArrayList<String> scopes = new ArrayList<>();
                // Only the app data scope is requested, so the client reaches the app's own hidden
                // Drive folder and not the user's other files.
                scopes.add("https://www.googleapis.com/auth/drive.appdata");
                GoogleAccountCredential credential = GoogleAccountCredential
                        .usingOAuth2(worker.getApplicationContext(), scopes);
                // The account is bound to the credential right after creation, before any request
                // is made with it.
                credential.setSelectedAccount(acc.getAccount());
                Drive driveService = new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName(worker.getApplicationContext().getString(R.string.app_name))
                        .setHttpRequestInitializer(new JobSyncHelper(credential, 3))
                        .build();
                DriveHolder backupCallback = new DriveHolder(driveService);
                // The holder is stored on the worker before the query starts, because
                // DriveFilesListener and UploadTask2 later read worker.backupCallback.
                worker.backupCallback = backupCallback;
                Tasks.call(backupCallback.executor, new DriveQueryCallable(backupCallback, 1))
                        .addOnSuccessListener(new DriveFilesListener(worker, 0))
                        .addOnFailureListener(new DriveFailureListener(worker, 0));
                break;
            case 1:
                acc = (GoogleSignInAccount) result;
                int i = PdfShareUtils.blueColor;
                int flags = GDriveConfigurarActivity.NO_FLAGS;
                GDriveConfigurarActivity activity2 = (GDriveConfigurarActivity) target;
                activity2.handleSignedInAccount(acc);
                break;
            default:
                acc = (GoogleSignInAccount) result;
                i = PdfShareUtils.blueColor;
                int i_ = GDriveRestoreActivity.NO_FLAGS;
                GDriveRestoreActivity activity = (GDriveRestoreActivity) target;
                activity.onAccountSignedIn(acc);
                break;
        }
    }
}
