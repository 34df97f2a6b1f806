/*
 * Activity listing the customers of the current profile, narrowed either by a typed search or by
 * the active filter chips, and by whether inactive rows are shown. onCreate builds the adapter,
 * sets up the chips and starts the loader. It also wires the adapter's BalanceObservable back to
 * this activity, so row changes only redraw the list. onCreateLoader turns query, the chip values
 * and showInactive into a WHERE clause, and onLoadFinished hands the resulting cursor to the
 * adapter. A picked phone contact can be imported: the permission result opens the picker,
 * onActivityResult checks for a same-named customer, and saveContact stores it and starts a photo
 * task. Results from other screens queue a sync job for the returned id.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.report.ActionCountDownTimer;
import app.report.BalanceObservable;
import app.report.CompanyListDialogListener;
import app.report.CompanyListHandler;
import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.EmpresaFilterClickListener;
import app.report.FilterActionClickListener;
import app.report.FormValues;
import app.report.ImageSaveTask;
import app.report.ItemClickHandler;
import app.report.MultiChoiceActionListener;
import app.report.MultiPurposeTask;
import app.report.OrderUtils;
import app.report.FinishOnBackCallback;
import app.report.SyncJobList;
import app.sales.callback.CallbackDispatcher;
import app.sync.ChipFilterController;
import app.task.ActionHandler;
import app.tips.AppHelper;
import app.ui.EmpresaCursorAdapter;
import app.ui2.FilterChipItem;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui2.SyncDialog;
import app.ui3.AppSetup;
import app.sync2.SalesUris;
import app.util.AppUtils;
import app.permission.PermissionUtils;
import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;
import app.util.SqlBuilder;

import com.google.android.material.chip.ChipGroup;
import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.util.SelecionarContatoActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HomeLstEmpresasActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, ReportFileProvider, Observer {

    public static final int DEFAULT_MODE = 0x00;

    public final String tag = "HomeLstEmpresasActivity";
    public ListView listView;
    public EmpresaCursorAdapter adapter;
    public String query = "";
    /**
     * Debounce timer for the search box; each text change cancels the previous one and replaces
     * it.
     */
    public ActionCountDownTimer searchTimer;
    /**
     * Shared with the adapter; its notifications reach update, which redraws rows without running
     * a new query.
     */
    public final BalanceObservable observable = new BalanceObservable(1);

    /**
     * When true the list shows only inactive customers (ativo = 'N'), not inactive and active
     * together.
     */
    public boolean showInactive;
    public boolean isUpdating;
    // Whether the company asked about may be deleted: FinanceTask kind 4 sets it, CompanyListHandler reads it.
    public boolean searchPending;
    /**
     * Holds the filter chips; the secondValue of each chipMap entry is an SQL condition that the
     * loader adds.
     */
    public ChipFilterController chipFilters;
    public ActionMode actionMode;

    /**
     * Handles the choice between importing from the contacts and manual entry in the add-customer
     * dialog.
     */
    public final CompanyListDialogListener contactChoiceListener = new CompanyListDialogListener(this, 1);
    public final LinkedHashMap selectionMap = new LinkedHashMap<>();
    /**
     * Contact reading is the only permission needed, both for importing and for updating photos.
     */
    public final String[] contactPermissions = new String[]{"android.permission.READ_CONTACTS"};

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home_lst_empresas_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Back presses go to this callback while the activity is started.
        this.getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 2));

        ActionHandler callback = new ActionHandler(this, 14, this, false);
        adapter = new EmpresaCursorAdapter(this, callback);
        adapter.listener = new CompanyListHandler(this);
        // The adapter and this activity share one observable, so changes reported from rows
        // refresh the list views.
        this.adapter.observable = this.observable;
        this.observable.addObserver(this);
        listView = (ListView) findViewById(R.id.lvEmpresas);

        if (listView != null) {
            listView.setAdapter(this.adapter);
            listView.setTextFilterEnabled(true);
        }
        listView.setOnItemClickListener(new ItemClickHandler(this, 28));
        // Multiple modal choice: a long press starts a contextual action mode.
        listView.setChoiceMode(3);
        listView.setMultiChoiceModeListener(new MultiChoiceActionListener(this, 1));

        this.chipFilters = new ChipFilterController();
        this.chipFilters.bindGroup((ChipGroup) findViewById(R.id.chipGroup));//CARREGA O CHIPGROUP A PARTIR DO LAYOUT
        this.chipFilters.initialize();
        this.chipFilters.refresh();
        //(1) ADICIONA OS ELEMENTOS AO GRUPO ANTES DO BUILD
        this.chipFilters.addFirst(new FilterChipItem("CLEAR", getString(R.string.limpar)));
        this.chipFilters.add(new FilterChipItem("idempresa", getString(R.string.clientes)));
        this.chipFilters.add(new FilterChipItem("idclassif", getString(R.string.classificacao8)));
        this.chipFilters.add(new FilterChipItem("cnpj_cpf", getString(R.string.cnpj_cpf2)));
        this.chipFilters.add(new FilterChipItem("fone", getString(R.string.fones)));
        this.chipFilters.add(new FilterChipItem("ds_cidade", getString(R.string.cidade)));
        this.chipFilters.add(new FilterChipItem("iduf", getString(R.string.uf2)));
        this.chipFilters.add(new FilterChipItem("ativo", getString(R.string.exibir_inativos)));
        String transmitLabel = getString(R.string.transmitir);
        if (CompanyProfile.current().hasAttachments()) {
            int color = PdfShareUtils.blueColor;
        }
        // The transmit chip is added with an extra false argument, unlike the other chips.
        this.chipFilters.add(new FilterChipItem("msg_transmitido_web", transmitLabel, false));
        // The click listeners below are attached to chips looked up after build.
        this.chipFilters.build();
        //(2) ADICIONA OS EVENTOS AO CLICAR NO ELEMENTO
        CompanyListHandler callback2 = new CompanyListHandler(this);
        this.chipFilters.findChip("idempresa").chip.setOnClickListener(new FilterActionClickListener(this, callback2, 4));
        this.chipFilters.findChip("idclassif").chip.setOnClickListener(new FilterActionClickListener(this, callback2, 5));
        this.chipFilters.findChip("cnpj_cpf").chip.setOnClickListener(new FilterActionClickListener(this, callback2, 6));
        this.chipFilters.findChip("fone").chip.setOnClickListener(new FilterActionClickListener(this, callback2, 7));
        this.chipFilters.findChip("ds_cidade").chip.setOnClickListener(new FilterActionClickListener(this, callback2, 8));
        this.chipFilters.findChip("iduf").chip.setOnClickListener(new FilterActionClickListener(this, callback2, 9));
        this.chipFilters.findChip("ativo").chip.setOnClickListener(new EmpresaFilterClickListener(this, 0));
        this.chipFilters.findChip("msg_transmitido_web").chip.setOnClickListener(new EmpresaFilterClickListener(this, 1));
        this.chipFilters.findChip("CLEAR").chip.setOnClickListener(new EmpresaFilterClickListener(this, 2));

        // Loading starts only after the chips exist, because onCreateLoader reads chipMap.
        this.reloadList();

        AppHelper dora = AppHelper.getInstance(this);
        String[] keyStrings = { "CLIENTE_DEFINIR_ESTRELAS" };
        ViewGroup group = ((ViewGroup) HomeLstEmpresasActivity.this.findViewById(R.id.ll_clippy));
        // Shows the tip stored under this key inside the ll_clippy container.
        dora.showTipForKeys(keyStrings, group);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // -1 is Activity.RESULT_OK; cancelled results and results without data are ignored.
            if (resultCode == -1) {
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
                // Request 102 only queues the returned record for sync; a missing _id extra yields
                // 0.
                if (requestCode == 102) {
                    SyncJobList hb1 = SyncJobList.createJobList();
                    hb1.addId(data.getLongExtra("_id", 0));
                    hb1.enqueueIfPending();
                }
                // Request 100 also reruns the current search so the edited customer shows up, then
                // queues the same kind of sync.
                if (requestCode == 100) {
                    onQueryTextSubmit(this.query);
                    SyncJobList hb1 = SyncJobList.createJobList();
                    hb1.addId(data.getLongExtra("_id", 0));
                    hb1.enqueueIfPending();
                }
                // Request 103 comes from the contact picker started in onRequestPermissionsResult;
                // a customer of type "S" is built from the picker's extras.
                if (requestCode == 103) {
                    Company empresa = new Company();
                    empresa.contactId = String.valueOf(data.getExtras().getLong("_id"));
                    empresa.name = data.getExtras().getString("displayName");
                    empresa.companyType = "S";
                    empresa.email = data.getExtras().getString("emails");
                    String phones = data.getExtras().getString("phoneNumber");
                    if (!TextUtils.isEmpty(phones)) {
                        // Phones arrive joined by ';' and only the first two are kept:
                        // "1111;2222;3333" gives phone "1111" and phone2 "2222", and the third is
                        // dropped.
                        String[] tmpPhoneNumber = phones.split(";");
                        if (tmpPhoneNumber.length > 0) {
                            empresa.phone = tmpPhoneNumber[0];
                        }
                        if (tmpPhoneNumber.length > 1) {
                            empresa.phone2 = tmpPhoneNumber[1];
                        }
                    }
                    empresa.cityName = data.getExtras().getString("address");
                    DatabaseHelper repository = DatabaseHelper.getDefaultInstance();
                    // The key the repository builds depends on whether the profile has
                    // attachments.
                    empresa.sidEmpresa = repository.buildEmpresasKey(CompanyProfile.current().hasAttachments());
                    SQLiteDatabase db = repository.getReadableDatabase();
                    // Duplicate check that counts customers in the same profile with the same
                    // name, ignoring case, so "Ana" matches an existing "ANA".
                    Cursor cursor = db.rawQuery("SELECT  count(contact_id) FROM empresas where idperfil =? and nome =? COLLATE NOCASE", new String[]{String.valueOf(repository.profileId), empresa.name});
                    int count = 0;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(0);
                        }
                        cursor.close();
                        if (count > 0) {
                            // On a duplicate, saving is left to the OK handler, which gets the
                            // repository and the built customer; cancel drops the import.
                            new AlertDialog.Builder(this)
                                    .setTitle(getString(R.string.cadastro_duplicado))
                                    .setMessage(String.format(getString(R.string.o_contato_s_ja_esta_cadastrado), new Object[] { empresa.name }))
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, 12, repository, empresa))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                            return;
                        }
                    }
                    // Reached with no duplicate, or when the count could not be read, so the
                    // customer is saved directly.
                    this.saveContact(repository, empresa);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_empresas, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.digite_codigo_ou_nome));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The profile filter is always added, so the joined clause is never empty.
        ArrayList<String> whereClauses = new ArrayList();
        whereClauses.add("idperfil=" + CompanyProfile.current().profileId);
        this.adapter.searchTerm = this.query;
        // Chip filters apply only when there is no search; a search ignores them and matches
        // referencia, nome_fantasia and the accent-free nome_busca instead.
        if (TextUtils.isEmpty(this.adapter.searchTerm)) {
            if(this.chipFilters.chipMap.size() >0){
                for (Map.Entry<String, FormValues> entry : this.chipFilters.chipMap.entrySet()) {
                    // Chips whose secondValue is empty add no condition.
                    if(entry.getValue().secondValue.equals("")==false)
                        whereClauses.add(entry.getValue().secondValue);
                }
            }
        } else {
            // Spaces become wildcards and the term is wrapped in %, so "ana paula" also matches
            // "ana maria paula".
            String term = SalesUtils.escapeSqlString(this.query.toString()).replace(" ", "%");
            String term2 = SqlBuilder.wrapLike("%", term, "%");
            whereClauses.add(OrderUtils.newStringBuilderFrom("((referencia like '", term2, "') or (nome_fantasia like '", term2, "') or (nome_busca like '").append(SqlBuilder.wrapLike("%", AppUtils.transliterate(term), "%")).append("'))").toString());
        }
        String ativos = showInactive ? "N" : "S";
        Log.i(tag, "onCreateLoader.ativos: " + ativos);
        if (ativos.length() != 0) {
            // ifnull makes a missing ativo count as 'S', so rows with no flag are treated as
            // active.
            SqlBuilder.appendCondition("(ifnull(ativo , 'S') = '", ativos, "')", whereClauses);
        }
        String where = TextUtils.join(" and ", whereClauses);

        // The LIMIT rides inside the sort argument, so at most 1000 rows, ordered by nome_busca,
        // are loaded.
        return new CursorLoader(this, SalesUris.empresasUri, new String[]{"*", "idempresa as _id"}, where, null, " nome_busca limit 1000");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        this.adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_empresa:
                // Users blocked from PERM_CAD_CLIENTES get no dialog.
                if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_CLIENTES")) {
                    return false;
                }

                String[] items = new String[]{getString(R.string.importar_dos_contatos), getString(R.string.manual)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.cadastrar_cliente)
                        .setSingleChoiceItems(items, -1, this.contactChoiceListener)
                        .setNegativeButton(android.R.string.cancel, new DismissDialogListener(15)).show();
                break;
            case R.id.action_atualizar_foto_contatos:
                final String[] pmissoes = this.contactPermissions;
                // The first check may show the permission rationale; the second stops here while
                // access is still missing, so the confirmation appears only once the permission is
                // held.
                if (!PermissionUtils.hasPermissions(HomeLstEmpresasActivity.this, pmissoes)) {
                    AppSetup.showPermissionRationale(this, pmissoes, new CallbackDispatcher(17, this, this));
                }
                if (!PermissionUtils.hasPermissions(this, pmissoes)) {
                    return false;
                }
                new AlertDialog.Builder(this)
                        .setTitle(VMApp.currentApp.getString(R.string.atualizar_contatos))
                        .setMessage(VMApp.currentApp.getString(R.string.deseja_atualizar_os_clientes_a_partir_dos_contatos_do_seu_aparelho))
                        .setPositiveButton(android.R.string.ok, new CompanyListDialogListener(this, 0))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case R.id.action_ver_mapa:
                Intent intent = new Intent(this, MapsWorksActivity.class);
                intent.putExtra("TITULO", this.getTitle());
                startActivity(intent);
                break;
            case R.id.action_exibir_clientes_inativos:
                // Flips the checkable item and copies its state into showInactive, then reruns the
                // current search so the loader picks up the new flag.
                item.setChecked(!item.isChecked());
                showInactive = item.isChecked();
                onQueryTextSubmit(query);
                break;
            case R.id.action_sincronizar:
                 SyncDialog dialog2 = new SyncDialog(this);
                 dialog2.title = getString(R.string.confirmar);
                 dialog2.message = getString(R.string.sincronizar_cadastros);
                 // The sync confirmation dialog is configured with mode 2048 and enabled before it
                 // is shown.
                 dialog2.mode = 2048;
                 dialog2 .enabled = true;
                 dialog2 .show3();
                 break;
            case android.R.id.home:
                // The Up button closes this screen.
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuUpdateContacts = menu.findItem(R.id.action_atualizar_foto_contatos);
        if (menuUpdateContacts != null) {
            // Update-contacts and sync never show together: profiles with attachments get sync,
            // and the others get contact update.
            menuUpdateContacts.setVisible(!CompanyProfile.current().hasAttachments());
        }

        MenuItem sync = menu.findItem(R.id.action_sincronizar);
        if( sync != null ){
            sync.setVisible(CompanyProfile.current().hasAttachments());
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }
        // The newest text travels with the timer, so only the last keystroke's pending timer is
        // left running.
        this.searchTimer = new ActionCountDownTimer(8, this, newText);
        this.searchTimer.start();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String term) {
        this.query = term;
        reloadList();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 199:
                // A cancelled request yields empty grantResults and is treated like a denial; 0 is
                // PackageManager.PERMISSION_GRANTED.
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    PdfShareUtils.showMessage(this, getString(R.string.sem_permissoes_para_ler_contatos));
                    return;
                } else {
                    Intent intent = new Intent(this.getApplicationContext(), SelecionarContatoActivity.class);
                    // The picked contact comes back to onActivityResult as request 103.
                    startActivityForResult(intent, 103);
                    return;
                }
            case 200:
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    PdfShareUtils.showMessage(this, getString(R.string.sem_permissoes_para_ler_contatos));
                    return;
                } else {
                    // Request 200 is the photo-update path, taken once the permission is granted.
                    updateContactPhotos();
                    return;
                }
            default:
                return;
        }
    }

    public void updateContactPhotos() {
        try {
            // Errors thrown while starting the task are only logged.
            new MultiPurposeTask(this, 2).execute(new Void[0]);
            System.gc();
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    public void reloadList() {
         LoaderManager2.getInstance(this).initLoader(6, this);
    }

    public void saveContact(DatabaseHelper repository, Company empresa) {
        // saveEmpresa returns the new row id, which is passed to the photo task together with
        // empresa.idEmpresa.
        long idEmpresa = repository.saveEmpresa(empresa);
        // Reruns the current search so the new customer appears in the list.
        onQueryTextSubmit(query);
        // contactId holds the picked contact's numeric id, which is turned back into a Contacts
        // content URI for the photo task to read.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(empresa.contactId));
        new ImageSaveTask(this, empresa.idEmpresa, idEmpresa).execute(new Uri[]{uri});
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.i(tag, "invalidateViews");
        // Redraws the visible rows from the current cursor without starting a new query.
        this.listView.invalidateViews();
    }
}
