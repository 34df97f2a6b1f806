/*
 * Shows two agenda settings, the reminder lead time and the notification ringtone, as rows in a
 * list. A tap opens that row's editor. The ringtone editor returns through onActivityResult with
 * request code 5500, and the picked URI is saved under setting 24. Each result posts a refresh
 * task onto the storage queue.
 */
package com.lannotro.vendas;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.report.ActivityCallbackDispatcher;
import app.report.BackPressFinisher;

import app.ui.CampoEntradaBase;
import app.ui.CustomListAdapter;
import app.ui.ListChoiceConfigItem;
import app.ui.RingtoneConfigItem;
import app.ui.ResultCallback;

import app.ui2.StorageQueue;

import app.util.SqlBuilder;

import app.ui4.SincronizacaoRunnable;

import app.db.SettingsRegistry;

public class ConfigAgendaActivity extends VMAppCompatActivity implements AdapterView.OnItemClickListener, ResultCallback {
    /**
     * Passed to the ringtone row so its picker result can be told apart in onActivityResult.
     */
    public final int ringtoneRequestCode = 5500;

    public CustomListAdapter optionsAdapter;
    public ListView optionsList;

    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onResult(Object value, String key) {
        // The value and key are ignored. Each result wraps a callback for this activity in a
        // runnable and posts it to the shared storage queue, not the UI thread.
        ActivityCallbackDispatcher refreshTask = new ActivityCallbackDispatcher(this, 27);
        StorageQueue.getStorageQueue().post(new SincronizacaoRunnable(refreshTask, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the Bluetooth settings layout, which provides the lvConfig list this screen
        // needs.
        setContentView(R.layout.config_bluetooth_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 19));

        optionsAdapter = new CustomListAdapter(this, 2);
        optionsList = findViewById(R.id.lvConfig);
        optionsList.setAdapter(optionsAdapter);

        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        CampoEntradaBase reminderItem = new ListChoiceConfigItem(this,
            SqlBuilder.settingKey(23),
            VMApp.currentApp.getString(R.string.lembrete_anticipado_do_evento),
            "3600000",
            getResources().getStringArray(R.array.agenda_pre_aviso_entries),
            getResources().getStringArray(R.array.agenda_pre_aviso_values)
        );
        // isGlobal is set before loadValue, so the load already sees the flag.
        reminderItem.isGlobal = true;
        reminderItem.value = reminderItem.loadValue();
        optionsAdapter.add(reminderItem);
        // Stays null when there is no default notification URI or when no Ringtone can be made for
        // it.
        String defaultRingtoneName = null;
        if (defaultRingtoneUri != null) {
            Ringtone r = RingtoneManager.getRingtone(this, defaultRingtoneUri);
            if (r != null) {
                defaultRingtoneName = r.getTitle(this);
            }
        }
        CampoEntradaBase ringtoneItem = new RingtoneConfigItem(this,
            "AGENDA_TOQUE_NOTIFICACAO",
            VMApp.currentApp.getString(R.string.toque_de_de_notificacao_dos_eventos),
            defaultRingtoneUri,
            defaultRingtoneName,
            ringtoneRequestCode
        );
        ringtoneItem.isGlobal = true;
        ringtoneItem.value = ringtoneItem.loadValue();
        optionsAdapter.add(ringtoneItem);

        optionsList.setOnItemClickListener(this);
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CampoEntradaBase minhaLinha = (CampoEntradaBase) parent.getItemAtPosition(position);
        // Each row opens its own editor. The ringtone row is assumed to start the picker that
        // returns with ringtoneRequestCode.
        minhaLinha.showEditor();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with another request code, or with no data, are passed to super and ignored
        // here.
        if (requestCode == ringtoneRequestCode && data != null) {
            Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A missing picked URI shows an error toast and returns before anything is saved.
            if (pickedUri == null) {
                Toast.makeText(this,
                    VMApp.currentApp.getString(R.string.erro_ao_ler_o_ringtone),
                    Toast.LENGTH_SHORT
                ).show();
                return;
            }

            SettingsRegistry.saveValue(24, pickedUri.toString());
            // Called straight after saving, so the refresh is queued only once a new ringtone is
            // stored.
            this.onResult(pickedUri, "AGENDA_TOQUE_NOTIFICACAO");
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
