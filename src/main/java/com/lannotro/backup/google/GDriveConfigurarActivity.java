/*
 * Configuration screen for Google Drive backups: it shows the scheduled backup time, the last run,
 * the connected account and buttons for a manual backup or sign-in. onCreate binds the views,
 * fills the schedule texts and builds a GoogleSignInClient that asks for email and the
 * drive.appdata scope. onResume starts a silent sign-in and registers a local broadcast receiver
 * for the backup-update action, which onPause removes again. A sign-in result with request code
 * 9001 passes the account to handleSignedInAccount, which shows the masked email and runs a Drive
 * query on the helper's executor. maskEmail and shareFile are static, so other screens such as the
 * restore activity can call them.
 */
package com.lannotro.backup.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ScreenBroadcastReceiver;
import androidx.fragment.app.n0_2;

import app.backup.ConfigClickListener;
import app.backup.DriveFailureListener;
import app.backup.DriveHolder;
import app.backup.DriveQueryCallable;
import app.backup.DriveSuccessListener;
import app.backup.SignInFailureListener;
import app.backup.SignInSuccessListener;
import app.backup.TimeSetListener;
import app.broadcast.LocalBroadcast;
import app.db.License;
import app.db.SettingsRegistry;
import app.report.ActionClickListener3;
import app.report.ActivityCallbackDispatcher;
import app.report.BackPressFinisher;
import app.report.DialogClickHandler3;
import app.sql.SqlUtils;
import app.ui2.PdfShareUtils;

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

public class GDriveConfigurarActivity extends VMAppCompatActivity {

    public TextView statusText;
    public TextView apiErrorText;
    public TextView txtAgendamento;
    public TextView txtUltimoBackup;
    public TextView connectedAsView;
    public Button backupButton;
    public ImageView checkImage;
    public View progressView;

    public GoogleSignInClient signInClient;

    /**
     * Registered while the field is initialised, which happens when the activity is constructed,
     * so the launcher exists before the activity reaches STARTED, as registerForActivityResult
     * requires.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new n0_2(4), new ActivityCallbackDispatcher(this, 22));

    public final TimeSetListener timeSetListener = new TimeSetListener(this, 0);

    /**
     * Both buttons use the same listener class; the second argument (1 here, 0 below) is what
     * distinguishes the backup button from the manual-backup button.
     */
    public final ConfigClickListener backupClickListener = new ConfigClickListener(this, 1);

    public final ConfigClickListener manualBackupListener = new ConfigClickListener(this, 0);

    public final ActionClickListener3 moreInfoListener = new ActionClickListener3(3);

    /**
     * Kept as one final instance because onResume registers and onPause unregisters this exact
     * object; a new receiver in either place would never be removed.
     */
    public final ScreenBroadcastReceiver updateReceiver = new ScreenBroadcastReceiver(this, 5);

    public static final int NO_FLAGS = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // expande o layout e infla os componentes graficos em memoria

