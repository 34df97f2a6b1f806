package app.report;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.backup.google.ImportCatalogoFileActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView12VendasResumoGrafico;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.ConfigBluetoothActivity;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.sync.TxEstoqueActivity;

import java.util.LinkedHashMap;
import java.util.List;

import app.adapter.DoneCallback;
import app.adapter.StringCallback;
import app.adapter.TituloListener;
import app.adapter.ValueCallback;
import app.adapter.ValueCallback2;
import app.adapter.ValueListener;
import app.db.LotItem;
import app.db.SaleDraft;
import app.db.Settlement;
import app.db.TaxRate;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.ContasClickListener;
import app.home.HomeMenu;
import app.loader.LoaderManager2;
import app.permission.PermissionUtils;
import app.ui.GenericItemAdapter;
import app.ui.SelectionListAdapter;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.backup.FailureListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import app.ui3.ActionClickListener3;
import app.ui3.ProductSearchDialog2;
import app.ui3.TaskRunner;
import app.adapter.ToggleListener;
import app.db.Brand;
import app.db.CustomField;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.ui2.DialogClickHandler2;
import app.ui2.StorageQueue;
import app.ui3.Callback2;
import app.tips.AppHelper;
import locale.LanguageProvider;

/**
 * Shared by several screens; the kind picks the job. The brand picker hands the brand picked to
 * callback; the locale store keeps the language that the user chose; the other kinds are
 * callbacks, one a caller, that act on owner and target.
 */
