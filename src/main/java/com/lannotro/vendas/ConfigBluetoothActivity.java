/*
 * Builds the Bluetooth printing settings screen as a list of setting rows in a CustomListAdapter.
 * Each row is a CampoEntradaBase with its own key, default and label/value arrays. Taps are routed
 * by row key: the test-print row builds a short text and hands it to BluetoothTextPrinter, the
 * field-layout row opens YoutubeHelper, and every other row opens its own editor. Value changes
 * come back through onResult, which may ask a manager whether to apply a printing option to all
 * salespeople and then always posts a SincronizacaoRunnable. The Bluetooth permissions are checked
 * when the screen opens and again before each test print.
 */
package com.lannotro.vendas;

import app.permission.PermissionUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.db.CompanyProfile;
import app.db.Salesperson;
import app.db.SettingsCache;

import app.report.ActivityCallbackDispatcher;
import app.report.BackPressFinisher;
import app.report.BaixaController;
import app.report.BluetoothTextPrinter;
import app.report.YoutubeHelper;

import app.ui.BluetoothPrinterItem;
import app.ui.CampoEntradaBase;
import app.ui.CustomListAdapter;
import app.ui.ListChoiceConfigItem;
import app.ui.OptionItem;
import app.ui.ResultCallback;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;

import app.ui3.AppSetup;

import app.ui4.BooleanResultHandler;
import app.ui4.SincronizacaoRunnable;

import app.dialog.ConfirmDialogBuilder;

import java.util.Locale;