        setContentView(R.layout.gdrive_configurar_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        BackPressFinisher callback = new BackPressFinisher(this, 7);
        getOnBackPressedDispatcher().addCallback(this, callback);

        Bundle b = getIntent().getExtras();
        // The manual-backup block is hidden only when the launching intent has extras and they
        // contain this key; with no extras at all it stays visible.
        boolean isRestoreMode = (b != null && b.containsKey("")) ? true : false;
        findViewById(R.id.llBackupManual).setVisibility(isRestoreMode ? View.GONE : View.VISIBLE);

        this.statusText = (TextView) findViewById(R.id.txtMsg);
        this.txtAgendamento = (TextView) findViewById(R.id.txtAgendamento);
        this.txtUltimoBackup = (TextView) findViewById(R.id.txtUltimoBackup);
        this.connectedAsView = (TextView) findViewById(R.id.txt_connected_as);

        // Needs txtAgendamento and txtUltimoBackup, so it must follow the lookups just above.
        updateBackupTexts();

        // checkImage and progressView must be found before resetViews runs, or it dereferences
        // null.
        this.checkImage = (ImageView) findViewById(R.id.img_check);
        this.progressView = findViewById(R.id.progress_backup);

        backupButton = (Button) findViewById(R.id.btnFazerBackup);
        backupButton.setOnClickListener(backupClickListener);

        ((Button) findViewById(R.id.btnBackupManual)).setOnClickListener(manualBackupListener);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();

        // onResume uses signInClient for its silent sign-in, and onResume always runs after
        // onCreate, so the client is set by then.
        this.signInClient = GoogleSignIn.getClient(this, gso);
        signInClient.getSignInIntent();

        findViewById(R.id.txtvejamaisinfo).setOnClickListener(moreInfoListener);


        // backupButton is already bound here, so the label can be chosen from the cached sign-in
        // state.
        updateBackupButton();
        resetViews();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // retorno do login do Google
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed, so the lines after it run
                // only with a real account; the label is refreshed afterwards because
                // getLastSignedInAccount now returns it.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleSignedInAccount(account);
                updateBackupButton();
            } catch (ApiException e) {
                String msg = e.getMessage();
                // A null or empty exception message falls back to the generic error string, so the
                // alert never shows blank.
                if (msg == null || msg.isEmpty()) {
                    msg = getString(R.string.erro);
                }
                int cor = PdfShareUtils.blueColor;
                if (e.getStatusCode() != 12501) { // 12501 user cancelled
                    // Any other status gets a plain alert with a single OK button; a cancelled
                    // sign-in shows nothing.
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

        getMenuInflater().inflate(R.menu.menu_gdrive_backup, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Only the home case returns directly; the log, sign-out and time cases break and then
        // also go to super.
        switch (item.getItemId()) {
            case R.id.action_backup_log:
                intent = new Intent(this, BackupRestoreLogBackupActivity.class);
                startActivity(intent);
                break;
            case R.id.action_sair_gdrive:
                // The confirmation cannot be dismissed by tapping outside; only OK runs the
                // handler, and Cancel just closes it.
                new AlertDialog.Builder(GDriveConfigurarActivity.this)
                        .setTitle(getString(R.string.confirmar))
                        .setMessage(VMApp.currentApp.getString(R.string.deseja_sair_do_google_drive))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogClickHandler3(this, 26))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case R.id.action_hora_backup:
                int cor = PdfShareUtils.blueColor;
                // The saved time must have the form hours:minutes, e.g. the default "17:00" splits
                // into hour 17 and minute 0; a value without ':' would make part[1] fail.
                String hora = SettingsRegistry.readValue(13, "17:00");
                String[] part = hora.split(":");
                int hourOfDay = Integer.parseInt(part[0]);
                int minute = Integer.parseInt(part[1]);
                // The last argument true opens the picker in 24-hour mode; the chosen time goes to
                // timeSetListener.
                new TimePickerDialog(this, timeSetListener, hourOfDay, minute, true).show();
                break;
            case android.R.id.home:
                // finaliza a activity, retornando para tras na hierarquia
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onPause() {
        // Unregistering before super.onPause keeps the update receiver active only while the
        // screen is resumed.
        LocalBroadcast.getInstance(this).unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        int cor = PdfShareUtils.blueColor;
        try {
            // Exceptions thrown while starting the silent sign-in are caught and logged; failures
            // of the task itself go to the failure listener instead.
            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            task.addOnSuccessListener(new SignInSuccessListener(this, 1)).addOnFailureListener(new SignInFailureListener(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocalBroadcast localBroadcast = LocalBroadcast.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("com.lannotro.vendas.UPDATE_BACKUP");
        localBroadcast.registerReceiver(updateReceiver, intentFilter);

    }


    public final void updateBackupTexts() {
        int cor = PdfShareUtils.blueColor;
        // Reads the same setting and default as the time picker, so both always show the same
        // schedule.
        String hora = SettingsRegistry.readValue(13, "17:00");
        this.txtAgendamento.setText(getString(R.string.backup_agendado_as, hora));

        // The last-run text is whatever License's quotaFlag.describeRelative(true) returns, placed
        // in the formatted string.
        txtUltimoBackup.setText(getString(R.string.ultimo_backup_executado_as, License.getInstance().quotaFlag.describeRelative(true)));
    }

    public final void resetViews() {
        this.statusText.setText("");
        // apiErrorText is looked up only here, so it stays null until resetViews has run once.
        this.apiErrorText = (TextView) findViewById(R.id.txtErroApi);
        this.apiErrorText.setText("");
        this.apiErrorText.setVisibility(View.INVISIBLE);
        this.checkImage.setVisibility(View.INVISIBLE);

        this.progressView.setVisibility(View.INVISIBLE);
    }

    public final void handleSignedInAccount(GoogleSignInAccount account) {
        int cor = PdfShareUtils.blueColor;
        try {
            // A null or empty email becomes "", which hides the connected-as line below.
            String accountName = PdfShareUtils.firstNonEmpty(account.getEmail(), "");
            this.connectedAsView.setText(getString(R.string.conectado_como, maskEmail(accountName)));
            this.connectedAsView.setVisibility(accountName.isEmpty() ? View.GONE : View.VISIBLE);

            ArrayList<String> scopes = new ArrayList<>();
            scopes.add("https://www.googleapis.com/auth/drive.file");

            // The Drive credential is built with the drive.file scope and bound to the signed-in
            // account's Android Account.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, scopes);
            credential.setSelectedAccount(account.getAccount());
            Drive driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setApplicationName(getString(R.string.app_name)).build();

            DriveHolder driveServiceHelper = new DriveHolder(driveService);

            // Tasks.call runs the query on the helper's executor, off the UI thread; its listeners
            // are created without a reference to this activity.
            Tasks.call(driveServiceHelper.executor, new DriveQueryCallable(driveServiceHelper, 0))
                    .addOnSuccessListener(new DriveSuccessListener()).addOnFailureListener(new DriveFailureListener());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Mascara o e-mail exibido, trocando os 2 ultimos caracteres do usuario
    // (antes do @) por asteriscos.
    public static String maskEmail(String accountName) {
        String account = PdfShareUtils.firstNonEmpty(accountName, "");
        // Without an '@' the text comes back unchanged. Only parts[0] and parts[1] are joined, so
        // "a@b@c" becomes "a@b".
        String[] parts = account.split("@");
        if (parts.length > 1) {
            String user = parts[0];
            char[] chars = user.toCharArray();
            if (chars.length > 2) {
                // substitui os ultimos 2 caracteres por *
                chars[user.length() - 2] = '*';
                chars[user.length() - 1] = '*';
                user = String.valueOf(chars);
            }
            account = SqlUtils.builder(user, "@").append(parts[1]).toString();
        }
        return account;
    }

    public final void updateBackupButton() {
        String label;
        // Reads the cached account only, with no network call, so the label can be set
        // synchronously from onCreate or the sign-in result.
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            label = getString(R.string.fazer_backup);
        } else {
            label = getString(R.string.fazer_login_no_google_drive);
        }
        backupButton.setText(label);
    }

    public static void shareFile(Activity activity, File file) {
        // The file is shared through the Uri from PdfShareUtils.getFileUri rather than a raw path.
        Uri uri = PdfShareUtils.getFileUri(file);
        com.bumptech.glide.ScreenHolder builder = new com.bumptech.glide.ScreenHolder(activity);
        ((Intent) builder.d).setType("application/octet-stream");
        builder.u(file.getName());
        builder.i(uri);
        activity.startActivity(builder.l());
    }
}
