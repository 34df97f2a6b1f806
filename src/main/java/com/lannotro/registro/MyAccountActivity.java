/*
 * Shows the user's account screen and keeps it in step with the License singleton. onCreate starts
 * an AccountValidationTask with the stored license's extra and lockState values. Later refreshes
 * run an AccountRefreshTask on a new thread; they are triggered by ReportConfig account events,
 * which arrive through notify because the screen is an EventSink, and by any activity result. The
 * listener registered in onCreate is removed in onDestroy. The options menu offers leaving the
 * account and requesting its deletion, each behind a confirmation dialog that carries a different
 * AccountDeleteCallback code.
 */
package com.lannotro.registro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.auth.listeners.AccountDeleteCallback;
import app.auth.listeners.AccountValidationTask;
import app.db.EventSink;
import app.db.License;
import app.db.ReportConfig;
import app.dialog.ConfirmDialogBuilder;
import app.finan.handlers.FinanItemClickListener;
import app.report.BackPressFinisher;
import app.report.ItemLongClickHandler;
import app.ui.CustomListAdapter;
import app.ui3.AccountRefreshTask;
import app.ui3.ActionClickListener3;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

public class MyAccountActivity extends VMAppCompatActivity implements EventSink {
    public static final int initialValue = 0;
    public ListView propertiesList;
    public CustomListAdapter propertyAdapter;
    public View buyButton;
    public TextView nameView;
    public TextView expiredView;
    public TextView alertView;
    /**
     * Last License instance read; it is replaced on every refresh before the task starts.
     */
    public License session;
    public String pendingText;
    public int pendingCount;
    public boolean launchedWithAction = false;

    /**
     * Re-reads the singleton first, so the session field is current when the thread starts. Each
     * call starts its own thread, so calls made close together run their tasks at the same time.
     */
    public final void refreshAccount() {
        this.session = License.getInstance();
        new Thread(
                new AccountRefreshTask(4, this, this)
        ).start();
    }

    @Override
    public final void notify(int eventId, Object... args) {
        // Any event id and any arguments lead to the same full refresh.
        this.refreshAccount();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after every returning activity, whatever the request or result code.
        this.refreshAccount();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_registro);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        BackPressFinisher cb = new BackPressFinisher(this, 15);
        getOnBackPressedDispatcher().addCallback(this, cb);
        // Registered here and removed in onDestroy. Without the removal, ReportConfig would keep
        // this activity and go on calling notify after it is destroyed.
        ReportConfig.getInstance()
                .addListener(this, ReportConfig.ACCOUNT_EVENT);
        launchedWithAction = getIntent().getAction() != null;

        ImageView profileImage = (ImageView) findViewById(R.id.img_perfil);
        nameView = (TextView) findViewById(R.id.txt_nome);
        alertView = (TextView) findViewById(R.id.txt_alert);
        expiredView = (TextView) findViewById(R.id.txt_vencido);
        propertiesList = (ListView) findViewById(R.id.lvPropPerfil);
        buyButton = findViewById(R.id.btnComprar);

        // The expired notice and the buy button start hidden; nothing in this class shows them
        // again.
        expiredView.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);

        buyButton.setOnClickListener(new ActionClickListener3(this, 26));

        CustomListAdapter listAdapter = new CustomListAdapter(this, 0, 4);
        // The inflater is set on the adapter after construction and before the adapter is attached
        // to the list.
        listAdapter.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        propertyAdapter = listAdapter;
        propertiesList.setAdapter(listAdapter);
        propertiesList.setOnItemClickListener(new FinanItemClickListener(this, 16));
        propertiesList.setOnItemLongClickListener(new ItemLongClickHandler(this, 3));

        // Unlike the login screen, there is no null check here, so a missing License instance
        // would throw on the next line.
        this.session = License.getInstance();

        // Starts validation with extra and lockState, the same two fields the login screen puts
        // into its username and password boxes.
        new AccountValidationTask(this, this, this.session.extra, this.session.lockState, 1)
                .execute(new Void[0]);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_my_account, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public final void onDestroy() {
        ReportConfig.getInstance()
                .removeListener(this, ReportConfig.ACCOUNT_EVENT);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_myaccount_sair_conta) {
            // The confirm button starts disabled and the checkbox is shown, with checkRequired
            // set. Nothing here enables the button again, so that is left to ConfirmDialogBuilder.
            // Callback code 0 belongs to leaving the account.
            ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(this);
            String text1 = VMApp.currentApp.getString(R.string.deseja_sair_da_conta);
            dialog.messageView.setText(text1);
            String text2 = VMApp.currentApp.getString(R.string.confirmar);
            dialog.checkBox.setText(text2);
            dialog.confirmButton.setEnabled(false);
            String text3 = VMApp.currentApp.getString(R.string.sim);
            dialog.confirmButton.setText(text3);
            dialog.checkBox.setVisibility(View.VISIBLE);
            dialog.checkRequired = true;
            dialog.callback = new AccountDeleteCallback(this, 0);
            dialog.show();
        }

        if (itemId == R.id.action_myaccount_excluir_conta) {
            // Same dialog setup as above, but with the deletion-request message and callback code
            // 1.
            ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(this);
            String text1 = VMApp.currentApp.getString(R.string.solicitar_exclusao_da_conta);
            dialog.messageView.setText(text1);
            String text2 = VMApp.currentApp.getString(R.string.confirmar);
            dialog.checkBox.setText(text2);
            dialog.confirmButton.setEnabled(false);
            String text3 = VMApp.currentApp.getString(R.string.sim);
            dialog.confirmButton.setText(text3);
            dialog.checkBox.setVisibility(View.VISIBLE);
            dialog.checkRequired = true;
            dialog.callback = new AccountDeleteCallback(this, 1);
            dialog.show();
        }

        // These are separate if statements, not else-if. The item ids differ, so at most one
        // branch runs, and super is called in every case.
        if (itemId == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
