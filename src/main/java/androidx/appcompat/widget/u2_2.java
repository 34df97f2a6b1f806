package androidx.appcompat.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.widget.AssinaturaView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapter.MessageListener;
import app.adapter.TextCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.LotItem;
import app.db.LotMovement;
import app.db.OrderItem2;
import app.db.SalesDocument;
import app.db.Settlement;
import app.pdf.PdfDictionary;
import app.report.ReceiptBuilder;
import app.report.ReceiptGenerator;
import app.ui2.PdfShareUtils;
import app.ui3.DialogClickHandler2;
import app.ui3.InputDialogClickListener;
import app.ui3.SignatureDialogClickListener;

/*
 * Dialog and lot helper shared by several screens; the kind in a says which role an instance plays,
 * and each role keeps its own objects in the other fields:
 *  0 receipt of settlements: c the settlement ids, d the Activity, e the settlements, j the choice
 *    radios by print code, k the dialog;
 *  1 signature: d the AlertDialog, f the Activity, g the AssinaturaView, i the MessageListener;
 *  2 page resources of a PDF page: g the resource dictionary;
 *  3 text template: d the AlertDialog, e the Activity, f the EditText, g the TextCallback, i the
 *    default text;
 *  4 image viewer: d the Dialog, f the Activity, m the image targets; g, i, j and l are set by the
 *    caller.
 * The static members read and write document lots (doctos_lotes) and their sales movements
 * (doctos_lotes_movto).
 */
public final class u2_2 {
    public final int a;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object i;
    public Object j;
    public Object k;
    public Object l;
    public Object m;

    /** Kind 2: the resources of a PDF page. */
    public u2_2(int kind) {
        this.a = kind;
        this.g = new PdfDictionary();
    }

    /** Kind 0: receipt of the settlements whose ids are in the list. */
    public u2_2(Activity activity, ArrayList ids) {
        this.a = 0;
        this.d = activity;
        this.c = ids;
        this.j = new HashMap();
    }

