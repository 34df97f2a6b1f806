package com.bumptech.glide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannotro.backup.google.RestoreFileActivity;
import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.FireShareActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.adapter.EntityCallback;
import app.adapter.LifecycleCallback;
import app.adapter.TextCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.OrderItem2;
import app.db.SettingsCache;
import app.db.TransferState;
import app.drawer.handlers.DrawerItem;
import app.finan.handlers.AccountGroups;
import app.home.HomeMenu;
import app.report.ActionClickListener;
import app.ui2.ItemsReadyListener;
import app.ui.CustomListAdapter;
import app.ui3.AccountLoadListener;
import app.ui3.ActionClickListener3;
import app.ui3.Callback2;
import app.ui3.EventDialog;
import app.ui3.PaymentDialog;
import app.ui3.ProductDialog;
import app.ui3.ProductSearchDialog2;
import app.ui.EventRepository;
import app.ui.GradeMetaAdapter;

/*
 * Holder and callback shared by several screens. The constructor picks the role:
 *  (activity) a share intent, d the Intent and g its files, finished by l();
 *  (menu) the home shortcuts, f keyed by drawer key, r() loads and t() saves them;
 *  (context, reasons dialog) the event reasons editor, d the Dialog and f its adapter;
 *  (context, listener) the calculator of ImageHolder, w() shows it;
 *  (kind) a plain holder whose fields the caller fills, 8 also reads import jobs with n(id);
 *  (kind, target, extra) a callback whose kind in a says what to do with b and c.
 */
public final class ScreenHolder extends ImageHolder implements ValueCallback, ToggleListener, Callback2, ItemsReadyListener, TextCallback, EntityCallback, LifecycleCallback {
    public static final String SHORTCUTS_KEY = "#atalhos_inicio";

    public final int a;
    public Object b;
    public Object c;

    public ScreenHolder(Object owner) {
        if (owner instanceof HomeMenu) {
            this.a = 1;
            this.e = owner;
            this.f = new LinkedHashMap();
        } else {
            this.a = 0;
            this.e = owner;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            this.d = intent;
            this.g = new ArrayList();
        }
    }

    public ScreenHolder(int kind) {
        this.a = kind;
    }

    public ScreenHolder(int kind, Object target, Object extra) {
        this.a = kind;
        this.b = target;
        this.c = extra;
    }

