/*
 * Screen that starts the import of five data categories (clients, products, images, billing
 * methods and payment terms) from one of two update servers, external or internal. onCreate shows
 * those categories through a RowAdapter2 and wires the two server buttons. clickImportar asks for
 * confirmation when the profile count is not exactly one, then calls startUpdate. startUpdate may
 * put an input dialog in front, depending on a stored flag. downloadUpdates finally reads the
 * chosen server URL from SettingsCache and hands it to a BackgroundTask. The options menu lets the
 * user edit either stored URL or view logEntries.
 */
package com.lannotro.vendas.download;

import app.engine.StringUtils;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.BackPressCallbacks;

import app.adapter.BackgroundTask;
import app.adapter.ClickHandler;
import app.adapter.DialogClickListener;
import app.adapter.RowAdapter2;
import app.adapter.SyncWorker;
import app.adapter.UpdateStatus;

import app.db.DatabaseHelper;
import app.db.SettingsCache;
import app.db.SettingsRegistry;

import app.dialog.ConfirmDialogBuilder;

import app.sales.callback.DispatchCallback;

import app.ui2.PdfShareUtils;
import app.ui3.AppNotifications;
import app.ui3.PinOrTextInputDialog;

import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

public class AtualizacaoWSActivity extends VMAppCompatActivity {
    public RowAdapter2 menuAdapter;
    public View externalButton;
    public View internalButton;
    public TextView messageText;
    /**
     * Starts empty, so getUrlBuilder parses an empty URI until something assigns this field.
     */
    public String url = "";
    public ListView urlListView;
    /**
     * Raw list that the log menu action shows through AppUtils.showMemoDialog. This class only
     * reads it.
     */
    public final ArrayList logEntries = new ArrayList();
    public static final int NONE = 0;

    /**
     * Returns a new builder on each call, so appending paths or query parameters to it never
     * changes url.
     */
    public final Uri.Builder getUrlBuilder() {
        return Uri.parse(url).buildUpon();
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_atualizacao_ws);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final BackPressCallbacks backCallback = new BackPressCallbacks(this, 1);
        this.getOnBackPressedDispatcher().addCallback(this, backCallback);
        final int blueColor = PdfShareUtils.blueColor;
        // The five rows are added in a fixed order, and that order is the one the list displays.
        menuAdapter = new RowAdapter2(this, NONE);
        menuAdapter.add(new UpdateStatus("Clientes"));
        menuAdapter.add(new UpdateStatus("Produtos"));
        menuAdapter.add(new UpdateStatus("Imagens"));
        menuAdapter.add(new UpdateStatus("Formas cobrança"));
        menuAdapter.add(new UpdateStatus("Cond. de pagamentos."));

        externalButton = findViewById(R.id.btn_externo);
        internalButton = findViewById(R.id.btn_interno);

        urlListView = (ListView)findViewById(R.id.url_list);
        // Mode 1 is ListView.CHOICE_MODE_SINGLE, so at most one row can be checked at a time.
        urlListView.setChoiceMode(1);
        urlListView.setAdapter(menuAdapter);

        externalButton.setOnClickListener(new ClickHandler(this, NONE));
        internalButton.setOnClickListener(new ClickHandler(this, NONE));