public final class BaixaController implements LanguageProvider, ToggleListener, Callback2, OnChartValueSelectedListener,
        DoneCallback, ValueCallback, ValueCallback2, ValueListener, TituloListener, StringCallback {

    /** The store of the app's language: its preferences file and keys. */
    private static final String LOCALE_PREFERENCES = "locale_preferences";
    private static final String LANGUAGE_KEY = "language_key";

    public final int kind;
    public final Object owner;
    public final Object target;

    public Object callback;
    public Object preferences;
    public Object dialog;
    /** Kind 12: the area of the profile's additional fields JSON, and its fields by name. */
    public Object areaKey;
    public Object fieldMap;
    /** Kind 0: the lot items of the lot-entry report, and their buckets by material and lot. */
    public Object items;
    public Object buckets;
    /** Kind 5: the currencies that the currency picker shows, filtered by its search field. */
    public Object listAdapter;

    /** Kind 0 groups lot items for the lot-entry report (see buildGroups). */
    public BaixaController(int kind) {
        this(kind, null, null);
    }

    /** Kind 5, the currency picker: the currency tapped goes to callback. */
    public BaixaController(Activity activity, ValueCallback callback) {
        this(5, activity, null);
        this.callback = callback;
        AlertDialog dialog = new AlertDialog.Builder(activity).setNegativeButton(android.R.string.cancel, null).create();
        this.dialog = dialog;
        View view = activity.getLayoutInflater().inflate(R.layout.activity_list_moedas_ordenacao_dialog, null);
        dialog.setView(view);
        HomeMenu currencies = new HomeMenu();
        currencies.loadCurrencies();
        SelectionListAdapter adapter = new SelectionListAdapter(activity, (ArrayList) currencies.items, 0);
        this.listAdapter = adapter;
        ListView list = (ListView) view.findViewById(R.id.lvListDialog);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            dialog.dismiss();
            callback.onValue(parent.getItemAtPosition(position));
        });
        EditText search = (EditText) view.findViewById(R.id.txt_busca);
        if (search != null) {
            search.addTextChangedListener(new MultiTextWatcher(this, 20));
        }
    }

    /** The same fields as (kind, owner, target), with target first; the boolean is not used. */
    public BaixaController(Object target, int kind, Object owner, boolean unused) {
        this(kind, owner, target);
    }

    /** The brand picker; the brand picked goes to callback. */
    public BaixaController(Activity activity) {
        this(1, activity, null);
    }

    /** The order's additional fields, read by the helper into fieldMap. */
    public BaixaController(AppHelper helper) {
        this(12, helper, null);
        this.areaKey = "pedido";
        this.fieldMap = new HashMap<String, CustomField>();
    }

    /** The locale store; with nothing saved, the locale is defaultLocale. */
    public BaixaController(Context context, Locale defaultLocale) {
        this(2, context, defaultLocale);
        this.preferences = context.getSharedPreferences(LOCALE_PREFERENCES, Context.MODE_PRIVATE);
    }

    public BaixaController(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    /** The saved locale, or the default one when none was saved. */
    public final Locale storedLocale() {
        String tag = ((SharedPreferences) this.preferences).getString(LANGUAGE_KEY, null);
        return tag == null ? (Locale) this.target : Locale.forLanguageTag(tag);
    }

    @Override
    public Locale getLocale() {
        return storedLocale();
    }

    @Override
    public void setLocale(Locale locale) {
        ((SharedPreferences) this.preferences).edit().putString(LANGUAGE_KEY, locale.toLanguageTag()).apply();
    }

    /** The brand picker: the active brands of the current profile. */
    public final void show() {
        Activity activity = (Activity) this.owner;
        ArrayList<Brand> brands = DatabaseHelper.getInstance(activity).listBrands(CompanyProfile.current().userId, false);
        String[] labels = new String[brands.size()];
        for (int i = 0; i < labels.length; i++) {
            Brand brand = brands.get(i);
            labels[i] = brand.reference + " " + brand.brandName;
        }
        this.dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.marca))
                .setItems(labels, new DialogClickHandler2(8, this, brands))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A new list of the fields in fieldMap, in their order. */
    public final ArrayList<CustomField> fieldList() {
        ArrayList<CustomField> fields = new ArrayList<>(((HashMap<String, CustomField>) this.fieldMap).values());
        Collections.sort(fields, Comparator.comparingInt(field -> field.order));
        return fields;
    }

    public final void execute() {
        show();
    }

    @Override
    public void onToggled(Boolean active) {
        // Kind 10: restore the Drive backup, which is downloaded first.
        ((GDriveRestoreActivity) this.owner).downloadBackup((String) this.target, false);
    }

    @Override
    public void a(Entry entry) {
        // Kind 3: a month bar tapped on the sales summary builds that month's detail chart from
        // the bar's tag, as FinanceTask code 17.
        FinanView12VendasResumoGrafico panel = (FinanView12VendasResumoGrafico) this.owner;
        StorageQueue.getStorageQueue().post(new FinanceTask(panel, 17, entry.f, panel.getContext()));
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onDone() {
        switch (this.kind) {
            case 22: {
                // The location rationale was read: the location permissions are asked.
                MapsActivity activity = (MapsActivity) this.owner;
                PermissionUtils.requestPermissions(activity, activity.locationPermissions, 199);
                return;
            }
            case 23: {
                // The bluetooth rationale was read: the printer permissions are asked.
                ConfigBluetoothActivity activity = (ConfigBluetoothActivity) this.owner;
                PermissionUtils.requestPermissions(activity, activity.permissions, 199);
                return;
            }
            default: {
                // Kind 11: the rationale was read, so the storage permission is asked.
                ImportCatalogoFileActivity activity = (ImportCatalogoFileActivity) this.owner;
                activity.requestPermissions(activity.permissions, 1);
            }
        }
    }

    @Override
    public void onDone2() {
        // Kind 4: the accounts keep the order the user left them in, 1-based, and the accounts
        // card is shown again.
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        List<Conta> contas = (List<Conta>) this.target;
        for (int i = 0; i < contas.size(); i++) {
            Conta conta = contas.get(i);
            conta.ordem = i + 1;
            db.saveConta(conta);
        }
        AccountGroups.reloadDefaultGroup();
        ((ContasClickListener) this.owner).contasView.refresh();
    }

    @Override
    public void onValue(Object value) {
        // Kind 9: the jobs of the checked stock rows are sent; the answer marks the rows.
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        ArrayList<Long> jobIds = new ArrayList<>();
        for (Object id : (List) this.target) {
            Long jobId = DatabaseUtils.longForQuery(db, "select job_id from tx_estoque where _id = ?", new String[]{String.valueOf(id)});
            if (!jobIds.contains(jobId)) {
                jobIds.add(jobId);
            }
        }
        SyncJobList.enqueueSiteSync(jobIds);
        LoaderManager2.getInstance((TxEstoqueActivity) this.owner).restartLoader(0, (TxEstoqueActivity) this.owner);
    }

    @Override
    public void onValue(double value, int count, SaleDraft draft) {
        // Kind 15: a change in the search results shows the dialog's totals again.
        ((ProductSearchDialog2) this.owner).updateTotals();
    }

    @Override
    public void onValueChanged(double value) {
        // Kind 18: the value typed on the numpad goes into the tax rate, and its list shows it.
        ((TaxRate) this.target).value = value;
        ((GenericItemAdapter) ((ActionClickListener3) this.owner).target).notifyDataSetChanged();
    }

    @Override
    public void onTituloChanged(Settlement settlement) {
        // Kind 20: the row's print button; the receipt dialog covers this payment.
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(settlement.settlementId);
        new androidx.appcompat.widget.u2_2((Activity) this.target, ids).s();
    }

    @Override
    public void onTituloOpened(Settlement settlement) {
        // Kind 20: the row's delete button; once confirmed the payment is undone and the list read
        // again.
        app.sales.callback.PaymentActions.confirmDeletePayment((Activity) this.target, settlement, deleted -> new Thread(new TaskRunner(this.owner, 15)).start());
    }

    @Override
    public void onMessage(String message) {
        // Kind 24: once a password is typed, the setting's action gets the setting's key, so it
        // knows which setting to change.
        if (this.kind == 24) {
            ((ValueCallback) this.target).onValue(this.owner);
        }
        // Kind 25: the pasted export code, or the link that ends in it, names the archive that the
        // sharing screen published; it is fetched and opened in the catalog import screen.
        if (this.kind == 25) {
            Activity activity = (Activity) this.owner;
            FirebaseFirestore.getInstance().collection("zips").document(String.valueOf(Uri.parse(message.trim()).getLastPathSegment())).get()
                    .addOnSuccessListener(document -> new Thread(() -> {
                        try (InputStream input = new URL((String) document.get("downloadUrl")).openStream()) {
                            File file = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.zipFileSuffix, activity.getCacheDir());
                            PdfShareUtils.writeStream(input, file);
                            activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, ImportCatalogoFileActivity.class).setData(Uri.fromFile(file))));
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.runOnUiThread(() -> PdfShareUtils.showMessage(activity, activity.getString(R.string.erro_n_nao_foi_possivel_importar_os_dados)));
                        }
                    }).start())
                    .addOnFailureListener(new FailureListener(4));
        }
    }

    /**
     * Kind 0: the lot items go into buckets by material, each bucket holding the items of each
     * lot in the order they came.
     */
    public final void buildGroups() {
        HashMap<Long, LinkedHashMap<String, List<LotItem>>> groups = (HashMap) this.buckets;
        for (LotItem item : (List<LotItem>) this.items) {
            LinkedHashMap<String, List<LotItem>> bucket = groups.get(item.materialId);
            if (bucket == null) {
                bucket = new LinkedHashMap<>();
                groups.put(item.materialId, bucket);
            }
            List<LotItem> lot = bucket.get(item.lot);
            if (lot == null) {
                lot = new ArrayList<>();
                bucket.put(item.lot, lot);
            }
            lot.add(item);
        }
    }
}