    /** Kind 1: signature pad, starting from the stored Base64 image when there is one. */
    public u2_2(Activity activity, String signature, MessageListener listener) {
        this.a = 1;
        this.f = activity;
        this.i = listener;
        AssinaturaView signatureView = new AssinaturaView(activity, null);
        signatureView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (220 * activity.getResources().getDisplayMetrics().density)));
        if (signature != null && signature.length() > 0) {
            signatureView.setImageBitmap(signature);
        }
        this.g = signatureView;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(signatureView);
        this.d = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.limpar, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Kind 3: edits a message template; placeholders lists the words the text may use. */
    public u2_2(Activity activity, String title, String text, String defaultText, String placeholders, int maxLength, TextCallback callback) {
        this.a = 3;
        this.e = activity;
        this.g = callback;
        this.i = defaultText;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        EditText input = new EditText(activity);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.setText(text);
        content.addView(input);
        TextView hint = new TextView(activity);
        hint.setText(placeholders);
        content.addView(hint);
        this.f = input;
        this.d = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(false)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.restaurar_padrao, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Kind 4: full-screen image viewer in the gallery layout. */
    public u2_2(Activity activity) {
        this.a = 4;
        this.f = activity;
        this.m = new HashSet();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.activity_dialog_galeria);
        this.d = dialog;
    }

    /** Shows the dialog of this role. The buttons are bound once the dialog exists. */
    public final void s() {
        switch (this.a) {
            case 0:
                showReceiptChoice();
                return;
            case 1: {
                AlertDialog dialog = (AlertDialog) this.d;
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SignatureDialogClickListener(this, 0));
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new SignatureDialogClickListener(this, 1));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new SignatureDialogClickListener(this, 2));
                return;
            }
            case 3: {
                AlertDialog dialog = (AlertDialog) this.d;
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new InputDialogClickListener(this, 0));
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new InputDialogClickListener(this, 1));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new InputDialogClickListener(this, 2));
                return;
            }
            default:
                ((Dialog) this.d).show();
        }
    }

    /**
     * Kind 0: the receipt asks how to deliver it (204 PDF, 205 Bluetooth printer, 207 shared PDF,
     * 208 shared text), starting on the last choice.
     */
    private void showReceiptChoice() {
        Activity activity = (Activity) this.d;
        settlements();
        HashMap radios = (HashMap) this.j;
        radios.clear();
        RadioGroup group = new RadioGroup(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        group.setPadding(padding, padding, padding, 0);
        int[] codes = {204, 205, 207, 208};
        String share = activity.getString(R.string.compartilhar);
        String[] labels = {"PDF", activity.getString(R.string.bluetooth), share + " (PDF)", share + " (texto)"};
        int last = Integer.parseInt(PdfShareUtils.getPreferenceWithDefault("#MRU_PRINT_RECIBO", String.valueOf(204)));
        for (int n = 0; n < codes.length; n++) {
            RadioButton radio = new RadioButton(activity);
            radio.setId(codes[n]);
            radio.setText(labels[n]);
            group.addView(radio);
            radios.put(codes[n], radio);
        }
        if (radios.containsKey(last)) {
            group.check(last);
        }
        this.k = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.imprimir_recibo))
                .setView(group)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler2(this, 16))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Kind 0: the settlements of the ids, each with its cashier and the title it pays, loaded once. */
    private List settlements() {
        if (this.e == null) {
            DatabaseHelper db = DatabaseHelper.getInstance((Activity) this.d);
            ArrayList list = new ArrayList();
            for (Object id : (List) this.c) {
                Settlement settlement = db.findTituloBaixa(((Number) id).longValue());
                if (settlement != null) {
                    settlement.cashier = db.getEmpresa(settlement.companyId);
                    settlement.titleRef = db.loadTitle(settlement.chargeId);
                    list.add(settlement);
                }
            }
            this.e = list;
        }
        return (List) this.e;
    }

    /** Kind 0: the receipt as text, the settlements grouped by cashier in first-seen order. */
    public final StringBuilder n() {
        LinkedHashMap map = new LinkedHashMap();
        for (Object item : settlements()) {
            Settlement settlement = (Settlement) item;
            if (!map.containsKey(settlement.cashier)) {
                map.put(settlement.cashier, new ArrayList());
            }
            ((ArrayList) map.get(settlement.cashier)).add(settlement);
        }
        ReceiptBuilder builder = new ReceiptBuilder(map, ((Activity) this.d).getString(R.string.imprimir_recibo), 1);
        builder.print();
        return builder.asFormattedCode();
    }

    /** Kind 0: writes the receipt PDF and opens it (204) or shares it (207). */
    public static void d(u2_2 host, int code) {
        Activity activity = (Activity) host.d;
        List settlements = host.settlements();
        if (settlements.isEmpty()) {
            return;
        }
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(activity);
            File pdf = File.createTempFile("recibo", ".pdf", PdfShareUtils.getSharedDir());
            FileOutputStream out = new FileOutputStream(pdf);
            try {
                new ReceiptGenerator().buildReceipt(activity, settlements, db).writeTo(out);
            } finally {
                out.close();
            }
            if (code == 204) {
                PdfShareUtils.viewPdf(pdf);
            } else {
                PdfShareUtils.shareFile(activity, pdf, activity.getString(R.string.imprimir_recibo));
            }
        } catch (IOException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // ---- document lots ----

    private static LotItem readLot(Cursor cursor) {
        LotItem lot = new LotItem();
        lot.lotId = cursor.getLong(cursor.getColumnIndex("iddoclote"));
        lot.docId = cursor.getLong(cursor.getColumnIndex("iddocto"));
        lot.docItemId = cursor.getLong(cursor.getColumnIndex("iddocitem"));
        lot.materialId = cursor.getLong(cursor.getColumnIndex("idmaterial"));
        lot.userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
        lot.lot = cursor.getString(cursor.getColumnIndex("lote"));
        String validity = cursor.getString(cursor.getColumnIndex("dt_validade"));
        if (validity != null && validity.length() > 0) {
            lot.validity.setDateTime(validity);
        }
        lot.quantity = cursor.getDouble(cursor.getColumnIndex("qtde"));
        lot.balance = cursor.getDouble(cursor.getColumnIndex("saldo"));
        return lot;
    }

    private static ArrayList readLots(SQLiteDatabase db, String where, String[] args) {
        ArrayList lots = new ArrayList();
        Cursor cursor = db.query("doctos_lotes", null, where, args, null, null, "dt_validade, lote");
        try {
            while (cursor.moveToNext()) {
                lots.add(readLot(cursor));
            }
        } finally {
            cursor.close();
        }
        return lots;
    }

    private static ArrayList readMovements(SQLiteDatabase db, String where, String[] args) {
        ArrayList movements = new ArrayList();
        Cursor cursor = db.query("doctos_lotes_movto", null, where, args, null, null, "iddoclotemov");
        try {
            while (cursor.moveToNext()) {
                LotMovement movement = new LotMovement();
                movement.movementId = cursor.getLong(cursor.getColumnIndex("iddoclotemov"));
                movement.lotId = cursor.getLong(cursor.getColumnIndex("iddoclote"));
                movement.docId = cursor.getLong(cursor.getColumnIndex("iddocto"));
                movement.docItemId = cursor.getLong(cursor.getColumnIndex("iddocitem"));
                movement.materialId = cursor.getLong(cursor.getColumnIndex("idmaterial"));
                movement.userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                movement.orderId = cursor.getLong(cursor.getColumnIndex("idpedido"));
                movement.orderItemId = cursor.getLong(cursor.getColumnIndex("idpeditem"));
                movement.quantity = cursor.getDouble(cursor.getColumnIndex("qtde"));
                movement.lot = cursor.getString(cursor.getColumnIndex("lote"));
                movements.add(movement);
            }
        } finally {
            cursor.close();
        }
        return movements;
    }

    /** The lot with this id, or null when there is none. */
    public static LotItem h(long lotId, SQLiteDatabase db) {
        if (db == null) {
            db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        }
        ArrayList lots = readLots(db, "iddoclote = ?", new String[]{String.valueOf(lotId)});
        return lots.isEmpty() ? null : (LotItem) lots.get(0);
    }

    /** The current user's lots of a product, the first to expire first. */
    public static ArrayList m(long materialId) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        return readLots(db, "idmaterial = ? and idusuario = ?",
                new String[]{String.valueOf(materialId), String.valueOf(CompanyProfile.current().userId)});
    }

    /** The lots entered with a document item. */
    public static ArrayList j(DatabaseHelper db, DocumentItem item) {
        return readLots(db.getReadableDatabase(), "iddocitem = ?", new String[]{String.valueOf(item.itemId)});
    }

    /** The sales movements of a lot. */
    public static ArrayList k(LotItem lot) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        return readMovements(db, "iddoclote = ?", new String[]{String.valueOf(lot.lotId)});
    }

    /** The lot movements of an order item. */
    public static ArrayList l(SQLiteDatabase db, OrderItem2 item) {
        return readMovements(db, "idpeditem = ?", new String[]{String.valueOf(item.itemId)});
    }

    /** The quantity of a lot that sales have already taken. */
    public static double p(long lotId) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery("select sum(qtde) from doctos_lotes_movto where iddoclote = ?",
                new String[]{String.valueOf(lotId)});
        try {
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0.0d;
        } finally {
            cursor.close();
        }
    }

    /** Inserts a new lot (id 0) or updates a stored one. */
    public static void b(DatabaseHelper db, LotItem lot) {
        ContentValues values = new ContentValues();
        values.put("iddocto", lot.docId);
        values.put("iddocitem", lot.docItemId);
        values.put("idmaterial", lot.materialId);
        values.put("idusuario", lot.userId);
        values.put("lote", lot.lot);
        values.put("dt_validade", lot.validity.formatPattern("yyyy-MM-dd"));
        values.put("qtde", lot.quantity);
        values.put("saldo", lot.balance);
        SQLiteDatabase database = db.getWritableDatabase();
        if (lot.lotId == 0L) {
            lot.lotId = database.insert("doctos_lotes", null, values);
        } else {
            database.update("doctos_lotes", values, "iddoclote = ?", new String[]{String.valueOf(lot.lotId)});
        }
    }

    /** Inserts a new lot movement (id 0) or updates a stored one. */
    public static void c(DatabaseHelper db, LotMovement movement) {
        ContentValues values = new ContentValues();
        values.put("iddoclote", movement.lotId);
        values.put("iddocto", movement.docId);
        values.put("iddocitem", movement.docItemId);
        values.put("idmaterial", movement.materialId);
        values.put("idusuario", movement.userId);
        values.put("idpedido", movement.orderId);
        values.put("idpeditem", movement.orderItemId);
        values.put("qtde", movement.quantity);
        values.put("lote", movement.lot);
        SQLiteDatabase database = db.getWritableDatabase();
        if (movement.movementId == 0L) {
            movement.movementId = database.insert("doctos_lotes_movto", null, values);
        } else {
            database.update("doctos_lotes_movto", values, "iddoclotemov = ?", new String[]{String.valueOf(movement.movementId)});
        }
    }

    /** Sets the balance of the movement's lot to its quantity less what sales have taken. */
    public static void e(LotMovement movement) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        db.execSQL("update doctos_lotes set saldo = qtde - ifnull((select sum(m.qtde) from doctos_lotes_movto m"
                + " where m.iddoclote = doctos_lotes.iddoclote), 0) where iddoclote = ?", new Object[]{movement.lotId});
    }

    /** Removes the stored movements and gives their quantities back to their lots. */
    public static void f(List movements) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        for (Object item : movements) {
            LotMovement movement = (LotMovement) item;
            db.delete("doctos_lotes_movto", "iddoclotemov = ?", new String[]{String.valueOf(movement.movementId)});
            e(movement);
        }
    }

    /** Saves the lots of every item of a saved document, tied to the item and the document. */
    public static void q(SalesDocument docto) {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        for (Object next : docto.items) {
            DocumentItem item = (DocumentItem) next;
            if (item.batches == null) {
                continue;
            }
            for (Object batch : item.batches) {
                LotItem lot = (LotItem) batch;
                lot.docId = docto.docId;
                lot.docItemId = item.itemId;
                lot.materialId = item.materialId;
                b(db, lot);
            }
        }
    }
}
