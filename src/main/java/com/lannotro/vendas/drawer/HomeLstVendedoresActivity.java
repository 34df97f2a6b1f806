/*
 * Android screen that lists the salespeople of the current company profile and lets the user add,
 * edit, reorder and group them. A CursorLoader queries SalesUris.vendedoresUri by profile id and
 * active flag and feeds SellerCursorAdapter through onLoadFinished and onLoaderReset. The activity
 * registers with the shared ReportConfig for EVENT_ID_H in onCreate and removes itself in
 * onDestroy; each such event restarts the same loader. Menu actions open dialogs for ordering,
 * editing, toggling inactive rows and syncing. Helpers that take a list and an ActionMode build
 * single-choice dialogs for access control, wallet and sales group, and pass the choice to
 * listener objects.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.report.FinishOnBackCallback;
import app.report.MultiChoiceActionListener;
import app.report.DialogClickHandler3;
import app.report.VendedoresCheckListener;
import app.report.ListItemClickListener2;
import app.report.ActionSheetState;
import app.report.VendedorActionListener;
import app.report.ReportBuilder4;
import app.report.VendedorSalvarListener;
import app.report.BloquearListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui.SellerCursorAdapter;

import app.sales.callback.CallbackDispatcher;
import app.sales.callback.CallbackDispatcher2;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui2.PdfShareUtils;
import app.ui2.SyncDialog;
import app.ui2.DialogClickHandler2;
import app.ui2.SalesUtils;

import app.ui3.DialogOkClickListener;
import app.ui3.ReorderClickListener3;

import app.helpers.AppHelpers;

import app.ui4.MultiTypeListAdapter;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.Wallet;
import app.db.SiteAccess;
import app.db.ReportConfig;
import app.db.EventSink;

import app.sync2.SalesUris;

public class HomeLstVendedoresActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks, EventSink {
    public ListView listView;

    /**
     * Fires EVENT_ID_L through the ReportConfig singleton; this activity's own notify reacts only
     * to EVENT_ID_H.
     */
    public static void refreshOnSync() {
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_ID_L);
    }

    @Override
    public void notify(int eventId, Object... args) {
        // Any other event id is ignored. Restarting the loader runs onCreateLoader again, so the
        // query picks up the current showInactive and profile.
        if (eventId == ReportConfig.EVENT_ID_H) {
            getLoaderManager().restartLoader(loaderId, null, this);
        }
    }


    /**
     * Read by onCreateLoader: true queries rows with ativo = 'N', false queries rows with ativo =
     * 'S'.
     */
    public boolean showInactive;
    public ArrayList itemList;
    /**
     * The same id is used by initLoader and every restartLoader, so each restart replaces the one
     * loader instead of adding a second one.
     */
    public final int loaderId = 7;
    public static final int DEFAULT_LOADER_FLAG = 0;
    public SellerCursorAdapter vendedorAdapter;

    public final MultiChoiceActionListener choiceModeListener = new MultiChoiceActionListener(this, 4);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_vendedores_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FinishOnBackCallback onBackPressedCallback = new FinishOnBackCallback(this, 23);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Paired with removeListener in onDestroy, so ReportConfig only calls notify while the
        // activity exists.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_H);
        vendedorAdapter = new SellerCursorAdapter(this);
        // The adapter holds two VendedorActionListener callbacks, built with modes 0 and 1 and
        // kept in pendingFilter and activeFilter.
        vendedorAdapter.pendingFilter = new VendedorActionListener(this, 0);
        vendedorAdapter.activeFilter = new VendedorActionListener(this, 1);

        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(vendedorAdapter);
        // A long press starts a modal action mode for several rows, and choiceModeListener handles
        // it.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(choiceModeListener);

        listView.setOnItemClickListener(new ListItemClickListener2(this, 17));
        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, instead of querying again.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_vendedores, menu);

        MenuItem item = menu.findItem(R.id.action_controle_acesso);
        if (item != null) {
            if (CompanyProfile.current().hasAttachments()) {
                int color = PdfShareUtils.blueColor;
            }
            // The item is hidden whatever hasAttachments returns. The branch above only reads a
            // color into a local.
            item.setVisible(false);
        }

        MenuItem action_carteiras_item = menu.findItem(R.id.action_carteiras);
        if (action_carteiras_item != null) {
            if (CompanyProfile.current().hasAttachments()) {
                int color = PdfShareUtils.blueColor;
            }
            action_carteiras_item.setVisible(false);
        }

        MenuItem item_act_sincronizar = menu.findItem(R.id.act_sincronizar);
        if (item_act_sincronizar != null) {
            if (CompanyProfile.current().hasAttachments()) {
                int color = PdfShareUtils.blueColor;
            }
            item_act_sincronizar.setVisible(false);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no later event reaches a destroyed activity.
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_H);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_ordenar:
                // Builds the dialog's list in the cursor's current order. Each row's long in
                // column 0 is looked up with findVendedor, and rows with no match are skipped, so
                // the list can be shorter than the cursor. An empty or null cursor gives an empty
                // list.
                ArrayList entities = new ArrayList();

                DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
                Cursor cursor = vendedorAdapter.getCursor();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Salesperson sp = dbHelper.findVendedor(cursor.getLong(0));
                        if (sp != null) {
                            entities.add(sp);
                        }
                    } while (cursor.moveToNext());
                }

                // The same entities list is shared by this callback, the dialog adapter and both
                // arrow buttons, so whatever order they leave it in is what the OK button hands
                // on.
                CallbackDispatcher callback = new CallbackDispatcher(25, this, entities);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.ordenacao));

                final View dialogView = getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog, null);
                builder.setView(dialogView);
                builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(callback, 13));
                builder.setNegativeButton(android.R.string.cancel, null);
                ListView listDialog = (ListView) dialogView.findViewById(R.id.lvListDialog);

                MultiTypeListAdapter adapter = new MultiTypeListAdapter(this, entities, 8);
                // The first entry is preselected only when there is one, so an empty list gets no
                // selection index.
                if (entities.size() > 0) {
                    adapter.selectedPosition = 0;
                }

                listDialog.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(adapter, 23, listDialog, false));
                listDialog.setAdapter(adapter);

                ImageView btnUp = (ImageView) dialogView.findViewById(R.id.btn_up);
                btnUp.setOnClickListener(new ReorderClickListener3(adapter, entities, listDialog, 0));

                ImageView btnDown = (ImageView) dialogView.findViewById(R.id.btn_down);
                btnDown.setOnClickListener(new ReorderClickListener3(adapter, entities, listDialog, 1));

                builder.show();
                break;
            case R.id.action_carteiras:
                startActivity(new Intent(this, HomeLstCarteirasActivity.class));
                break;
            case R.id.action_controle_acesso:
                startActivity(new Intent(this, HomeLstAcessosActivity.class));
                break;
            case R.id.action_add:
                showVendedorDialog(0);
                break;
            case R.id.action_exibir_inativos:
                // Checkable menu items do not toggle themselves, so the check state is flipped
                // here and mirrored into showInactive before the query reruns.
                item.setChecked(!item.isChecked());
                showInactive = item.isChecked();
                getLoaderManager().restartLoader(loaderId, null, this);
                break;
            case R.id.act_sincronizar:
                SyncDialog d = new SyncDialog(this);
                d.title = getString(R.string.confirmar);
                d.message = getString(R.string.sincronizar_cadastros);
                // The mode value is passed as given to SyncDialog.
                d.mode = 131078;
                d.enabled = true;
                d.show3();
                break;
        }
        // super is called for every item, including home after finish(), and its result becomes
        // the return value.
        return super.onOptionsItemSelected(item);
    }


    /**
     * An idVendedor of 0 opens the dialog for a new salesperson; any other value loads that record
     * for editing. When the profile has attachments, a blocked permission or a failing
     * default-access lookup stops the method before the dialog is built, the latter with a message
     * asking for a sync.
     */
    public void showVendedorDialog(long idVendedor) {

        if (CompanyProfile.current().hasAttachments()) {
            Salesperson.getCurrentOrDefault();
            if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_VENDEDORES")) {
                return;
            }
            try {
                SiteAccess siteAccess = SiteAccess.formatStrikethrough();
                siteAccess.getClass();

                SiteAccess.findDefault();
            } catch (Exception e) {
                String message2 = getString(R.string.n_o_existe_acesso_padrao_cadastrado_fa_a_uma_sincroniza_o_e_tente_novamente);

                PdfShareUtils.showMessage(this, message2);
                return;
            }
        }


        boolean z = idVendedor == 0;


        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // If an existing id is not found the method returns silently and no dialog appears.
        Salesperson var_vendedor = z ? new Salesperson() : db.findVendedor(idVendedor);
        if (var_vendedor == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View inflate = getLayoutInflater().inflate(R.layout.activity_dialog_vendedor, null);
        builder.setView(inflate);
        builder.setTitle(VMApp.currentApp.getString(R.string.vendedor2));
        // Not cancelable, so only the OK or Cancel buttons close the dialog.
        builder.setCancelable(false);
        View var_llCodigo = inflate.findViewById(R.id.ll_codigo);
        EditText var_txt_referencia = inflate.findViewById(R.id.txt_referencia);
        final EditText var_txt_nome = inflate.findViewById(R.id.txt_nome);
        final RadioButton var_rb_vendedor = inflate.findViewById(R.id.rb_vendedor);
        final RadioButton var_rb_gerente = inflate.findViewById(R.id.rb_gerente);
        final TextView m_txt_msg_vendedor = inflate.findViewById(R.id.txt_msg_vendedor);
        final TextView m_txt_msg_gerente = inflate.findViewById(R.id.txt_msg_gerente);
        m_txt_msg_vendedor.setVisibility(View.GONE);
        m_txt_msg_gerente.setVisibility(View.GONE);


        // The role can only be chosen when creating; an existing salesperson keeps its role.
        var_rb_gerente.setEnabled(z);
        var_rb_vendedor.setEnabled(z);
        // 0 is VISIBLE and 8 is GONE. The code row is hidden only for a new salesperson when the
        // profile has attachments.
        var_llCodigo.setVisibility(!z || !CompanyProfile.current().hasAttachments() ? 0 : 8);
        var_txt_referencia.setEnabled(!CompanyProfile.current().hasAttachments());

        if (z) {
            // Without attachments a new record gets a prefilled reference made of the temporary
            // prefix followed by the next "vendedores" sequence value; for example a prefix P and
            // a sequence of 12 give "P12".
            if (!CompanyProfile.current().hasAttachments()) {
                db.getClass();
                String VAR_prefix = DatabaseHelper.tempPrefix(false);
                String VAR_number = String.valueOf(db.nextSequence("vendedores", false));
                var_txt_referencia.setText(VAR_prefix + VAR_number);
            }


            // One listener serves both radio buttons and both message views. It is attached before
            // setChecked, so the default check below already goes through it.
            VendedoresCheckListener listener = new VendedoresCheckListener(m_txt_msg_vendedor, var_rb_vendedor, m_txt_msg_gerente, var_rb_gerente);

            m_txt_msg_vendedor.setVisibility(View.VISIBLE);
            var_rb_vendedor.setOnCheckedChangeListener(listener);

            var_rb_gerente.setOnCheckedChangeListener(listener);
            var_rb_vendedor.setChecked(true);
            var_rb_gerente.setChecked(false);
        } else {
            var_txt_referencia.setText(var_vendedor.reference);
            var_rb_vendedor.setChecked(var_vendedor.isSeller());
            var_rb_gerente.setChecked(var_vendedor.isManager());
        }
        var_txt_nome.setText(var_vendedor.name);

        // The save listener receives the record, the input views, the manager radio, the activity
        // twice, the new-record flag and the database helper; the dialog itself saves nothing.
        builder.setPositiveButton(android.R.string.ok, new VendedorSalvarListener(this, var_vendedor, var_txt_referencia, var_txt_nome, var_rb_gerente, this, z, db));

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @Override
    public Loader onCreateLoader(int p1, Bundle p2) {
        // The alias gives the rows an "_id" column, which CursorAdapter requires.
        String[] projection = new String[] {"*", "idvendedor as _id"};
        Uri u = SalesUris.vendedoresUri;
        CompanyProfile profile = CompanyProfile.current();
        // The argument order matches the placeholders below: profile id first, then the ativo
        // flag. For example, with showInactive true and profile 3 the args are {"3", "N"}.
        String[] args = new String[] {String.valueOf(profile.profileId), showInactive ? "N" : "S"};

        Salesperson profile1 = Salesperson.currentSalesperson;


        final String selection = "idperfil=? and ativo=?";
        final String sortOrder = "ordem,idvendedor";
        CursorLoader cursorLoader = new CursorLoader(this, u, projection, selection, args, sortOrder);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor d = (Cursor) data;
        // swapCursor does not close the old cursor; the loader keeps ownership of the cursors it
        // delivers.
        vendedorAdapter.swapCursor(d);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The subtitle count comes from getActiveOfCurrentGroup, not from this cursor, so it
            // can differ from the rows shown, for example while inactive rows are listed.
            ArrayList<Salesperson> vendedores = Salesperson.getActiveOfCurrentGroup();
            actionBar.setTitle(VMApp.currentApp.getString(R.string.title_activity_lst_vendedores));
            actionBar.setSubtitle(VMApp.getPluralString(R.plurals.qtde_usuarios_ativos, vendedores.size(), vendedores.size()));
        }
        TextView txt_sem_dados = (TextView) findViewById(R.id.txt_sem_dados);
        if (txt_sem_dados != null) {
            // 8 is GONE; the empty-list message shows only when the query returned zero rows.
            txt_sem_dados.setVisibility(d.getCount() == 0 ? View.VISIBLE : 8);
        }

        TextView txt_sem_gerente_padrao = (TextView) findViewById(R.id.txt_sem_gerente_padrao);
        if (txt_sem_gerente_padrao != null) {
            // The missing-manager warning appears only for profiles with attachments when no
            // salesperson in the current group is flagged.
            txt_sem_gerente_padrao.setVisibility(CompanyProfile.current().hasAttachments() && !Salesperson.hasFlaggedInCurrentGroup() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference before the loader closes its cursor.
        vendedorAdapter.swapCursor((Cursor) null);
    }

    /**
     * The guards run in this order and each one ends the method: null input, a profile without
     * attachments, no current salesperson (message), a blocked permission, an inactive salesperson
     * (message). A manager then gets a confirmation dialog and anyone else gets the instructions
     * dialog.
     */
    public void selectVendedor(Salesperson vendedor) {
        if (vendedor == null) {
            return;
        }
        if (!CompanyProfile.current().hasAttachments()) {
            return;
        }
        if (Salesperson.getCurrent() == null) {
            String message2 = VMApp.currentApp.getString(R.string.nenhum_perfil_de_vendedor_selecionado);

            PdfShareUtils.showMessage(this, message2);
            return;
        }

        if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_VENDEDORES")) {
            return;
        }


        if (!vendedor.isActive()) {
            String message2 = getString(R.string.o_vendedor_esta_inativo_processo_cancelado, vendedor.getFullName());
            PdfShareUtils.showMessage(this, message2);
            return;
        }

        if (vendedor.isManager()) {
            String message2 = getString(R.string.n_o_compartilhe_os_dados_do_gerente_pois_ter_acesso_a_todos_os_cadastros);

            SalesUtils.showConfirmDialog(
                    this,
                    getString(R.string.gerente),
                    message2,
                    new CallbackDispatcher2(this,23, vendedor, false)
            );
        } else {
            AppHelpers.showInstructionsDialog(this, vendedor);
        }
    }


    /**
     * Stops on a blocked permission, or with a message when SiteAccess.toJsonFull returns false.
     * Otherwise it lists the current user's site accesses in a single-choice dialog whose listener
     * gets the holder and the list.
     */
    public void chooseAccessControl(final List items, ActionMode actionMode) {
        Salesperson.getCurrentOrDefault();
        if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_VENDEDORES")) {
            return;
        }
        SiteAccess formatStrikethrough = SiteAccess.formatStrikethrough();
        formatStrikethrough.getClass();
        if (!SiteAccess.toJsonFull()) {
            PdfShareUtils.showMessage(this, getString(R.string.nao_existem_controles_de_acesso_cadastrados));
            return;
        }

        // Bundles the activity, the given items and the action mode so the choice listener can
        // work on them after the dialog closes.
        final ActionSheetState actionSheetState = new ActionSheetState(this, items, actionMode);
        // The holder carries the activity in f and the action-sheet state in d; f is read back
        // below as the dialog context.
        final com.bumptech.glide.ScreenHolder imagePreloader = new com.bumptech.glide.ScreenHolder(12);
        imagePreloader.f = this;
        imagePreloader.d = actionSheetState;


        final DatabaseHelper databaseHelper = DatabaseHelper.getDefaultInstance();
        ArrayList<SiteAccess> siteAccesses2 = new ArrayList<>();
        ArrayList<SiteAccess> siteAccesses = databaseHelper.loadSiteAccesses(PdfShareUtils.getCurrentUsuario().id);
        for (SiteAccess sa : siteAccesses) {
            siteAccesses2.add(sa);
        }

        final Context context2 = (Context) imagePreloader.f;
        // An empty access list shows a toast instead of the dialog.
        if (siteAccesses2.size() == 0) {
            Toast.makeText(context2, context2.getString(R.string.n_o_existem_controles_de_acesso_cadastrados), Toast.LENGTH_LONG).show();
        } else {

            final String[] arr90_var_items_accessList = new String[siteAccesses2.size()];
            boolean[] selectedItems = new boolean[siteAccesses2.size()];

            for (int i = 0; i < siteAccesses2.size(); i++) {
                arr90_var_items_accessList[i] = siteAccesses2.get(i).description;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context2);
            // -1 opens the dialog with nothing preselected.
            AlertDialog dialog = builder.setSingleChoiceItems(arr90_var_items_accessList, -1, new BloquearListener(29, imagePreloader, siteAccesses2))
                    .setTitle(context2.getString(R.string.controle_de_acesso))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Shows a single-choice dialog of client wallets for the given salespeople, after the same
     * permission check as the other choosers.
     */
    public void chooseCarteira(final List selectedVendedores, ActionMode actionMode) {
        Salesperson.getCurrentOrDefault();
        if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_VENDEDORES")) {
            return;
        }

        final ActionSheetState actionSheetState = new ActionSheetState(this, selectedVendedores, actionMode);
        final ReportBuilder4 imagePreloader = new ReportBuilder4(7, (byte) 0);
        imagePreloader.target = "";
        imagePreloader.host = this;
        imagePreloader.data = actionSheetState;
        String fixedOption = getString(R.string.nenhum);
        // With flag set, a synthetic wallet named with R.string.nenhum is placed at index 0.
        // Dialog positions are therefore one ahead of loadWallets: choosing position 2 means
        // loadWallets().get(1).
        imagePreloader.flag = true;
        imagePreloader.target = (Object) fixedOption;

        ArrayList<Wallet> wallets2 = new ArrayList<>();
        if (imagePreloader.flag) {
            Wallet wallet = new Wallet();
            wallet.walletName = (String) imagePreloader.target;
            wallets2.add(wallet);
        }
        ArrayList<Wallet> wallets = AppUtils.loadWallets();
        for (Wallet wallet : wallets) {
            wallets2.add(wallet);
        }

        final Context context2 = (Context) imagePreloader.host;
        if (wallets2.size() == 0) {
            Toast.makeText(context2, R.string.n_o_existem_carteiras_cadastradas, Toast.LENGTH_LONG).show();
        } else {
            final String[] arr70_var_items = new String[wallets2.size()];
            boolean[] selectedItems = new boolean[wallets2.size()];
            for (int i = 0; i < wallets2.size(); i++) {
                arr70_var_items[i] = wallets2.get(i).walletName;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context2);
            // The click handler gets the same wallets2 list the labels were built from, so
            // positions match entries.
            AlertDialog dialog = builder.setSingleChoiceItems(arr70_var_items, -1, new DialogClickHandler2(0, imagePreloader, wallets2))
                    .setTitle(context2.getString(R.string.carteira_de_cliente))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }


    /**
     * The choices are fixed: "none" at index 0 and then G1, G2 and G3. "none" is preselected.
     */
    public void chooseGrupoVendas(final List selectedVendedores, ActionMode actionMode) {
        Salesperson.getCurrentOrDefault();
        if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_VENDEDORES")) {
            return;
        }
        final String[] var_items = new String[] {getString(R.string.nenhum), "G1", "G2", "G3"};
        // The choice listener gets the labels and the selected salespeople, and the cancel handler
        // gets the action mode.
        AlertDialog.Builder builder_1 = new AlertDialog.Builder(this).setTitle(VMApp.currentApp.getString(R.string.grupo_vendas))
                .setSingleChoiceItems(var_items, 0, new BloquearListener(9, var_items, selectedVendedores))
                .setNegativeButton(android.R.string.cancel, new DialogClickHandler3(actionMode, 16));
        builder_1.show();
    }

}