public class ConfigBluetoothActivity extends VMAppCompatActivity implements AdapterView.OnItemClickListener, ResultCallback {
    public CustomListAdapter settingsAdapter;
    public ListView listView;
    public static final int defaultValue = 0;
    /**
     * Both permissions are always checked and requested together: hasPermissions fails if either
     * is missing, and the request with code 199 asks for both.
     */
    public final String[] permissions = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * Receives the changed row's key. The switch only decides whether the all-salespeople dialog
     * appears; the post after it runs for every key, listed or not.
     */
    @Override
    public final void onResult(Object result, String key) {
        switch (key) {
            case "nro_copias_pedido_bluetooth":
            case "nro_linhas_avanco_fim_bluetooth":
            case "modelo_relatorio_bluetooth":
            case "texto_rodape_impressao_bluetooth":
            case "imprimir_qr_code_bluetooth":
            case "imprimir_logo_bluetooth_representada":
            case "imprimir_canhoto_vendas_bluetooth":
            case "imprimir_parcelas_venda_bluetooth":
            case "imprimir_carne_bluetooth":
                CompanyProfile company = CompanyProfile.current();
                // Both conditions must hold. With no attachments on the current company, or a
                // salesperson who is not a manager, no dialog appears and only the post below
                // happens.
                if (company.hasAttachments() && Salesperson.getCurrentOrDefault().isManager()) {
                    ConfirmDialogBuilder confirm = new ConfirmDialogBuilder(this);
                    ((AlertDialog) confirm.dialog).setTitle(VMApp.currentApp.getString(R.string.atualizar_vendedores));
                    confirm.messageView.setText(VMApp.currentApp.getString(R.string.deseja_atualizar_para_todos_os_vendedores));
                    confirm.checkBox.setText(VMApp.currentApp.getString(R.string.entendi));
                    confirm.positiveButton.setEnabled(false);
                    confirm.negativeButton.setText(VMApp.currentApp.getString(R.string.somente_este));
                    confirm.positiveButton.setText(VMApp.currentApp.getString(R.string.todos));
                    confirm.checkBox.setVisibility(View.VISIBLE);
                    confirm.requireConfirmation = true;
                    // The result is cast to CharSequence, so for these nine keys the caller must
                    // pass a CharSequence or this line throws ClassCastException; the handler
                    // receives that value, 0 and the key.
                    confirm.resultHandler = new BooleanResultHandler((CharSequence) result, 0, key);

                    // show() does not block, so the runnable below is posted before the user
                    // answers the dialog.
                    confirm.show();
                }
                break;
        }
        // Reached on every result, whether or not a dialog was shown.
        ActivityCallbackDispatcher dispatcher =
                new ActivityCallbackDispatcher(this, 28);
        StorageQueue.getStorageQueue().post(new SincronizacaoRunnable(dispatcher, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_bluetooth_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Back presses go to BackPressFinisher, registered against this activity's lifecycle.
        BackPressFinisher callback = new BackPressFinisher(this, 20);
        getOnBackPressedDispatcher().addCallback(this, callback);
        settingsAdapter = new CustomListAdapter(this, 2);
        listView = findViewById(R.id.lvConfig);
        listView.setAdapter(settingsAdapter);
        // Shared by every yes/no row: the label at index 0 pairs with the stored value S, and the
        // one at index 1 with N.
        String[] siNoLabels = {getString(R.string.sim), getString(R.string.nao)};
        String[] siNoValues = {"S", "N"};
        CampoEntradaBase item = new BluetoothPrinterItem(this, VMApp.currentApp.getString(R.string.impressora_bluetooth), VMApp.currentApp.getString(R.string.nao_definida1));
        // The only row on this screen marked global.
        item.isGlobal = true;
        item.summary = item.buildSummary();
        settingsAdapter.add(item);
        // Action row: its tap is caught by key in onItemClick and never reaches an editor, so the
        // summary is kept as given rather than built.
        item = new OptionItem(this, 8, "teste_impressao_bluetooth", VMApp.currentApp.getString(R.string.teste_de_impressao1), "", "");
        item.summary = item.summary.toString();
        settingsAdapter.add(item);


        // The report model defaults to the value 8, with labels and stored values passed as two
        // resource arrays, labels first.
        item = new ListChoiceConfigItem(this, "modelo_relatorio_bluetooth",
                VMApp.currentApp.getString(R.string.modelo_do_relatorio),
                "8",
                getResources().getStringArray(R.array.mod_relatorio_bluetooth),
                getResources().getStringArray(R.array.mod_relatorio_bluetooth_values));
        item.summary = item.buildSummary();
        settingsAdapter.add(item);
        item = new ListChoiceConfigItem(this,
                "imprimir_logo_bluetooth_representada",
                VMApp.currentApp.getString(R.string.imprimir_logo),
                "S", siNoLabels, siNoValues);
        item.summary = item.buildSummary();
        settingsAdapter.add(item);
        item = new ListChoiceConfigItem(this,
                "imprimir_qr_code_bluetooth",
                VMApp.currentApp.getString(R.string.imprimir_qr_code_bluetooth),
                "S", siNoLabels, siNoValues);
        item.summary = item.buildSummary();
        settingsAdapter.add(item);
        // The footer text uses the same string as default value and summary; the trailing 81 and 1
        // are passed straight to OptionItem.
        item = new OptionItem(this, 6,
                "texto_rodape_impressao_bluetooth",
                VMApp.currentApp.getString(R.string.texto_rodape_impressao_bluetooth),
                VMApp.currentApp.getString(R.string.obg_pela_preferencia),
                VMApp.currentApp.getString(R.string.obg_pela_preferencia),
                81, 1);
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        // Second action row, caught in onItemClick like the test-print row.
        item = new OptionItem(this, 8, "configurar_campos_text", VMApp.currentApp.getString(R.string.configurar_campos_bluetooth), "", "");
        item.summary = item.summary.toString();
        settingsAdapter.add(item);
        // Feed lines after printing default to 3; the copies row below defaults to 1.
        item = new ListChoiceConfigItem(this, "nro_linhas_avanco_fim_bluetooth",
                VMApp.currentApp.getString(R.string.avancar_linhas_apos_a_impressao),
                "3",
                getResources().getStringArray(R.array.nro_linhas_avanco_fim_bluetooth_entries),
                getResources().getStringArray(R.array.nro_linhas_avanco_fim_bluetooth_values));
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        item = new ListChoiceConfigItem(this, "nro_copias_pedido_bluetooth",
                VMApp.currentApp.getString(R.string.numero_de_copias),
                "1",
                getResources().getStringArray(R.array.nro_copias_pedido_bluetooth_entries),
                getResources().getStringArray(R.array.nro_copias_pedido_bluetooth_values));
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        item = new ListChoiceConfigItem(this,
                "imprimir_parcelas_venda_bluetooth",
                VMApp.currentApp.getString(R.string.imprimir_parcelas),
                "S", siNoLabels, siNoValues);
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        item = new ListChoiceConfigItem(this,
                "imprimir_canhoto_vendas_bluetooth",
                VMApp.currentApp.getString(R.string.imprimir_canhoto),
                "S", siNoLabels, siNoValues);
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        item = new ListChoiceConfigItem(this, "imprimir_boletos_bluetooth_2",
                VMApp.currentApp.getString(R.string.imprimir_boletos),
                "S", siNoLabels, siNoValues);
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        item = new ListChoiceConfigItem(this, "imprimir_carne_bluetooth",
                VMApp.currentApp.getString(R.string.imprimir_carne),
                "N", siNoLabels, siNoValues);
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        // From this row to the end of the list, none of the keys appears in onResult's switch, and
        // neither does imprimir_boletos_bluetooth_2 above, so changing them only posts the
        // runnable and never asks about other salespeople.
        item = new ListChoiceConfigItem(this, "alinhar_texto_impressao_bluetooth",
                VMApp.currentApp.getString(R.string.alinhamento_da_impressao_bluetooth),
                "0",
                getResources().getStringArray(R.array.alinhar_texto_impressao_bluetooth_entries),
                getResources().getStringArray(R.array.alinhar_texto_impressao_bluetooth_values));
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        item = new ListChoiceConfigItem(this,
                "imprimir_modo_grafico_pedidos",
                VMApp.currentApp.getString(R.string.imprimir_modo_grafico),
                "N", siNoLabels, siNoValues);
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        // The keys net_printer= and cut_command= end in an equals sign and are used exactly as
        // written.
        item = new OptionItem(this, 0,
                "net_printer=",
                VMApp.currentApp.getString(R.string.net_printer),
                "",
                "", 1, 2);
        item.summary = item.buildSummary();
        settingsAdapter.add(item);
        item = new ListChoiceConfigItem(this,
                "cut_command=",
                VMApp.currentApp.getString(R.string.comando_de_corte),
                "",
                getResources().getStringArray(R.array.commando_corte_entries),
                getResources().getStringArray(R.array.commando_corte_values));
        item.summary = item.buildSummary();
        settingsAdapter.add(item);
        // The listener is attached only after every row has been added.
        listView.setOnItemClickListener(this);
        // When permissions are missing at start, only a rationale is shown through AppSetup; this
        // path does not call requestPermissions directly.
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            AppSetup.showPermissionRationale(this, permissions,
                    new BaixaController(23, this, this));
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Every row added in onCreate is a CampoEntradaBase, so the cast holds for all of them.
        CampoEntradaBase item = (CampoEntradaBase) adapterView.getItemAtPosition(position);
        switch (item.key) {
            case "teste_impressao_bluetooth":
                // Any exception from the test print is swallowed with no message, and
                // invalidateViews is then skipped.
                try {
                    printTestPage(this);
                    listView.invalidateViews();
                } catch (Exception ignored) {
                }
                break;
            case "configurar_campos_text":
                YoutubeHelper helper = new YoutubeHelper(this);
                // The field layout is stored under campos_relatorio_bluetooth_2, not under this
                // row's own key.
                helper.dbKey = "campos_relatorio_bluetooth_2";
                helper.configureBluetoothFields();
                break;
            default:
                // The list is redrawn straight after showEditor returns.
                item.showEditor();
                listView.invalidateViews();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Permissions are checked on this activity, but printing goes through the activity argument;
     * the only caller here passes this, so both are the same.
     */
    public final void printTestPage(Activity activity) {
        // With permissions missing the call ends after the request; nothing retries the print once
        // they are granted, so the user has to tap the row again.
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.requestPermissions(this, permissions, 199);
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(VMApp.currentApp.getString(R.string.app_vendas_mobile)).append(Constants.LINE);
        // Adds three numbered lines with i = 0, 1 and 2; Locale.US keeps the digits ASCII whatever
        // the device locale.
        for (int i = 0; i < 3; i++) {
            builder.append(String.format(Locale.US, VMApp.currentApp.getString(R.string.teste_linha_d), i)).append(Constants.LINE);
        }
        // The closing line gets no trailing line separator.
        builder.append(VMApp.currentApp.getString(R.string.teste_impressao_ok));

        BluetoothTextPrinter printer = new BluetoothTextPrinter(activity);
        // The title and, below, the reset flag are set both on the printer object and as extras on
        // its print intent.
        String title = printer.title = VMApp.currentApp.getString(R.string.teste_de_impressao);
        printer.printIntent.putExtra("title", title);
        printer.resetOnPrint = true;
        printer.printIntent.putExtra("reset", printer.resetOnPrint);
        // Logo printing defaults to true when the setting is absent, matching the S default of the
        // logo row.
        printer.setComLogo(SettingsCache.getBoolean("imprimir_logo_bluetooth_representada", true));
        printer.setLogo(CompanyProfile.currentMiniLogoFile());
        printer.setContent(builder);
        printer.setFeedLines(PdfShareUtils.getFeedLines());
        printer.showPreviewDialog();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 199, raised by printTestPage, is handled; other codes pass through
        // untouched.
        switch (requestCode) {
            case 199:
                // An empty result array counts as denied, and so does any single refusal: for
                // example [GRANTED, DENIED] gives denied and shows the message.
                boolean denied = grantResults.length <= 0;
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                    }
                }
                if (denied) {
                    PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_app_nao_tem_permissao_para_acessar_o_bluetooth_do_aparelho_favor_conceda_essas_permissoes_para_continuar));
                }
                break;
        }
    }
}
