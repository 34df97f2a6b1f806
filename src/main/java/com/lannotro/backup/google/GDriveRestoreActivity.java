/*
 * Restore screen for Google Drive: after sign-in it queries the account's drive.appdata space and
 * lets the user restore or share a chosen backup, or restore from a local file. onCreate binds the
 * views, attaches a list adapter that calls back into this activity, and builds a sign-in client;
 * if the launching intent carries a data URI, a confirmation dialog is shown first. With a cached
 * account, a silent sign-in starts at once; both that path and the 9001 sign-in result lead to
 * onAccountSignedIn. onAccountSignedIn sets driveHelper, which downloadBackup needs before it can
 * fetch a backup by id into the shared directory while updating a notification. restoreFile checks
 * the file extension and then runs FileOpenTask on the file.
 */
package com.lannotro.backup.google;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ScreenListAdapter;
import androidx.fragment.app.n0_2;

import app.adapter.RestoreView;

import app.report.ActivityCallbackDispatcher;
import app.report.BackPressFinisher;
import app.report.BaixaController;
import app.report.BoletoGenerator;
import app.report.DialogClickHandler3;

import app.backup.DownloadCompleteListener;
import app.backup.DownloadProgressListener;
import app.backup.DriveDownloadCallable;
import app.backup.DriveHolder;
import app.backup.DriveQueryCallable;
import app.backup.FileOpenTask;
import app.backup.RestoreClickListener;
import app.backup.RestoreFailureListener;
import app.backup.SignInFailureListener;
import app.backup.SignInSuccessListener;

import app.dialog.ConfirmDialogBuilder;
import notification.NotificationBuilder;
import app.permission.PermissionUtils;
import app.ui3.AppSetup;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import com.android.billingclient.api.p_2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.lannotro.vendas.BackupRestoreLogBackupActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.io.File;
import java.util.ArrayList;

public class GDriveRestoreActivity extends VMAppCompatActivity implements RestoreView {

    public final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Both fields refer to the same array; the methods below use STORAGE_PERMISSIONS.
     */
    public final String[] storagePermissions = STORAGE_PERMISSIONS;

    public static final int NO_FLAGS = 0;


    public GoogleSignInClient signInClient;
    public Button btnRestoreArqManual;
    public Button btnRestoreGdriveSignIn;


    public View progress_backup;
    public View progress_backup2;
    public TextView txt_msg_vazio;
    public TextView txtMsg;

    public ListView lv;

    public View connectedAsLayout;
    public TextView txt_trocar_conta;
    public TextView connectedAsView;
    /**
     * Assigned at the end of onCreate, which is still before STARTED, so registerForActivityResult
     * is legal here.
     */
    public ActivityResultLauncher resultLauncher;

    public File pendingImportFile = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // expande o layout e infla os componentes graficos em memoria

