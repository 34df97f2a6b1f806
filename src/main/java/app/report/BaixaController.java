package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.github.mikephil.charting.data.Entry;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.backup.google.ImportCatalogoFileActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView12VendasResumoGrafico;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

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
public final class BaixaController implements LanguageProvider, ToggleListener, Callback2, k3.d_2 {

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
            labels[i] = brand.reference + " " + brand.description;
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
    public void b() {
    }

    @Override
    public void onDone() {
        // Kind 11: the rationale was read, so the storage permission is asked.
        ImportCatalogoFileActivity activity = (ImportCatalogoFileActivity) this.owner;
        activity.requestPermissions(activity.permissions, 1);
    }
}