    /**
     * The event reasons editor, a new document type for a CancelCallback, or the calculator for
     * any other callback (none is allowed).
     */
    public ScreenHolder(Context context, Object callback) {
        if (callback instanceof EventDialog) {
            this.a = 4;
            Activity activity = (Activity) context;
            Dialog dialog = new Dialog(activity);
            this.d = dialog;
            dialog.setContentView(R.layout.activity_dialog_motivo_evento);
            ListView listView = (ListView) dialog.findViewById(R.id.lvMotivoEventoCad);
            ((ImageView) dialog.findViewById(R.id.img_menu_add_motivo_ev)).setOnClickListener(new ActionClickListener3(this, 6));
            ((ImageView) dialog.findViewById(R.id.img_menu_salvar_motivo_ev)).setOnClickListener(new ActionClickListener(this, 5, activity, callback));
            EventRepository repository = new EventRepository(activity);
            androidx.appcompat.app.ScreenListAdapter adapter = new androidx.appcompat.app.ScreenListAdapter(activity, 0, 9);
            adapter.f = new HomeMenu(this, 26, repository, activity);
            adapter.d = activity;
            this.f = adapter;
            adapter.addAll(repository.getAllReasons());
            listView.setAdapter(adapter);
        } else if (callback instanceof app.adapter.CancelCallback) {
            // Kind 7: a new document type, asked for by the "include" entry of the document type
            // list; once stored, callback reloads that list.
            this.a = 7;
            android.widget.EditText name = new android.widget.EditText(context);
            this.d = new android.app.AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.incluir2))
                    .setView(name)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        DatabaseHelper.getInstance(context).insertTipoDoc(new app.db.DocumentType(name.getText().toString().trim(), 0));
                        ((app.adapter.CancelCallback) callback).onCancel();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        } else {
            this.a = 5;
            buildCalculator(context, callback instanceof app.adapter.ValueListener ? (app.adapter.ValueListener) callback : null);
        }
    }

    /** The calculator, for a callback that may also be a CancelCallback. */
    public ScreenHolder(Context context, app.adapter.ValueListener callback) {
        this.a = 5;
        buildCalculator(context, callback);
    }

    /** Deletes grade items for the grade editor of the holder. */
    public ScreenHolder(Object holder, DatabaseHelper db, Context context) {
        this.a = 6;
        this.b = holder;
        this.c = db;
        this.e = context;
    }

    public final void w() {
        start();
    }

    // ---- share intent ----

    public final void i(Uri uri) {
        ((ArrayList) this.g).add(uri);
    }

    public final void u(String subject) {
        ((Intent) this.d).putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    public final void v(String text) {
        ((Intent) this.d).putExtra(Intent.EXTRA_TEXT, text);
    }

    /** The chooser for the intent: several files go as one multiple send. */
    public final Intent l() {
        Intent intent = (Intent) this.d;
        ArrayList streams = (ArrayList) this.g;
        if (streams.size() > 1) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        } else if (streams.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, (Uri) streams.get(0));
        }
        if (!streams.isEmpty()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return Intent.createChooser(intent, null);
    }

    // ---- home shortcuts ----

    /** Reloads the saved shortcut keys; keys the menu no longer has are dropped. */
    public final void r() {
        LinkedHashMap shortcuts = (LinkedHashMap) this.f;
        shortcuts.clear();
        String saved = SettingsCache.getSetting(SHORTCUTS_KEY, "");
        if (saved.length() == 0) {
            return;
        }
        for (String key : saved.split(",")) {
            DrawerItem item = ((HomeMenu) this.e).findItemByKey(key);
            if (item != null) {
                shortcuts.put(key, item);
            }
        }
    }

    public final ArrayList q() {
        return new ArrayList(((LinkedHashMap) this.f).values());
    }

    /** Saves the shortcut keys in their order. */
    public final void t() {
        SettingsCache.setSetting(SHORTCUTS_KEY, TextUtils.join(",", ((LinkedHashMap) this.f).keySet()));
    }

    // ---- import jobs ----

    /** Kind 8: the import job stored under this id, or null. */
    public final TransferState n(long id) {
        Cursor cursor = DatabaseHelper.getDefaultInstance().getReadableDatabase()
                .rawQuery("select * from tx_importa where _id = ?", new String[]{String.valueOf(id)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TransferState job = new TransferState();
            job.startTime = cursor.getLong(cursor.getColumnIndex("_id"));
            job.endTime = cursor.getLong(cursor.getColumnIndex("idusuario"));
            job.message = cursor.getString(cursor.getColumnIndex("sidjob"));
            job.extra = cursor.getString(cursor.getColumnIndex("msg_status"));
            job.detail = cursor.getString(cursor.getColumnIndex("desc"));
            job.payload.setDateTime(cursor.isNull(cursor.getColumnIndex("dh_cadastro")) ? "" : cursor.getString(cursor.getColumnIndex("dh_cadastro")));
            job.state = cursor.getInt(cursor.getColumnIndex("proc_status"));
            job.progress = cursor.getInt(cursor.getColumnIndex("modelo"));
            job.code = cursor.getInt(cursor.getColumnIndex("proc_progresso"));
            job.hint = cursor.getString(cursor.getColumnIndex("file_path"));
            return job;
        } finally {
            cursor.close();
        }
    }

    /**
     * Records a new import job for the current user: its description, job id, file, upload kind
     * (the model) and the time, with no progress yet.
     */
    public static void s(TransferState job, android.database.sqlite.SQLiteDatabase db) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("idusuario", app.db.CompanyProfile.current().userId);
        values.put("desc", String.valueOf(job.detail));
        values.put("sidjob", String.valueOf(job.message));
        values.put("file_path", String.valueOf(job.hint));
        values.put("modelo", String.valueOf(job.progress));
        values.put("dh_cadastro", android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", new java.util.Date()).toString());
        values.put("proc_status", 0);
        values.put("proc_progresso", 0);
        db.insert("tx_importa", null, values);
    }

    // ---- callbacks ----

    @Override // app.adapter.ValueCallback
    public final void onValue(Object value) {
        // Kind 2: an account was edited, so the cached account groups are read again.
        if (this.a == 2) {
            AccountGroups.reloadDefaultGroup();
        }
    }

    @Override // app.adapter.ToggleListener
    public final void onToggled(Boolean active) {
        if (active == null || !active) {
            return;
        }
        switch (this.a) {
            case 14:
                // The user accepted paying from another profile's account: pick it as the transfer
                // account, which AccountLoadListener stores on the dialog.
                PaymentDialog screen = (PaymentDialog) this.b;
                HomeMenu menu = new HomeMenu(screen.activity, (ValueCallback) new AccountLoadListener(screen));
                for (Conta conta : DatabaseHelper.getDefaultInstance().loadContas()) {
                    ((HashMap) menu.primary).put(conta.id, conta);
                }
                ((CustomListAdapter) menu.items).addAll(((HashMap) menu.primary).values());
                ((AlertDialog) menu.extra).show();
                return;
            case 20:
                ((ProductDialog) this.b).saveItem((OrderItem2) this.c);
                return;
            default:
        }
    }

    @Override // app.ui3.Callback2
    public final void onDone() {
        switch (this.a) {
            case 10: {
                RestoreFileActivity activity = (RestoreFileActivity) this.b;
                activity.requestPermissions(activity.permissions, 1);
                return;
            }
            case 22: {
                MapsWorksActivity activity = (MapsWorksActivity) this.b;
                // 199 is the activity's location request code.
                activity.requestPermissions(activity.locationPermissions, 199);
                return;
            }
            default:
        }
    }

    @Override // app.ui2.ItemsReadyListener
    public final void onItemsReceived(ArrayList items) {
        // Kind 23: the chosen export items replace the earlier choice.
        FireShareActivity activity = (FireShareActivity) this.b;
        activity.exportItems.clear();
        activity.exportItems.addAll(items);
    }

    @Override // app.adapter.TextCallback
    public final void onText(String text) {
        // Kind 17: a category renamed from the home menu.
        Category category = (Category) this.c;
        category.categoryName = text;
        DatabaseHelper.getDefaultInstance().saveCatFinanceira(category);
        ((HomeMenu) this.b).buildMenu();
    }

    @Override // app.adapter.EntityCallback
    public final void onEntity(DocumentItem entity) {
        // Kind 15: an item edited in the product search shows its new totals.
        ProductSearchDialog2 dialog = (ProductSearchDialog2) this.b;
        dialog.updateTotals();
        dialog.resultsAdapter.notifyDataSetChanged();
    }

    @Override // app.adapter.LifecycleCallback
    public final void onStart(Object data) {
    }

    @Override // app.adapter.LifecycleCallback
    public final void onMessage(Object item) {
        // Kind 6: a grade item removed in the editor leaves the database and the list.
        DatabaseHelper db = (DatabaseHelper) this.c;
        GradeMetaAdapter adapter = (GradeMetaAdapter) ((app.sales.callback.MultiPurposeHolder) this.b).secondary;
        app.db.SequenceEntry entry = (app.db.SequenceEntry) item;
        if (entry.counter != 0L) {
            db.getWritableDatabase().delete("grades_itens", "idgradeitem = ?", new String[]{String.valueOf(entry.counter)});
        }
        adapter.remove(entry);
    }
}
