package com.android.billingclient.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eftimoff.patternview.PatternView;
import com.eftimoff.patternview.d_2;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.backup.google.RestoreFileActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;

import com.lannotro.vendas.ExportarExcelActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.adapter.CancelCallback;
import app.db.Company;
import app.db.PaymentMethod2;
import app.db.ReportRow;
import app.ui2.DateValue;
import app.ui2.DialogClickHandler2;
import app.ui2.ItemsReadyListener;
import app.ui2.SalesUtils;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapter.DoneCallback;
import app.adapter.ToggleCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.adapter.ValueListener;
import app.db.CargaItem2;
import app.db.Category;
import app.db.Classification;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.dialog.DialogHolder;
import app.finan.handlers.SonhosClickListener;
import app.ui.CargaFragment;
import app.ui2.PdfShareUtils;
import app.ui3.Callback2;
import app.ui3.ProductDialog;
import app.db.OrderItem2;
import app.ui3.TitleEditDialog;

/*
 * Helper shared by several screens; the role in a says what an instance does:
 *  0 times a piece of work: d(name) starts it and k() logs how long it took (the dashboard cards
 *    and their loading tasks);
 *  13 picks a product classification in a dialog over the activity in b; A() shows it and the
 *    pick goes to the ValueCallback in f;
 *  3, 6 the OK of an ordering dialog: the list in c, reordered in place, is saved in its new
 *    order (3 the goals of the goals card in b, 6 the lines of the loads screen in b);
 *  9 restores the backup a restore screen in b was opened with (the Uri in c), once confirmed;
 *  11 the same for a backup file opened with the app (RestoreFileActivity in b): the copy goes
 *    to that screen's last confirmation;
 *  16 saves the title in c that the title editor in b was confirmed with;
 *  10 asks the restore screen in b for the storage permission;
 *  19 the lock pattern of the pattern dialog in b: drawn once, then again to confirm, before OK;
 *  20 a value typed on the numpad, shown in the field in c and kept in the instalment plan of the
 *    entry form of b; 21 the same for a field of the order
 *    item dialog in b, whose item takes the value;
 *  23 a document of a folder the user picked: b the context, f its Uri; o() lists the folder;
 *  12 the finance categories picker: d its dialog builder, f the categories by id; OK hands
 *    the checked ones to the ValueCallback in c;
 *  any other kind built from the kind alone is a holder whose d and f the caller fills (the
 *  billing product to query, the image groups of a catalog import).
 */
