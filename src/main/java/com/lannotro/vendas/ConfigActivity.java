/*
 * Shows the settings menu as a list of six group rows, each with a key. A tap reads the row's key
 * and opens the settings activity for that group. Keys not listed in the switch do nothing.
 * onResult redraws the list so that changed values show.
 */
package com.lannotro.vendas;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.report.BackPressFinisher;

import app.ui.CampoEntradaBase;
import app.ui.OptionItem;
import app.ui.CustomListAdapter;
import app.ui.ResultCallback;

public class ConfigActivity extends VMAppCompatActivity implements AdapterView.OnItemClickListener, ResultCallback {

    public static final int DEFAULT_FLAG = 0;
    public CustomListAdapter optionsAdapter;
    public ListView optionsList;

    @Override
    public final void onResult(Object value, String key) {
        // The value and key are ignored; only the visible rows are redrawn.
        optionsList.invalidateViews();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.config_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Back press is handed to a finisher object rather than handled in this class.
        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 18));

        optionsAdapter = new CustomListAdapter(this, 2);
        optionsList = findViewById(R.id.lvConfig);
        optionsList.setAdapter(optionsAdapter);

        // The order of these adds sets the row order on screen. Each key must match a case in
        // onItemClick, or tapping that row does nothing.
        optionsAdapter.add(new OptionItem(this, 4, "grupo_opcoes_gerais", VMApp.currentApp.getString(R.string.opcoes_gerais), "", ""));
        optionsAdapter.add(new OptionItem(this, 4, "grupo_vendas", VMApp.currentApp.getString(R.string.vendas), "", ""));
        optionsAdapter.add(new OptionItem(this, 4, "grupo_bluetooth_printer", VMApp.currentApp.getString(R.string.impressora_bluetooth), "", ""));
        optionsAdapter.add(new OptionItem(this, 4, "grupo_agenda", VMApp.currentApp.getString(R.string.agenda), "", ""));
        optionsAdapter.add(new OptionItem(this, 4, "grupo_processos_internos", VMApp.currentApp.getString(R.string.outros_processos), "", ""));
        optionsAdapter.add(new OptionItem(this, 4, "grupo_sobre_o_app", VMApp.currentApp.getString(R.string.sobre_o_app), "", ""));

        optionsList.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are read as CampoEntradaBase so their key can be taken; the switch then picks the
        // target activity.
        String opcao = ((CampoEntradaBase) parent.getItemAtPosition(position)).key;
        switch (opcao) {
            case "grupo_opcoes_gerais":
                // The application context is used to build the Intent, while the activity itself
                // starts it.
                startActivity(new Intent(getApplicationContext(), ConfigOpcoesGeraisActivity.class));
                break;
            case "grupo_sobre_o_app":
                startActivity(new Intent(getApplicationContext(), ConfigSobreAppActivity.class));
                break;
            case "grupo_vendas":
                startActivity(new Intent(getApplicationContext(), ConfigVendasActivity.class));
                break;
            case "grupo_bluetooth_printer":
                startActivity(new Intent(getApplicationContext(), ConfigBluetoothActivity.class));
                break;
            case "grupo_agenda":
                startActivity(new Intent(getApplicationContext(), ConfigAgendaActivity.class));
                break;
            case "grupo_processos_internos":
                startActivity(new Intent(getApplicationContext(), ConfigProcessosActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // This item closes the screen and consumes the event; every other item goes to the
        // superclass.
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
