/*
 * Shows the company list with a debounced text search, and routes each row action (location,
 * delete, call, edit) to a dialog or another screen. Companies are added by hand or imported from
 * the device contacts, and contact photos can be refreshed. The flows that need contacts
 * permission first show an explanation dialog, then request the permission with a code.
 * onRequestPermissionsResult maps that code back to the action. Activities started for a result
 * return through onActivityResult. Any OK result that carries data redraws the list, and only
 * request code 103 turns the returned contact extras into a saved Company.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.SqlBuilder;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.Permissions;
import app.db.License;
import app.report.CompanyDeleteListener;
import app.report.LocationOptionsListener;
import app.ui.EmpresaAdapter;
import app.ui.PermissionDialog;
import app.ui.PhotoSaveTask;
import app.util.AppUtils;
import app.util.ShortcutHelper;

import adapters.PermissionChecker;

import callbacks.EmpresaActionListener;
import callbacks.EmpresaStatusFilter;

import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.util.SelecionarContatoActivity;


import location.Charsets;

import app.engine.StringUtils;

import java.util.LinkedHashMap;

public class HomeLstEmpresasActivity2 extends AppCompatActivity implements SearchView.OnQueryTextListener, EmpresaStatusFilter {
    public static final int NONE = 0;
    public String queryText;
    public ListView listView;
    public EmpresaAdapter adapter;
    public boolean showInactive = false;
    public AddOptionsListener addOptionsListener = new AddOptionsListener();
    /**
     * Holds the one pending debounce timer, so that each new keystroke can cancel the one before
     * it.
     */
    public SearchDebounceTimer searchTimer;
    public LinkedHashMap pendingSelections = new LinkedHashMap();
    /**
     * The contacts permission checked and requested by both the import flow and the photo refresh
     * flow.
     */
    public String[] contactPermissions;

    public HomeLstEmpresasActivity2() {
        this.contactPermissions = new String[]{"android.permission.READ_CONTACTS"};
        this.queryText = "";
    }

    /**
     * Returns "N" while the inactive-clients menu item is checked and "S" otherwise. This activity
     * is passed to EmpresaAdapter as its EmpresaStatusFilter.
     */
    @Override
    public String getStatusFilter() {
        return showInactive ? "N" : "S";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent is ignored completely, even when it is RESULT_OK, so the list
        // is not redrawn in that case.
        if (data == null) {
            return;
        }

        // Every OK result with data redraws the list, whichever request code started it, before
        // the code-specific import below.
        if (resultCode == RESULT_OK) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (listView != null) {
                listView.invalidate();
            }
            // 103 is the code used to start SelecionarContatoActivity, so only a picked contact
            // reaches this import.
            if (requestCode == 103) {
                Company company = new Company();

                License config = AppUtils.getCurrentConfig();
                // A reference is generated only when the licence is inactive and its account token is
                // empty.
                if (config.isInactive() && TextUtils.isEmpty(config.ownerLabel)) {
                    company.reference = AppUtils.generateUuid();
                }

                // The contact id is stored as a string and is later parsed back with
                // Long.parseLong to build the photo URI.
                company.contactId = String.valueOf(data.getExtras().getLong("_id"));
                company.name = data.getExtras().getString("displayName");
                company.companyType = "S";
                company.email = data.getExtras().getString("emails");
                String phoneNumber = data.getExtras().getString("phoneNumber");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // The picker returns phone numbers joined by semicolons. For "111;222;333",
                    // phone gets "111", phone2 gets "222", and later entries are dropped.
                    String[] phoneNumberArray = phoneNumber.split(";");
                    if (phoneNumberArray.length > 0) {
                        company.phone = phoneNumberArray[0];
                    }
                    if (phoneNumberArray.length > 1) {
                        company.phone2 = phoneNumberArray[1];
                    }
                }
                company.cityName = data.getExtras().getString("address");
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                // Importing the same contact twice is refused here, before anything is saved, so
                // no duplicate record is written and no photo task starts.
                if (databaseHelper.hasEmpresa(company.contactId)) {
                    AppUtils.showMessage(this, VMApp.getResText(R.string.processo_cancelado_no_contato_ja_foi_importado_anteriormente));
                    return;
                }
                databaseHelper.saveInTransaction(company);

                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(company.contactId));
                // The photo is loaded from the contact's URI and tied to company.localId as it
                // stands after saveInTransaction.
                new PhotoSaveTask(true, company.localId).execute(new Uri[]{contactUri});
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_empresas_activity2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The anonymous listener receives the row actions from the adapter. The trailing this
        // argument gives the adapter its status filter.
        adapter = new EmpresaAdapter(this, new EmpresaActionListener() {
            @Override
            public void onCompanyClick(Company item) {
                if (item == null) {
                    return;
                }

                HomeLstEmpresasActivity2 activity = HomeLstEmpresasActivity2.this;
                // A company without GPS data goes straight to the location screen under request
                // code 102. Only companies with a position get the six-option map menu.
                if (!item.hasGps()) {
                    Intent locationIntent = Charsets.buildLocationIntent(activity, item.localId, item.displayName(), item.latitude, item.longitude);
                    startActivityForResult(locationIntent, 102);
                    return;
                }

                String[] itemLabels = new String[]{
                        VMApp.getResText(R.string.ver_no_google_maps),
                        VMApp.getResText(R.string.ir_com_o_google_maps),
                        VMApp.getResText(R.string.ir_com_o_waze),
                        VMApp.getResText(R.string.ver_no_street_view),
                        VMApp.getResText(R.string.definir_local),
                        VMApp.getResText(R.string.excluir_local),
                };
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                // Passing -1 leaves no option preselected. LocationOptionsListener receives the
                // activity twice and handles whichever option is tapped.
                builder.setSingleChoiceItems(itemLabels, -1, new LocationOptionsListener(activity, activity, item));
                builder.setTitle(activity.getString(R.string.opcoes));
                builder.show();
            }

            @Override
            public void onDeleteRequested(Company item) {
                if (item == null) {
                    return;
                }

                HomeLstEmpresasActivity2 activity = HomeLstEmpresasActivity2.this;
                EmpresaAdapter adapter = HomeLstEmpresasActivity2.this.adapter;
                // Both checks below block the delete when the permission is denied. This condition
                // only chooses which message is shown: acesso_bloqueado for an inactive licence
                // with a non-empty companySid, and acesso_bloqueado_site otherwise.
                boolean isInactiveCompany = AppUtils.getCurrentConfig().isInactive() && !TextUtils.isEmpty(item.companySid);
                if (isInactiveCompany && Permissions.isDenied("PERM_CAD_CLIENTES")) {
                    AppUtils.showAlert(activity,
                            activity.getString(R.string.acesso_bloqueado_titulo),
                            activity.getString(R.string.acesso_bloqueado));
                    return;
                }

                if (Permissions.isDenied("PERM_CAD_CLIENTES")) {
                    AppUtils.showAlert(activity,
                            activity.getString(R.string.acesso_bloqueado_titulo),
                            activity.getString(R.string.acesso_bloqueado_site));
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(VMApp.getResText(R.string.excluir_cliente));
                builder.setMessage(activity.getString(R.string.deseja_apagar_o_empresa));
                // The delete itself runs only if OK is pressed, inside CompanyDeleteListener,
                // which gets this adapter so it can update the list. Cancel just closes the
                // dialog.
                builder.setPositiveButton(activity.getString(android.R.string.ok),
                        new CompanyDeleteListener(activity, item, adapter));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }

            @Override
            public void onCallRequested(Company item) {
                if (item == null) {
                    return;
                }

                // Three outcomes: a non-empty phone with a SIM opens the dialer prefilled with the
                // number; without a SIM a short toast is shown; an empty phone shows a long toast.
                if (!item.phone.isEmpty()) {
                    Context context = HomeLstEmpresasActivity2.this;
                    if (StringUtils.hasSimCard()) {
                        String phoneNUmber = "tel: " + item.phone;
                        // ACTION_DIAL only opens the dialer with the number filled in. It does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNUmber));
                        context.startActivity(intent);
                        return;
                    }
                    Toast.makeText(context.getApplicationContext(),
                            context.getString(R.string.sem_chip_para_fazer_ligacoes),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                SqlBuilder.showToast(R.string.sem_numero_de_telefone, HomeLstEmpresasActivity2.this, Toast.LENGTH_LONG);
            }

            @Override
            public void onEditRequested(Company item) {
                if (item == null) {
                    return;
                }

                HomeLstEmpresasActivity2 activity = HomeLstEmpresasActivity2.this;
                // Editing uses the same screen, extra key and request code 102 as a plain row tap,
                // so both paths refresh the list in the same way on return.
                Intent intent = new Intent(activity, HomeEmpresaEdicaoActivity.class);
                intent.putExtra("idempresa", item.localId);
                activity.startActivityForResult(intent, 102);
            }
        }, this);

        listView = (ListView) findViewById(R.id.lvEmpresas);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(listView, true);
        // The adapter and text filtering are attached only when the ListView was found in the
        // layout.
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Company item = (Company) adapterView.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(HomeLstEmpresasActivity2.this, HomeEmpresaEdicaoActivity.class);
                intent.putExtra("idempresa", item.localId);
                startActivityForResult(intent, 102);
            }
        });
        // Runs the filter once with an empty query, so the list fills as soon as the screen opens,
        // before any search text is typed.
        onQueryTextSubmit("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_lst_empresas2, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // The query listener is attached only when the search item's action view is a SearchView,
        // so other layouts of that item simply get no search.
        if (searchItem != null && searchItem.getActionView() instanceof SearchView) {
            ((SearchView) searchItem.getActionView()).setOnQueryTextListener(this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_empresa:
                // For add, both checks test the same permission, so a denial always ends at the
                // first alert and returns false.
                final String PERMISSAO = "PERM_CAD_CLIENTES";
                if (Permissions.isDenied(PERMISSAO)) {
                    AppUtils.showAlert(this, getString(R.string.acesso_bloqueado_titulo), getString(R.string.acesso_bloqueado));
                    return false;
                }

                if (Permissions.isDenied(PERMISSAO)) {
                    AppUtils.showAlert(this, getString(R.string.acesso_bloqueado_titulo), getString(R.string.acesso_bloqueado_site));
                    return false;
                }

                String[] options = new String[]{
                        getString(R.string.importar_dos_contatos),
                        getString(R.string.manual)
                };
                // The option index picked in this dialog is handled by addOptionsListener: 0
                // imports from contacts and any other index opens manual entry.
                new AlertDialog
                    .Builder(this)
                    .setTitle(R.string.cadastrar_cliente)
                    .setSingleChoiceItems(options, -1, addOptionsListener)
                    .setNegativeButton(android.R.string.cancel, new DismissDialogListener())
                    .show();
                break;
            case R.id.action_add_homescreen:
                // Pins a home-screen shortcut with the fixed id "cadastro_clientes_pinned".
                ShortcutHelper.addShortcut(getApplicationContext(), this, R.drawable.shortcut_clietnes, "cadastro_clientes_pinned", VMApp.getResText(R.string.clientes));
                break;
            case R.id.action_atualizar_foto_contatos:
                // When the permission is missing, the explanation dialog is shown and its accept
                // button requests the permission with code 200. The check that follows then stops
                // here, and the sync runs later from onRequestPermissionsResult instead.
                if (!PermissionChecker.hasPermissions(this, contactPermissions)) {
                    PermissionDialog.showPermissionDialog(this,
                            contactPermissions,
                            new PermissionDialog.PermissionCallback() {
                                @Override
                                public void onAccept() {
                                    PermissionChecker.requestPermissions(200, HomeLstEmpresasActivity2.this, contactPermissions);
                                }
                            });
                }

                if (!PermissionChecker.hasPermissions(this, contactPermissions)) {
                    return false;
                }
                try {
                    // Starts the contact photo sync only when the permission is already held. Any
                    // exception thrown while starting it is logged under the tag "error" rather
                    // than crashing the screen.
                    SyncLancamentoContactsTask task = new SyncLancamentoContactsTask(this);
                    task.execute();
                    System.gc();
                } catch (Exception ex) {
                    Log.d("error", ex.toString());
                }
                break;
            case R.id.action_exibir_clientes_inativos:
                // Flips the checked state and mirrors it into showInactive, which getStatusFilter
                // reads the next time the adapter filters.
                item.setChecked(!item.isChecked());
                showInactive = item.isChecked();
                break;
            case R.id.action_ver_mapa:
                Intent intent = new Intent(this, MapsWorksActivity.class);
                intent.putExtra("TITULO", getTitle());
                startActivity(intent);
                break;
            case R.id.search:
                // Makes sure the toolbar holding the search view is visible when search is chosen.
                Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setVisibility(View.VISIBLE);
                break;
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Debounce: each change cancels the previous timer and starts a new one. When typing "a"
        // then "ab" within 600 ms, only "ab" reaches the filter, 600 ms after the last change.
        if (searchTimer != null) {
            searchTimer.cancel();
        }

        searchTimer = new SearchDebounceTimer(text);
        searchTimer.start();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        // Stores the query before filtering, so queryText always holds the text of the latest
        // filter run. A new EmpresaFilter is created for every run.
        queryText = str;
        adapter.new EmpresaFilter().filter(queryText);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 199 comes from the import option in AddOptionsListener. On a grant it opens the
        // contact picker under code 103, whose result onActivityResult imports.
        if (requestCode == 199) {
            // An empty grantResults array is treated as a refusal, just like an explicit denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getApplicationContext(), SelecionarContatoActivity.class);
                startActivityForResult(intent, 103);
            } else {
                AppUtils.showMessage(this, getString(R.string.sem_permissoes_para_ler_contatos));
            }
        } else if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    SyncLancamentoContactsTask task = new SyncLancamentoContactsTask(this);
                    task.execute();
                    System.gc();
                } catch (Exception ex) {
                    Log.d("error", ex.toString());
                }
            } else {
                AppUtils.showMessage(this, getString(R.string.sem_permissoes_para_ler_contatos));
            }
        }
    }

    /**
     * Handles the add-client dialog: index 0 imports from contacts, and any other index opens the
     * edit screen for a new company.
     */
    private final class AddOptionsListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int position) {
            if (position == 0) {
                // When the permission is missing, the explanation dialog is shown and its accept
                // requests code 199. The second check then returns early, and the picker is opened
                // later from onRequestPermissionsResult.
                if (!PermissionChecker.hasPermissions(HomeLstEmpresasActivity2.this, contactPermissions)) {
                    PermissionDialog.showPermissionDialog(HomeLstEmpresasActivity2.this,
                            contactPermissions,
                            new PermissionDialog.PermissionCallback() {
                                @Override
                                public void onAccept() {
                                    PermissionChecker.requestPermissions(199, HomeLstEmpresasActivity2.this, contactPermissions);
                                    dialog.dismiss();
                                }
                            });
                }

                if (!PermissionChecker.hasPermissions(HomeLstEmpresasActivity2.this, contactPermissions)) {
                    return;
                }

                // Reached only when the permission is already held, so the picker opens directly
                // under code 103.
                HomeLstEmpresasActivity2.this.startActivityForResult(
                        new Intent(HomeLstEmpresasActivity2.this.getApplicationContext(), SelecionarContatoActivity.class),
                        103);
            } else {
                Intent addIntent = new Intent(HomeLstEmpresasActivity2.this.getApplicationContext(), HomeEmpresaEdicaoActivity.class);
                // An id of 0 with request code 100 opens the edit screen for a new company rather
                // than an existing one.
                addIntent.putExtra("idempresa", 0L);
                HomeLstEmpresasActivity2.this.startActivityForResult(addIntent, 100);
                adapter.notifyDataSetChanged();
            }

            // Closes the add dialog on every path except the early return for a missing
            // permission. In that case the dialog is dismissed from the permission callback's
            // onAccept.
            dialog.dismiss();
        }
    }

    public final class EmpresaHolder {
        public String value;
    }

    private class SearchDebounceTimer extends CountDownTimer {
        private final String query;

        SearchDebounceTimer(String query) {
            // A 600 ms countdown with 500 ms ticks. onTick does nothing, so only onFinish matters,
            // and it fires 600 ms after start unless the timer is cancelled first.
            super(600, 500);
            this.query = query;
        }

        @Override // android.os.CountDownTimer
        public void onFinish() {
            // Commits the debounced text to queryText before filtering, matching what
            // onQueryTextSubmit does for a submitted query.
            HomeLstEmpresasActivity2.this.queryText = this.query;
            EmpresaAdapter empresaAdapter = adapter;
            empresaAdapter.new EmpresaFilter().filter(queryText);
        }

        @Override // android.os.CountDownTimer
        public void onTick(long l) {
        }
    }
}
