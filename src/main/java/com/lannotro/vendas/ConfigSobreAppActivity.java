/*
 * Shows an "about the app" settings screen as a list: a legal terms item that opens the privacy
 * policy in a browser, the app version, and, when PdfShareUtils.isSyncEnabled() is true, an item
 * that turns the extra options off. onCreate wires the ListView to a CustomListAdapter and fills
 * it through reloadItems, which every click handler calls again after changing settings. Tapping
 * the version item repeatedly sets flag 30 through SettingsRegistry, and the disable item clears
 * it again. Both paths clear the settings cache and notify ReportConfig listeners.
 */
package com.lannotro.vendas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.report.BackPressFinisher;

import app.ui.CampoEntradaBase;
import app.ui.CustomListAdapter;
import app.ui.OptionItem;
import app.ui.ResultCallback;
import app.ui.TextOnlyItem;

import java.util.ArrayList;
import java.util.List;

import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;

import app.sync2.SupportUrls;
import app.sync2.ApiClient;

import app.ui4.SincronizacaoRunnable;
import app.ui4.ActionItemTask;

import app.db.SettingsRegistry;
import app.db.ReportConfig;

public class ConfigSobreAppActivity extends VMAppCompatActivity implements AdapterView.OnItemClickListener, ResultCallback {

    public static final int initialCode = 0;

    public CustomListAdapter adapter;
    public ListView listView;
    /**
     * Held only in this instance, so the tap run is lost if the activity is recreated; it goes
     * back to 0 only after an unlock.
     */
    public int extrasTapCount = 0;

    /**
     * Ignores both arguments and queues an ActionItemTask, wrapped in a SincronizacaoRunnable, on
     * the shared StorageQueue instead of running it on the caller's thread.
     */
    @Override
    public final void onResult(Object o, String fieldTag) {
        ActionItemTask sincronizacaoTask = new ActionItemTask(this, 1);
        StorageQueue.getStorageQueue().post(new SincronizacaoRunnable(sincronizacaoTask, 4));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_bluetooth_activity);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 23));

        // The adapter must exist before reloadItems runs, because reloadItems clears and refills
        // it.
        this.adapter = new CustomListAdapter(this, 2);

        this.listView = findViewById(R.id.lvConfig);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);

        this.reloadItems();
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The cast holds because reloadItems only adds CampoEntradaBase items.
        CampoEntradaBase campo = (CampoEntradaBase) parent.getItemAtPosition(position);

        switch(campo.key) {
            case "release_mode":
                int countClick = PdfShareUtils.blueColor;

                // Listeners are notified before the list is rebuilt, so the rebuilt items see any
                // change they make.
                ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_ID_I);
                this.reloadItems();

                break;
            case "versao":
                // Extra options are unlocked after more than ten taps on the version item
                if (++this.extrasTapCount > 10) {
                    // With the pre-increment, the eleventh tap unlocks. The reset means a later
                    // unlock needs another eleven taps.
                    this.extrasTapCount = 0;
                    SettingsRegistry.saveFlag(30, true);
                    // Cleared right after the save so the cached settings are not reused when the
                    // list is rebuilt.
                    SettingsRegistry.cache.clear();
                    Toast.makeText(this, VMApp.currentApp.getString(R.string.opcoes_extras_ativadas), Toast.LENGTH_SHORT).show();
                    ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_ID_J);
                    this.reloadItems();
                }
                break;
            case "desativar_opcoes_extras":
                // Undoes the unlock. The tap counter is left as it is.
                SettingsRegistry.saveFlag(30, false);
                SettingsRegistry.cache.clear();
                Toast.makeText(this, VMApp.currentApp.getString(R.string.opcoes_extras_desativadas), Toast.LENGTH_SHORT).show();
                ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_ID_J);
                this.reloadItems();
                break;
            case "informacoes_legais":
                Uri.Builder builder = ApiClient.appBuilder();
                VMApp app = VMApp.currentApp;
                String supportUrl = SupportUrls.SUPPORT_URL;
                // The path is appended as already encoded onto the base from
                // ApiClient.appBuilder() and handed to whatever app handles ACTION_VIEW.
                String url = builder.appendEncodedPath("faq/private-policy-v5.html").build().toString();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen the same way back does.
        if(item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole list each call. Clearing before addAll keeps repeated calls from adding
     * duplicates.
     */
    public final void reloadItems()
    {
        List<CampoEntradaBase> itens = new ArrayList<>();

        String titulo = VMApp.currentApp.getString(R.string.termos_e_politica_de_privacidade);
        CampoEntradaBase campoTermos = new OptionItem(this, 8, "informacoes_legais", titulo, "", "");
        campoTermos.value = campoTermos.value.toString();
        itens.add(campoTermos);

        String tituloVersao = VMApp.currentApp.getString(R.string.versao);
        String versao = PdfShareUtils.getAppVersionName();
        CampoEntradaBase campoVersao = new TextOnlyItem(this, 9, "versao", tituloVersao, "", versao, 1);
        // The version item shows the value read through loadValue, not the raw version string
        // passed in.
        campoVersao.value = campoVersao.loadValue();
        itens.add(campoVersao);

        boolean isVisible = PdfShareUtils.isSyncEnabled();

        // The disable item is listed only while isSyncEnabled() is true, so after it is tapped,
        // the rebuild can drop it.
        if (isVisible) {
            titulo = VMApp.currentApp.getString(R.string.desativar_opcoes_extras);
            campoVersao = new TextOnlyItem(this, 9, "desativar_opcoes_extras", titulo, "", "", 1);
            campoVersao.value = campoVersao.loadValue();
            itens.add(campoVersao);
        }

        this.adapter.clear();
        this.adapter.addAll(itens);
    }
}