public final class p_2 implements DoneCallback, ToggleListener, ToggleCallback, Callback2, d_2, ValueListener,
        ItemsReadyListener {
    public final int a;
    public Object b;
    public Object c;
    public Object d;
    public Object f;
    private final long startedAt = SystemClock.elapsedRealtime();

    public p_2(int kind) {
        this.a = kind;
    }

    public p_2(Object owner, int kind) {
        this.a = kind;
        this.b = owner;
    }

    public p_2(Object owner, int kind, Object data, boolean flag) {
        this.a = kind;
        this.b = owner;
        this.c = data;
    }

    /** Role 23: the document at the Uri, inside a tree the user granted. */
    public p_2(int kind, Context context, Uri uri) {
        this.a = kind;
        this.b = context;
        this.f = uri;
    }

    /**
     * Role 26: the carriers dialog (in d) of the order screen. The companies checked are the
     * carriers; OK stores that and tells callback, which reloads the order's carrier list.
     */
    public p_2(Activity activity, CancelCallback callback) {
        this.a = 26;
        this.b = activity;
        this.c = callback;
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        final ArrayList<Company> companies = db.getEmpresas();
        String[] names = new String[companies.size()];
        final boolean[] carriers = new boolean[companies.size()];
        for (int n = 0; n < names.length; n++) {
            names[n] = companies.get(n).displayName();
            carriers[n] = "S".equals(companies.get(n).companyTypeCarrier);
        }
        this.d = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.transportadora1))
                .setMultiChoiceItems(names, carriers, (dialog, which, checked) -> carriers[which] = checked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    SQLiteDatabase writable = db.getWritableDatabase();
                    for (int n = 0; n < carriers.length; n++) {
                        Company company = companies.get(n);
                        company.companyTypeCarrier = carriers[n] ? "S" : "N";
                        writable.execSQL("update empresas set tipo_emp_tra = ? where idempresa = ?",
                                new Object[]{company.companyTypeCarrier, company.idEmpresa});
                    }
                    callback.onCancel();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Role 12: the finance categories picker (its builder in d). The categories, keyed by id in f,
     * start checked when their id is in selectedIds; OK hands the checked ones to callback.
     */
    public p_2(Activity activity, ArrayList selectedIds, ValueCallback callback) {
        this.a = 12;
        this.b = activity;
        this.c = callback;
        final LinkedHashMap<Long, Category> categories = new LinkedHashMap<>();
        for (Category category : DatabaseHelper.getInstance(activity).loadCatsFinanceiras()) {
            category.selected = selectedIds != null && selectedIds.contains(category.idCategory);
            categories.put(category.idCategory, category);
        }
        this.f = categories;
        final Category[] list = categories.values().toArray(new Category[0]);
        String[] names = new String[list.length];
        boolean[] checked = new boolean[list.length];
        for (int n = 0; n < list.length; n++) {
            names[n] = list[n].categoryName;
            checked[n] = list[n].selected;
        }
        this.d = new AlertDialog.Builder(activity)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> list[which].selected = isChecked)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler2(callback, 12, this, false))
                .setNegativeButton(android.R.string.cancel, null);
    }

    /** Role 14, the OFX reader: the text of the first tag under element, or "" without one. */
    public static String m(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /** Role 14: the bank, branch and account of the statement in d go into the row in f. */
    public final void v() {
        Element root = ((Document) this.d).getDocumentElement();
        ReportRow statement = (ReportRow) this.f;
        statement.title = m(root, "BANKID");
        statement.subtitle = m(root, "BRANCHID");
        statement.accountCode = m(root, "ACCTID");
    }

    /** Role 14: each transaction of the statement becomes a movement of the row. */
    public final void w() {
        NodeList transactions = ((Document) this.d).getElementsByTagName("STMTTRN");
        ReportRow statement = (ReportRow) this.f;
        for (int n = 0; n < transactions.getLength(); n++) {
            Element transaction = (Element) transactions.item(n);
            PaymentMethod2 movement = new PaymentMethod2();
            movement.methodCode = m(transaction, "TRNTYPE");
            movement.amount = ofxDate(m(transaction, "DTPOSTED"));
            movement.value = Double.parseDouble(m(transaction, "TRNAMT").replace(',', '.'));
            movement.description = m(transaction, "MEMO");
            movement.reference = m(transaction, "FITID");
            statement.rows.add(movement);
        }
    }

    /** Role 14: the ledger balance of the statement and its date. */
    public final void x() {
        NodeList balances = ((Document) this.d).getElementsByTagName("LEDGERBAL");
        if (balances.getLength() > 0) {
            Element balance = (Element) balances.item(0);
            ReportRow statement = (ReportRow) this.f;
            String amount = m(balance, "BALAMT");
            statement.total = amount.isEmpty() ? 0.0 : Double.parseDouble(amount.replace(',', '.'));
            statement.date = ofxDate(m(balance, "DTASOF"));
        }
    }

    /** An OFX date, yyyyMMdd followed by the time, as a day. */
    private static DateValue ofxDate(String text) {
        try {
            return DateValue.fromDate(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(text.substring(0, 8)));
        } catch (ParseException | IndexOutOfBoundsException e) {
            return new DateValue(2);
        }
    }

    @Override // app.ui2.ItemsReadyListener
    public final void onItemsReceived(ArrayList items) {
        // Role 25: the product brands picked for the spreadsheet export.
        ExportarExcelActivity activity = (ExportarExcelActivity) this.b;
        activity.pendingItems.clear();
        activity.pendingItems.addAll(items);
        if (items.isEmpty()) {
            activity.selectProductBrandsButton.setText(activity.getString(R.string.marcas));
        } else {
            activity.selectProductBrandsButton.setText(activity.getString(R.string.marcas_s2,
                    PdfShareUtils.truncateWithEllipsis(20, SalesUtils.joinNames(items))));
        }
    }

    /** As a work launcher: stops the work that the token names (reason as WorkManager's stop reasons). */
    public final void B(app.workers.WorkToken token, int reason) {
        androidx.work.WorkManager.getInstance(com.lannotro.vendas.VMApp.currentApp).cancelWorkById(java.util.UUID.fromString(token.workId));
    }

    /** Role 23: the documents inside this folder, in the provider's order. */
    public final p_2[] o() {
        Context context = (Context) this.b;
        Uri folder = (Uri) this.f;
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(folder, DocumentsContract.getDocumentId(folder));
        ArrayList<p_2> documents = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(children,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    documents.add(new p_2(this.a, context, DocumentsContract.buildDocumentUriUsingTree(folder, cursor.getString(0))));
                }
            } finally {
                cursor.close();
            }
        }
        return documents.toArray(new p_2[0]);
    }

    public static p_2 d(String name) {
        p_2 timer = new p_2(name, 0);
        timer.c = name;
        return timer;
    }

    /** Role 0: logs the time since the work started. */
    public final void k() {
        Log.d("p_2", this.c + ": " + (SystemClock.elapsedRealtime() - this.startedAt) + " ms");
    }

    @Override // app.adapter.DoneCallback
    public final void onDone2() {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        List items = (List) this.c;
        if (this.a == 3) {
            for (int n = 0; n < items.size(); n++) {
                Conta conta = (Conta) items.get(n);
                conta.ordem = n + 1;
                db.execSQL("update contas set ordem = ? where idconta = ?", new Object[]{conta.ordem, conta.id});
            }
            ((SonhosClickListener) this.b).sonhosView.refresh();
        } else if (this.a == 6) {
            for (int n = 0; n < items.size(); n++) {
                CargaItem2 line = (CargaItem2) items.get(n);
                line.ordem = n + 1;
                db.execSQL("update cargas_itens set ordem = ? where idcargaitem = ?", new Object[]{line.ordem, line.id});
            }
            ((CargaFragment) this.b).cargas.notifyDataSetChanged();
        }
    }

    @Override // app.adapter.ToggleListener
    public final void onToggled(Boolean active) {
        if (this.a == 16) {
            // Role 16: the edited title is saved and the screen that opened the editor told.
            TitleEditDialog editor = (TitleEditDialog) this.b;
            DatabaseHelper.getInstance(editor.activity).saveTitulo((PaymentTitle) this.c);
            if (editor.parentHandler != null) {
                editor.parentHandler.onFinish();
            }
            return;
        }
        // Roles 9 and 11: the backup is copied out of its Uri under its own name, then restored.
        if ((this.a != 9 && this.a != 11) || active == null || !active) {
            return;
        }
        Activity activity = (Activity) this.b;
        Uri uri = (Uri) this.c;
        String name = uri.getLastPathSegment();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        File copy = new File(activity.getCacheDir(), new File(name).getName());
        try {
            InputStream input = activity.getContentResolver().openInputStream(uri);
            PdfShareUtils.writeStream(input, copy);
        } catch (IOException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.a == 9) {
            ((GDriveRestoreActivity) activity).restoreFile(copy);
        } else {
            ((RestoreFileActivity) activity).selectedFile = copy;
            ((RestoreFileActivity) activity).confirmRestore(copy, true);
        }
    }

    @Override // app.ui3.Callback2
    public final void onDone() {
        // Role 10: the permission asked for after its rationale was shown.
        GDriveRestoreActivity activity = (GDriveRestoreActivity) this.b;
        activity.requestPermissions(activity.STORAGE_PERMISSIONS, 1);
    }

    @Override // com.eftimoff.patternview.d_2
    public final void a() {
        // Role 19: the first drawing is kept and cleared; the same drawing again enables OK,
        // which saves it. A different one starts over.
        DialogHolder holder = (DialogHolder) this.b;
        PatternView patternView = (PatternView) holder.picker;
        Button ok = (Button) holder.view;
        String pattern = patternView.h();
        if (holder.extra == null) {
            holder.extra = pattern;
            patternView.a();
            ok.setText(R.string.confirmar);
        } else if (holder.extra.equals(pattern)) {
            ok.setText(android.R.string.ok);
            ok.setEnabled(true);
            ok.setOnClickListener((View.OnClickListener) holder.list);
        } else {
            holder.extra = null;
            patternView.a();
            ok.setEnabled(false);
        }
    }

    @Override // app.adapter.ValueListener
    public final void onValueChanged(double value) {
        if (this.a == 21) {
            // Role 21: the order item dialog's field (quantity, unit or gross price, discount
            // percent or value) takes the typed value; the item is recalculated and shown again.
            ProductDialog dialog = (ProductDialog) this.b;
            OrderItem2 item = dialog.item;
            int id = ((View) this.c).getId();
            if (id == R.id.txt_prod_vlr_bruto) {
                value = item.quantity == 0.0 ? 0.0 : value / item.quantity;
            }
            if (id == R.id.edt_prod_qtde) {
                item.quantity = value;
            } else if (id == R.id.edt_prod_perc_desc) {
                item.discountType = "P";
                item.discountPct = value;
            } else if (id == R.id.edt_prod_vlr_desc) {
                item.discountType = "V";
                item.discountValue = value;
            } else if (dialog.flexEnabled) {
                // With flex on, a price away from the table price is the item's flex.
                item.setSalePriceAndFlex(item.salePrice, value - item.salePrice);
            } else {
                item.setSalePrice(value);
            }
            dialog.reload();
            return;
        }
        // Role 20: the numpad's value goes into the field it was opened for, and into the member of
        // the instalment plan (the form of the EntryFormClickListener in b) that the field stands
        // for. The instalment value typed last gives each instalment that value; a total typed last
        // is split over them.
        ((TextView) this.c).setText(String.valueOf(value));
        app.ui3.EventFormState form = ((app.ui3.EntryFormClickListener) this.b).form;
        int id = ((View) this.c).getId();
        if (id == R.id.txt_parc_ini) {
            form.startValue = value;
        } else if (id == R.id.txt_qtde_parcelas) {
            form.endValue = value;
        } else if (id == R.id.txt_vlr_parcela) {
            form.stepValue = value;
            form.recurring = true;
        } else {
            form.total = value;
            form.recurring = false;
        }
    }

    /** Role 13: the current user's active classifications, in their order, to pick one. */
    public final void A() {
        Activity activity = (Activity) this.b;
        final ArrayList<Classification> classifications = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
                "select * from classificacoes where idusuario = ? and ifnull(ativo, 'S') = 'S' order by ordem, ds_classif",
                new String[]{String.valueOf(CompanyProfile.current().userId)});
        try {
            while (cursor.moveToNext()) {
                classifications.add(Classification.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        String[] labels = new String[classifications.size()];
        for (int n = 0; n < labels.length; n++) {
            Classification classification = classifications.get(n);
            labels[n] = classification.reference + " " + classification.description;
        }
        this.d = classifications;
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.classificacao8))
                .setItems(labels, (dialog, which) -> ((ValueCallback) p_2.this.f).onValue(classifications.get(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
