/*
 * Builds the general options screen as a list of setting rows, using the same layout and list view
 * id as the Bluetooth settings screen. The font size row and the new-finance row are added only
 * when PdfShareUtils.isSyncEnabled() is true. Taps on the font size, language, currency and PDF
 * viewer rows open dialogs built here, and every other row opens its own editor. Every result
 * reported through onResult, whatever its key or value, posts a SincronizacaoRunnable to the
 * storage queue.
 */
package com.lannotro.vendas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dialog.DialogHolder;

import app.report.ActivityCallbackDispatcher;
import app.report.BackPressFinisher;
import app.report.BaixaController;
import app.report.BoletoGenerator;

import app.db.SettingsCache;
import app.db.SettingsRegistry;

import app.ui.CampoEntradaBase;
import app.ui.CustomListAdapter;
import app.ui.ListChoiceConfigItem;
import app.ui.OptionItem;
import app.ui.ResultCallback;

import app.ui2.Currency;
import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;
import app.ui2.SalesUtils;

import app.ui4.LanguageDialogClickListener;
import app.ui4.OptionsDialogClickListener;
import app.ui4.SincronizacaoRunnable;

import com.android.billingclient.api.p_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.util.SqlBuilder;

import locale.LanguageProvider;

public class ConfigOpcoesGeraisActivity extends VMAppCompatActivity implements AdapterView.OnItemClickListener, ResultCallback {
    public CustomListAdapter settingsAdapter;
    public ListView listView;
    public static final int defaultValue = 0;