        setContentView(R.layout.gdrive_restore_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        BackPressFinisher callback = new BackPressFinisher(this, 8);
        getOnBackPressedDispatcher().addCallback(this, callback);

        progress_backup = findViewById(R.id.progress_backup);
        progress_backup2 = findViewById(R.id.progress_backup2);
        txt_msg_vazio = (TextView) findViewById(R.id.txt_msg_vazio);
        btnRestoreGdriveSignIn = (Button) findViewById(R.id.btnRestoreGdriveSignIn);
        connectedAsLayout = findViewById(R.id.ll_connected_as);
        connectedAsView = (TextView) findViewById(R.id.txt_connected_as);
        txt_trocar_conta = (TextView) findViewById(R.id.txt_trocar_conta);
        btnRestoreArqManual = (Button) findViewById(R.id.btnRestoreArqManual);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        lv = (ListView) findViewById(R.id.lv);

        txt_msg_vazio.setVisibility(View.INVISIBLE);
        progress_backup.setVisibility(View.GONE);
        progress_backup2.setVisibility(View.GONE);


        // The activity is set as two of the adapter's callbacks, so list events come back here
        // through the RestoreView interface.
        backupAdapter = new ScreenListAdapter(this, 0, 12);
        backupAdapter.d = this;
        backupAdapter.f = this;
        lv.setAdapter(backupAdapter);

        // Three views share RestoreClickListener; the second argument (0 sign-in, 1 manual file, 2
        // switch account) selects the action.
        btnRestoreGdriveSignIn.setOnClickListener(new RestoreClickListener(this, 0));
        btnRestoreArqManual.setOnClickListener(new RestoreClickListener(this, 1));

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();

        this.signInClient = GoogleSignIn.getClient(this, gso);

        txt_trocar_conta.setOnClickListener(new RestoreClickListener(this, 2));

        updateViews();
        // Runs after the GONE set above, so progress_backup and txtMsg end up INVISIBLE and keep
        // their layout space.
        setProgressVisible(false);

        // Backup recebido por intent: pede confirmacao antes de continuar.
        Uri data = getIntent().getData();
        if (data != null) {

            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
            builder.messageView.setText(
                    getString(R.string.serao_substituidos_todos_os_dados_do_app));
            builder.checkBox.setText(getString(R.string.sim_entendi));
            // This dialog starts with OK disabled and the acknowledgement checkbox visible, unlike
            // the restore dialogs below, which enable OK at once and hide the checkbox.
            builder.positiveButton.setEnabled(false);
            builder.positiveButton.setText(getString(R.string.continuar));
            builder.checkBox.setVisibility(View.VISIBLE);
            builder.cancelable = true;
            // The incoming URI is handed to the confirm listener; nothing is read from it unless
            // the user confirms.
            builder.onConfirmListener = new p_2(this, 9, data, false);

            builder.show();
        }

        // Silent sign-in is tried only when an account is cached; otherwise updateViews has
        // already shown the sign-in button.
        if (isSignedIn()) {
            // ja esta logado: login silencioso
            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            task.addOnSuccessListener(new SignInSuccessListener(this, 2)).addOnFailureListener(new SignInFailureListener(this, 2));
        }

        resultLauncher = registerForActivityResult(new n0_2(4), new ActivityCallbackDispatcher(this, 23));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // retorno do login do Google
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The Drive client is built before updateViews, so the list and account line
                // appear with the query already started.
                onAccountSignedIn(account);
                updateViews();
            } catch (ApiException e) {
                String msg = e.getMessage();
                if (msg == null || msg.isEmpty()) {
                    msg = getString(R.string.erro);
                }
                int cor = PdfShareUtils.blueColor;
                // Cancellation shows no alert; any other failure shows its message, or the generic
                // error string if the message is empty.
                if (e.getStatusCode() != 12501) { // 12501 user cancelled
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage(msg);
                    alert.setNeutralButton(android.R.string.ok, null);
                    alert.show();
                }
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_gdrive_restore, menu);
        return true;
    }


    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Called each time the menu is shown, so the sign-out item follows the current cached
        // sign-in state.
        boolean signedIn = isSignedIn();
        MenuItem item = menu.findItem(R.id.action_sair_gdrive);
        if (item != null) {
            item.setVisible(signedIn);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                // finaliza a activity, retornando para tras na hierarquia
                finish();
                return true;
            case R.id.action_sair_gdrive:
                confirmSignOut();
                // Returns false straight away, without super; confirmSignOut does nothing when no
                // account is cached.
                return false;
            case R.id.action_backup_log:
                intent = new Intent(this, BackupRestoreLogBackupActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    public final boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public final void onAccountSignedIn(GoogleSignInAccount account) {
        int cor = PdfShareUtils.blueColor;
        ArrayList<String> scopes = new ArrayList<>();
        // Unlike the configuration screen, the credential here uses drive.appdata, the same scope
        // requested at sign-in.
        scopes.add("https://www.googleapis.com/auth/drive.appdata");
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, scopes);
        credential.setSelectedAccount(account.getAccount());
        Drive driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setApplicationName(getString(R.string.app_name)).build();
        // driveHelper is set only here; downloadBackup shows a toast and stops while it is still
        // null.
        this.driveHelper = new DriveHolder(driveService);

        String account_name = PdfShareUtils.firstNonEmpty(account.getEmail(), "");
        // Shows the masked address by itself, without the connected-as wording the configuration
        // screen uses.
        connectedAsView.setText(GDriveConfigurarActivity.maskEmail(account_name));
        connectedAsLayout.setVisibility(View.VISIBLE);

        if (driveHelper != null) {
            // The second progress view is shown before the query starts; the success and failure
            // listeners get the activity to handle the result.
            progress_backup2.setVisibility(View.VISIBLE);
            Tasks.call(driveHelper.executor, new DriveQueryCallable(driveHelper, 1))
                    .addOnSuccessListener(new com.google.firebase.firestore.core.DriveStepSuccessListener(this, 3))
                    .addOnFailureListener(new RestoreFailureListener(this, 1));
        }
    }

    public final void updateViews() {
        boolean signedIn = isSignedIn();
        btnRestoreGdriveSignIn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        // The list is made INVISIBLE rather than GONE when signed out, so it keeps its layout
        // space.
        lv.setVisibility(signedIn ? View.VISIBLE : View.INVISIBLE);
        txt_msg_vazio.setVisibility(View.INVISIBLE);
        connectedAsLayout.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    public final void setProgressVisible(boolean progressVisible) {
        progress_backup.setVisibility(progressVisible ? View.VISIBLE : View.INVISIBLE);
        txtMsg.setVisibility(progressVisible ? View.VISIBLE : View.INVISIBLE);
        // The waiting text is set even when hiding, so the next show never has stale text.
        txtMsg.setText(getString(R.string.aguarde));
    }

    public ScreenListAdapter backupAdapter;
    public DriveHolder driveHelper;

    public final void restoreFile(File file) {
        if (file == null) {
            return;
        }

        // Only the name is lower-cased before comparing with the two extension constants; any
        // other ending shows a long toast and stops.
        if (!file.getName().toLowerCase().endsWith(Constants.BACKUP_EXTENSION)
                && !file.getName().toLowerCase().endsWith(Constants.LEGACY_EXTENSION)) {
            Toast.makeText(GDriveRestoreActivity.this, R.string.formato_de_arquivo_de_backup_nao_suportado, Toast.LENGTH_LONG).show();
            return;
        }
        // The activity fills all three constructor parameters of the task.
        new FileOpenTask(GDriveRestoreActivity.this, GDriveRestoreActivity.this, GDriveRestoreActivity.this).execute(file);
    }

    public final void confirmRestore(final File file, boolean checkPermission) {
        if (checkPermission) {
            // A missing permission first shows the rationale; the second check runs right after
            // it, so the dialog below is reached only if the permission is already held.
            if (!PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
                AppSetup.showPermissionRationale(this, STORAGE_PERMISSIONS,
                        new p_2(this, 10, this, false));
            }
            if (!PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
                return;
            }
        }
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(GDriveRestoreActivity.this);
        builder.messageView.setText(getString(R.string.atencao_ao_restaurar_serao_substitidos_os_dados));
        builder.checkBox.setText(getString(R.string.incluir_imagens));
        builder.positiveButton.setEnabled(true);
        builder.positiveButton.setText(getString(android.R.string.ok));
        // Include images is checked and then hidden at 627, so it stays checked and the user
        // cannot change it.
        builder.checkBox.setChecked(true);

        builder.cancelable = false;
        final File selectedFile = file;

        // The final copy of the file goes to the confirm listener, which runs only on OK; the
        // dialog cannot be cancelled by tapping outside.
        builder.onConfirmListener = new BoletoGenerator(11, this, selectedFile);
        int cor = PdfShareUtils.blueColor;
        builder.checkBox.setVisibility(View.GONE);
        builder.show();


    }

    public final void confirmSignOut() {
        if (!isSignedIn()) {
            return;
        }
        new AlertDialog.Builder(GDriveRestoreActivity.this)
                .setTitle(getString(R.string.confirmar))
                .setMessage(VMApp.currentApp.getString(R.string.deseja_sair_do_google_drive))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler3(this, 27))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


    public final void showBackupOptions(final int which, final String id) {
        // 0: restaurar o backup; demais: compartilhar
        if (which == 0) {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
            builder.messageView.setText(
                    getString(R.string.atencao_ao_restaurar_serao_substitidos_os_dados));
            builder.checkBox.setText(getString(R.string.incluir_imagens));
            builder.positiveButton.setEnabled(true);
            builder.positiveButton.setText(getString(android.R.string.ok));
            builder.checkBox.setChecked(true);
            builder.cancelable = false;
            // The Drive backup id goes to the confirm listener, which runs only after OK on a
            // dialog that cannot be cancelled by tapping outside.
            builder.onConfirmListener = new BaixaController(10, this, id);
            int cor = PdfShareUtils.blueColor;
            builder.checkBox.setVisibility(View.GONE);

            builder.show();
        } else {
            ConfirmDialogBuilder builder = (new ConfirmDialogBuilder(this));
            builder.messageView.setText(getString(R.string.deseja_compartilhar_o_backup));
            builder.positiveButton.setEnabled(true);
            builder.checkBox.setVisibility(View.GONE);
            builder.positiveButton.setText(getString(R.string.continuar));

            // The share path uses the same listener class with a different first argument and the
            // same backup id.
            builder.onConfirmListener = new BoletoGenerator(12, this, id);
            builder.show();
        }
    }

    public final void downloadBackup(final String backupId, final boolean shareAfterDownload) {
        // Without a Drive client (no successful onAccountSignedIn yet) the download stops with the
        // sign-in failed toast.
        if (driveHelper == null) {
            Toast.makeText(this, getString(R.string.message_google_sign_in_failed), Toast.LENGTH_LONG).show();
            return;
        }
        setProgressVisible(true);
        // The name suffix is the current millisecond time mod 1000, always 0 to 999; e.g. 1234567
        // gives "_567" before the extension, so a file of that name may already exist and is
        // deleted below.
        File dir = new File(PdfShareUtils.getSharedDir(), getString(R.string.app_name) + "_" + System.currentTimeMillis() % 1000L + Constants.BACKUP_EXTENSION);
        // Creates the shared directory if needed, so the download has somewhere to write.
        dir.getParentFile().mkdirs();
        dir.delete();
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        // A fixed id makes every later notify call replace this same notification instead of
        // adding another.
        final int notificationId = 9000;
        final NotificationBuilder builder = new NotificationBuilder(this, "com.lannotro.CHANNEL_DEFAULT");
        builder.contentText = NotificationBuilder.wrapText(getString(R.string.downloading_backup));
        builder.autoCancel = true;
        builder.notification.icon = R.drawable.notif_icon_transp;
        // Posted once with the app icon, then posted again at 699 with the system download icon
        // and the application-context string, replacing it.
        notificationManager.notify(notificationId, builder.build());

        // The progress listener gets the same manager, builder and id used for the posted
        // notification.
        final DownloadProgressListener listener = new DownloadProgressListener();
        listener.notificationManager = notificationManager;
        listener.builder = builder;
        listener.notificationId = notificationId;

        builder.contentText = NotificationBuilder.wrapText(VMApp.currentApp.getApplicationContext().getString(R.string.downloading_backup));
        builder.notification.icon = android.R.drawable.stat_sys_download;
        notificationManager.notify(notificationId, builder.build());

        // The download runs on the helper's executor into the file above; the success listener
        // gets the file, the notification objects and shareAfterDownload, and failures go to
        // RestoreFailureListener.
        Tasks.call(driveHelper.executor, new DriveDownloadCallable(driveHelper, backupId, listener, dir))
                .addOnSuccessListener(new DownloadCompleteListener(this, builder, notificationManager, shareAfterDownload, dir))
                .addOnFailureListener(new RestoreFailureListener(this, 0));
    }
}
