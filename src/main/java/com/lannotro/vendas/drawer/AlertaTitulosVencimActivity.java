/*
 * Lists payment titles through a TituloAlertaAdapter that an AsyncWorkTask fills. The menu can
 * forward the titles for which isReceita is true to HomeLstCobrancaSMSActivity. The list is handed
 * over through the static createSmsList call, and the intent carries only a group id.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import app.db.PaymentTitle;

import app.report.AsyncWorkTask;

import app.ui.TituloAlertaAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

public class AlertaTitulosVencimActivity extends VMAppCompatActivity {
    public TituloAlertaAdapter overdueAdapter;

    @Override public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alerta_titulos_vencim_activity);
        overdueAdapter = new TituloAlertaAdapter(this);
        ((ListView)this.findViewById(R.id.lvAlertaTitulos)).setAdapter(overdueAdapter);
        new AsyncWorkTask(this).execute(new Void[0]);
    }

    @Override public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_alerta_titulos_vencim, menu);
        final MenuItem item = menu.findItem(R.id.action_enviar_alerta_sms);
        // The SMS item is hidden whenever the menu contains it, so its handler below cannot be
        // reached from this menu.
        if (item != null) {
            final VMApp app = VMApp.currentApp;
            item.setVisible(false);
        }
        return true;
    }

    @Override public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_enviar_alerta_sms) {
            final ArrayList<PaymentTitle> list = new ArrayList<>();
            for (int i = 0; i < overdueAdapter.getCount(); ++i) {
                final PaymentTitle title = (PaymentTitle)overdueAdapter.getItem(i);
                // Null rows and titles whose isReceita is false are skipped. For example, five
                // rows with two receivables produce a list of two.
                if (title != null && title.isReceita()) {
                    list.add(title);
                }
            }
            HomeLstCobrancaSMSActivity.createSmsList(list);
            final Intent intent = new Intent(this, HomeLstCobrancaSMSActivity.class);
            // The group id 2 travels as a long extra. The titles themselves were already passed
            // through createSmsList.
            intent.putExtra("_idgruposms", 2L);
            this.startActivity(intent);
        }
        // Returns true for every item, so super never receives any of them.
        return true;
    }
}
