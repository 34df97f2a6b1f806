/*
 * Shows a selectable list filled by a MultiPurposeTask into a ScreenListAdapter, and offers three
 * menu actions: send emails after confirmation, mark every row selected, and open a
 * sending-settings dialog. Every menu action first requires a network connection. A date value is
 * kept in dateFilter and moved back one day when the activity is created.
 */
package com.lannotro.vendas.drawer;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ScreenListAdapter;

import app.db.CompanyProfile;
import app.report.CobrancaEmailClickListener;
import app.report.DismissDialogListener;
import app.report.MultiPurposeTask;
import app.sales.callback.CallbackDispatcher3;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.Date;

public class HomeLstCobrancaEmailFragment extends VMAppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public final DateValue dateFilter;
    public ListView emailListView;
    public ScreenListAdapter adapter;

    public HomeLstCobrancaEmailFragment() {
        new Date();
        // dateFilter is built as DateValue(2), and onCreate later shifts it by one day.
        this.dateFilter = new DateValue(2);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_lst_cobranca_email_activity);
        SalesUtils.startOfMonth();
        // The shift happens in onCreate, so every new instance of the activity applies it once.
        this.dateFilter.addDays(-1);
        final ActionBar ab = this.getActionBar();
        if (ab != null) {
            // 26 is DISPLAY_SHOW_HOME (2) plus DISPLAY_SHOW_TITLE (8) plus DISPLAY_SHOW_CUSTOM
            // (16). It applies only when a platform action bar exists.
            ab.setDisplayOptions(26);
        }
        this.adapter = new ScreenListAdapter(this, new CallbackDispatcher3(13, this, this), 1);
        // The adapter is created before the task starts, while the list view is found and bound to
        // it just after.
        new MultiPurposeTask(this).execute(new Void[0]);
        (this.emailListView = this.findViewById(R.id.lvCobrancaEmail)).setChoiceMode(1);
        this.emailListView.setAdapter(this.adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_lst_cobranca_email, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Without a connection every item is refused with a toast and false is returned, including
        // items that send nothing.
        if (!PdfShareUtils.isNetworkConnected()) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.sem_conexao_a_internet_para_o_envio_de_e_mails), Toast.LENGTH_LONG).show();
            return false;
        }
        final int itemId = menuItem.getItemId();
        CobrancaEmailClickListener cobrancaEmailClickListener;
        AlertDialog.Builder cobrancaEmail;
        DismissDialogListener listener;
        switch (itemId) {
            case R.id.action_enviar_cobranca_email:
                cobrancaEmail = new AlertDialog.Builder(this);
                cobrancaEmail.setTitle(VMApp.currentApp.getString(R.string.res_enviar_emails));
                cobrancaEmail.setMessage(this.getString(R.string.confirma_o_envio_dos_e_mails));
                cobrancaEmailClickListener = new CobrancaEmailClickListener(this, 0);
                cobrancaEmail.setPositiveButton(this.getString(android.R.string.ok), cobrancaEmailClickListener);
                listener = new DismissDialogListener(9);
                cobrancaEmail.setNegativeButton(android.R.string.cancel, listener);
                cobrancaEmail.show();
                System.gc();
                break;
            case R.id.action_selecionar_todos_cobranca_emails:
                // Flags every row in the adapter as selected, then invalidates the data set so the
                // list redraws with the new flags.
                for(int i = 0, count = adapter.getCount(); i < count; i++) {
                    adapter.c(i).selected = true;
                }
                this.adapter.notifyDataSetInvalidated();
                break;
            case R.id.action_enviar_cobranca_email_config:
                cobrancaEmail = new AlertDialog.Builder(this);
                final View dialogView = this.getLayoutInflater().inflate(R.layout.activity_dialog_cobranca_emails, null);
                cobrancaEmail.setView(dialogView);
                cobrancaEmail.setTitle(this.getString(R.string.definicoes_do_envio));
                ((TextView) dialogView.findViewById(R.id.txt_cobranca_email_remetente)).setText(CompanyProfile.current().email);
                // CobrancaEmailClickListener codes 0 and 1 separate the send-confirmation OK from
                // the settings OK.
                cobrancaEmailClickListener = new CobrancaEmailClickListener(this, 1);
                cobrancaEmail.setPositiveButton(android.R.string.ok, cobrancaEmailClickListener);
                listener = new DismissDialogListener(10);
                cobrancaEmail.setNegativeButton(android.R.string.cancel, listener);
                cobrancaEmail.show();
                break;
        }
        // Returns true for any item id once the network check passes, and the superclass is never
        // called.
        return true;
    }
}