    /**
     * Ignores both result and key, so a change from any row triggers the same post.
     */
    @Override
    public final void onResult(Object result, String key) {
        ActivityCallbackDispatcher dispatcher =
                new ActivityCallbackDispatcher(this, 29);
        StorageQueue.getStorageQueue().post(new SincronizacaoRunnable(dispatcher, 2));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses config_bluetooth_activity, so the list is found through the same R.id.lvConfig.
        setContentView(R.layout.config_bluetooth_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        BackPressFinisher callback = new BackPressFinisher(this, 21);
        getOnBackPressedDispatcher().addCallback(this, callback);
        settingsAdapter = new CustomListAdapter(this, 2);
        listView = findViewById(R.id.lvConfig);
        listView.setAdapter(settingsAdapter);
        String[] siNoLabels = {getString(R.string.sim), getString(R.string.nao)};
        String[] siNoValues = {"S", "N"};
        CampoEntradaBase item;
        if (PdfShareUtils.isSyncEnabled()) {
            // The stored value is read from SettingsRegistry slot 37 with default sy;
            // translateOption receives that value, the values array and the entries array, in that
            // order, to give the summary.
            item = new OptionItem(this, 8, "TAMANHO_FONTE_APP", VMApp.currentApp.getString(R.string.tamanho_fonte), "sy", SalesUtils.translateOption(SettingsRegistry.readValue(37, "sy"), getResources().getStringArray(R.array.tamanho_fonte_texto_app_values), getResources().getStringArray(R.array.tamanho_fonte_texto_app_entries)));
            item.summary = item.summary.toString();
            settingsAdapter.add(item);
        }
        // Value and summary both come from LanguageProvider's configured locale, whose language
        // code is looked up among pt, es and en.
        item = new OptionItem(this, 8, "IDIOMA_PADRAO", VMApp.currentApp.getString(R.string.idioma_padrao),
                LanguageProvider.getInstance().config.getLocale().getLanguage(),
                SalesUtils.translateOption(
                        LanguageProvider.getInstance().config.getLocale().getLanguage(),
                        new String[]{"pt", "es", "en"},
                        new String[]{VMApp.currentApp.getString(R.string.language_portugues),
                                VMApp.currentApp.getString(R.string.language_espanhol),
                                VMApp.currentApp.getString(R.string.language_ingles)}
                ));
        item.summary = item.summary.toString();
        settingsAdapter.add(item);
        // The currency name is both value and summary; Currency.loadCurrent() is called once for
        // each.
        item = new OptionItem(this, 8, "MOEDA_PADRAO_FULLNAME", VMApp.currentApp.getString(R.string.moeda_padrao), Currency.loadCurrent().name, Currency.loadCurrent().name);
        item.summary = item.summary.toString();
        settingsAdapter.add(item);
        // Rows keyed by SqlBuilder.settingKey set isGlobal, as the printer row does on the
        // Bluetooth screen: their readers read SettingsRegistry.
        item = new ListChoiceConfigItem(this, SqlBuilder.settingKey(28),
                VMApp.currentApp.getString(R.string.envio_da_copia_de_seguranca),
                "S", siNoLabels, siNoValues);
        item.isGlobal = true;
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        item = new ListChoiceConfigItem(this, SqlBuilder.settingKey(29),
                VMApp.currentApp.getString(R.string.incluir_imagens_ao_criar_a_copia_de_seguranca),
                "S", siNoLabels, siNoValues);
        item.isGlobal = true;
        item.summary = item.buildSummary();
        settingsAdapter.add(item);

        // The alert hour defaults to 9, with labels and values from the titulos_hora_alarma
        // arrays.
        item = new ListChoiceConfigItem(this, SqlBuilder.settingKey(22),
                VMApp.currentApp.getString(R.string.horario_de_alerta_de_vencimentos_de_titulos),
                "9", getResources().getStringArray(R.array.titulos_hora_alarma_entries),
                getResources().getStringArray(R.array.titulos_hora_alarma_values));
        item.isGlobal = true;
        item.summary = item.buildSummary();
        settingsAdapter.add(item);
        // Like the font size row, added only when sync is enabled, so row positions below shift
        // with that flag; onItemClick matches by key, so taps are unaffected.
        if (PdfShareUtils.isSyncEnabled()) {
            item = new ListChoiceConfigItem(this, SqlBuilder.settingKey(33),
                    VMApp.currentApp.getString(R.string.usa_novo_financeiro),
                    "S", siNoLabels, siNoValues);
            item.isGlobal = true;
            item.summary = item.buildSummary();
            settingsAdapter.add(item);
        }

        item = new ListChoiceConfigItem(this, SqlBuilder.settingKey(35),
                VMApp.currentApp.getString(R.string.exibir_representada_na_venda),
                "N", siNoLabels, siNoValues);
        item.isGlobal = true;
        item.summary = item.buildSummary();
        settingsAdapter.add(item);
        // An empty string is the default when no PDF app package has been stored, giving an empty
        // value and summary.
        String pdfApp = SettingsCache.getSetting("pedido_last_view_app_package", "");
        item = new OptionItem(this, 8, "APP_PADRAO_PDF", VMApp.currentApp.getString(R.string.app_visualizador_pdf), pdfApp, pdfApp);
        item.summary = item.summary.toString();
        settingsAdapter.add(item);
        listView.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        CampoEntradaBase item = (CampoEntradaBase) adapterView.getItemAtPosition(position);
        // Each key is compared with the literal on the left, so a null item.key falls through to
        // the else branch instead of throwing.
        if ("TAMANHO_FONTE_APP".equals(item.key)) {
            String[] labels = getResources().getStringArray(R.array.tamanho_fonte_texto_app_entries);
            ArrayList<String> optionList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tamanho_fonte_texto_app_values)));
            String currentOption = SettingsRegistry.readValue(37, "sy");
            // indexOf returns -1 when the stored value is not in the values array, and the dialog
            // then opens with no choice checked.
            int checkedItem = optionList.indexOf(currentOption);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setSingleChoiceItems(labels, checkedItem,
                    new OptionsDialogClickListener(this, optionList, item, labels, this));
            builder.setTitle(getString(R.string.tamanho_fonte));
            builder.show();
        } else if ("IDIOMA_PADRAO".equals(item.key)) {

            String[] labels = new String[]{VMApp.currentApp.getString(R.string.language_portugues),
                    VMApp.currentApp.getString(R.string.language_espanhol),
                    VMApp.currentApp.getString(R.string.language_ingles)};
            ArrayList<String> optionList = new ArrayList<>(Arrays.asList("pt", "es", "en"));
            // The checked entry follows Locale.getDefault(), while the row summary follows
            // LanguageProvider's locale, and the two can differ. A device language such as fr
            // gives -1 and no checked entry.
            int checkedItem = optionList.indexOf(Locale.getDefault().getLanguage());
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setSingleChoiceItems(labels, checkedItem,
                    new LanguageDialogClickListener(this, optionList, checkedItem, item, labels, this));
            builder.setTitle(getString(R.string.selecione_o_idioma));
            builder.show();
        } else if ("MOEDA_PADRAO_FULLNAME".equals(item.key)) {
            // The dialog comes from BaixaController's dialog field, built around a BoletoGenerator
            // given 24 and the row; it is titled with the help string before showing.
            BaixaController controller = new BaixaController(this, new BoletoGenerator(24, this, item));
            Dialog alerta = (AlertDialog) controller.dialog;
            alerta.setTitle(VMApp.currentApp.getString(R.string.ajuda));
            alerta.show();
        } else if ("APP_PADRAO_PDF".equals(item.key)) {
            DialogHolder holder = new DialogHolder(this,
                    new p_2(this, 24, item, false));
            AlertDialog alerta = (AlertDialog) holder.extra;
            alerta.show();
        } else {
            // Unlike the Bluetooth screen, the list is not invalidated here after the editor
            // opens.
            item.showEditor();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