        messageText = (TextView)findViewById(R.id.txtMsg);
    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_atualizacao, menu);
        final MenuItem findItem = menu.findItem(R.id.action_definir_url);
        final int blueColor = PdfShareUtils.blueColor;
        // The URL-reset item is inflated but hidden here, so the user cannot pick it from this
        // menu.
        findItem.setVisible(false);
        return true;
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Overwrites both stored server URLs with the built-in defaults, discarding any values
            // the user edited. After the break, super still receives the item.
            case R.id.action_definir_url:
                SettingsCache.setSetting("url_host_atualizacao_externo",
                        "https://updates.example:58081/android");
                SettingsCache.setSetting("url_host_atualizacao_interno",
                        "https://192.168.0.253:58081/android");
                break;
            case R.id.action_log:
                AppUtils.showMemoDialog(this, logEntries);
                break;
            case R.id.action_selecionar_servidor_externo:
                showServerDialog(true); 
                break;
            case R.id.action_selecionar_servidor_interno:
                showServerDialog(false); 
                break;
            // Home returns true straight away. Every other case breaks and returns super's result.
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pre-fills the editor with the stored URL for the chosen server, or with its default when
     * nothing is stored. The EditText and the server flag are passed to DialogClickListener, which
     * handles the OK click. The cancel button has a null listener, so it only closes the dialog.
     */
    public final void showServerDialog(boolean isExternalServer) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle((CharSequence)(isExternalServer ? "Servidor externo" : "Servidor interno"));
        final EditText editText = new EditText(this);
        String settingKey;
        String defaultValue;
        if (isExternalServer) {
            settingKey = "url_host_atualizacao_externo";
            defaultValue = "https://updates.example:58081/android";
        } else {
            settingKey = "url_host_atualizacao_interno";
            defaultValue = "https://192.168.0.253:58081/android";
        }
        editText.setText((CharSequence)SettingsCache.getSetting(settingKey, defaultValue));
        builder.setView((View)editText);
        final DialogClickListener dialogListener = new DialogClickListener(this, editText, isExternalServer, 0);
        builder.setPositiveButton(17039370, dialogListener);
        builder.setNegativeButton(17039360, null);
        builder.create().show();
    }

    public final void startUpdate(boolean useExternalServer) {
        // Flag 14 counts as set when nothing is stored. When it is set, the download waits behind
        // an input dialog whose SyncWorker receives this activity and the server choice. Otherwise
        // the download starts at once.
        if (SettingsRegistry.readFlag(14, true)) {
            new PinOrTextInputDialog(AtualizacaoWSActivity.this,
                    String.valueOf(AppNotifications.promptChars), "",
                    new SyncWorker(AtualizacaoWSActivity.this, 0,
                            AtualizacaoWSActivity.this, useExternalServer)
            ).builder.show();
        } else {
            downloadUpdates(useExternalServer);
        }
    }

    public void clickImportar(final View view) {
        final DatabaseHelper instance =
                DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        // Only a count of exactly one goes straight to the update. Any other count, zero included,
        // takes the confirmation path.
        if (instance.listPerfis().size() == 1) {
            // The clicked view's id picks the server: btn_externo means external, and any other
            // view means internal.
            startUpdate(view.getId() == R.id.btn_externo);
        } else {
            // Several profiles exist and all of their data will be erased, so ask for confirmation first
            final ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(this);
            final String string =
                    VMApp.currentApp.getString(R.string.confirmar);
            ((AlertDialog)confirmDialogBuilder.dialog).setTitle((CharSequence) string);
            final String message =
                    StringUtils.concat(DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).listPerfis().size(), "Existem ", " perfis cadastrados; este processo irá apagar os dados de todos eles. Antes de continuar faça backup para não perder informações.");
            confirmDialogBuilder.messageView.setText((CharSequence) message);
            final String string2 =
                    getString(R.string.sim_entendi);
            confirmDialogBuilder.checkBox.setText((CharSequence) string2);
            // The continue button starts out disabled.
            confirmDialogBuilder.confirmButton.setEnabled(false);
            final String string3 =
                    AtualizacaoWSActivity.this.getString(R.string.continuar);
            confirmDialogBuilder.confirmButton.setText((CharSequence) string3);
            confirmDialogBuilder.checkBox.setVisibility(View.VISIBLE);
            final String string4 =
                    getString(R.string.entendi);
            // This label replaces the sim_entendi text set a few lines above, so the checkbox
            // shows only the entendi string.
            confirmDialogBuilder.checkBox.setText((CharSequence) string4);
            final boolean b = true;
            confirmDialogBuilder.cancelable = b;
            // The clicked view is passed along, so the confirmed path can still tell which server
            // button started the import.
            final DispatchCallback callback = new DispatchCallback(2,AtualizacaoWSActivity.this, view);
            confirmDialogBuilder.confirmListener = callback;
            confirmDialogBuilder.show();
        }
    }

    public final void downloadUpdates(boolean useExternalServer) {
        // Without a network connection only a long toast is shown, and no task is created.
        if (PdfShareUtils.isNetworkConnected()) {
            final BackgroundTask bgTask = new BackgroundTask(NONE, this, this);
            final String key; final String defaultValue;
            if (useExternalServer) {
                key = "url_host_atualizacao_externo";
                defaultValue = "https://updates.example:58081/android";
            } else {
                key = "url_host_atualizacao_interno";
                defaultValue = "https://192.168.0.253:58081/android";
            }
            // A stored URL takes precedence, and the hard-coded default applies only when the key
            // is missing.
            final String setting = SettingsCache.getSetting(key, defaultValue);
            bgTask.execute(new String[]{setting});
        } else {
            Toast.makeText(AtualizacaoWSActivity.this.getApplicationContext(), "Sem conexão de internet para atualizar os cadastros.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the literal text "null" to an empty string and returns any other string unchanged. For
     * example, "null" gives "" and "abc" gives "abc". The argument must not be null, because
     * equals is called on it.
     */
    public static String nullToEmpty(String str) {
        return str.equals("null") ? "" : str;
    }
}
