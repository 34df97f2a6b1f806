/*
 * Lists user profiles and lets the user create one, open one, or reorder the list in a dialog.
 * Loading runs on a new thread through ProductEditTask. A reload happens at creation, after a
 * successful child activity, and whenever ReportConfig reports USER_LIST_CHANGED. The ReportConfig
 * listener is added in onCreate and removed in onDestroy. While the license is blocked, every menu
 * action is replaced by the boleto dialog.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ListItemClickHandlers;

import app.report.BoletoGenerator;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.ProductEditTask;
import app.report.UsuarioMenuListener;

import app.task.ActionHandler;

import app.dialog.ConfirmDialogBuilder;

import app.ui3.DialogOkClickListener;
import app.ui3.MoveItemListener3;

import app.ui4.ColorListAdapter;
import app.ui4.UserListAdapter;

import app.db.CompanyProfile;
import app.db.License;
import app.db.EventSink;
import app.db.ReportConfig;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

public class HomeLstUsuariosActivity extends VMAppCompatActivity implements EventSink {

    /**
     * The row preselected in the ordering dialog when the list is not empty.
     */
    public static final int DEFAULT_INDEX = 0;
    public ListView listView;
    public UserListAdapter userAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_usuarios_activity);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 20));


        // Paired with removeListener in onDestroy. Without that removal the shared ReportConfig
        // would keep notifying a destroyed activity.
        ReportConfig.getInstance().addListener(this, ReportConfig.USER_LIST_CHANGED);

        userAdapter = new UserListAdapter(this);
        // The same listener type also confirms user creation in onOptionsItemSelected.
        userAdapter.userFilter = new UsuarioMenuListener(this);

        listView = (ListView) findViewById(R.id.lvUsuarios);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(userAdapter);
        listView.setOnItemClickListener(new ListItemClickListener2(this, 14));

        loadUsers();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_lst_usuarios, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Checked before the item id, so a blocked license also stops Home and ordering. The
        // method returns false without calling the superclass.
        if (License.isBlocked()) {
            BoletoGenerator boletoGen = new BoletoGenerator(HomeLstUsuariosActivity.this);
            boletoGen.show();
            return false;
        }
        int i = item.getItemId();
        if (i == R.id.action_criar_usuario) {

            ConfirmDialogBuilder confirmDialog = new ConfirmDialogBuilder(this);
            confirmDialog.messageText.setText(VMApp.context.getString(R.string.atencao_ncada_representada_possui_seus_proprios_cadastros_com_excecao_de_clientes_ao_fazer_uma_venda_so_serao_apresentados_os_cadastros_da_representada_atual_para_mudar_entre_representadas_clique_na_logo_do_menu_lateral_do_app));
            confirmDialog.ackCheckBox.setText(VMApp.context.getString(R.string.entendi));
            // The continue button starts disabled, and requireAck ties it to the acknowledgement
            // checkbox.
            confirmDialog.confirmButton.setEnabled(false);
            confirmDialog.confirmButton.setText(VMApp.context.getString(R.string.continuar));
            confirmDialog.ackCheckBox.setVisibility(View.VISIBLE);
            confirmDialog.requireAck = true;
            confirmDialog.confirmListener = new UsuarioMenuListener(this);
            confirmDialog.show();

        } else if (i == android.R.id.home) {
            finish();
            return true;
        } else if (i == R.id.action_ordenar) {
            ArrayList<CompanyProfile> usuarios = new ArrayList<>();
            // Copies the adapter's current rows into a list that the dialog adapter, the move
            // buttons and the OK handler all share, so moves made in the dialog are what OK
            // receives.
            for (int x = 0; x < userAdapter.getCount(); x++) {
                CompanyProfile userListItem = userAdapter.getItem(x);
                usuarios.add(userListItem);
            }

            ActionHandler actionHandler = new ActionHandler(HomeLstUsuariosActivity.this, 20, usuarios, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeLstUsuariosActivity.this)
                    .setTitle(getString(R.string.ordenacao));

            View view = getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog, null);
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(actionHandler, 12));
            builder.setNegativeButton(android.R.string.cancel, null);

            ListView listView = (ListView) view.findViewById(R.id.lvListDialog);

            ColorListAdapter adapter = new ColorListAdapter(HomeLstUsuariosActivity.this, usuarios);
            // An empty list leaves no row preselected, so there is no index 0 to point at.
            if (usuarios.size() > 0) {
                adapter.selecionado = DEFAULT_INDEX;
            }

            listView.setOnItemClickListener(new ListItemClickHandlers(adapter, 22, listView, false));
            listView.setAdapter(adapter);
            ((ImageView) view.findViewById(R.id.btn_up)).setOnClickListener(new MoveItemListener3(adapter, usuarios, listView, 0));
            ((ImageView) view.findViewById(R.id.btn_down)).setOnClickListener(new MoveItemListener3(adapter, usuarios, listView, 1));
            builder.show();
        }
        // Reached by every branch except Home, including after create and ordering.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the child activity reports RESULT_OK.
        if (resultCode == RESULT_OK) {
            loadUsers();
        }
    }
    
    public final void loadUsers() {
        // Each call starts a separate thread, so several quick events can run loads that overlap.
        new Thread(new ProductEditTask(this, 19)).start();
    }

    @Override
    public final void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.USER_LIST_CHANGED);
        super.onDestroy();
    }

    @Override
    public final void notify(int eventId, Object... args) {
        // Other event ids are ignored.
        if (eventId == ReportConfig.USER_LIST_CHANGED) {
            loadUsers();
        }
    }
}
