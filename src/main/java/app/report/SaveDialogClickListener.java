/*
 * Click handler for save and search dialogs. One set of Object fields holds different things per
 * action, depending on which of three constructors ran. Action 0 writes an ItemCounter to the
 * perfis_finan table. Action 1 saves a PriceGrade plus its non-blank item rows in grades_itens.
 * Action 2 starts a BackgroundJob search for a MapsActivity and shows a dialog. Each branch casts
 * the fields back to the types its constructor stored, so the action code and the field contents
 * must stay matched.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

import app.adapter.CancelCallback;
import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.db.ItemCounter;
import app.db.PriceGrade;
import app.db.SequenceEntry;
import app.sales.callback.MultiPurposeHolder;
import app.ui.GradeMetaAdapter;
import app.ui2.BackgroundJob;
import app.ui2.PdfShareUtils;

public final class SaveDialogClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Typed Object so each constructor can store its own kinds; the constructors show what each
     * field holds for each action.
     */
    public final Object callback;
    public final Object input;
    public final Object item;
    public final KeyEvent.Callback host;
    public final Object dialog;

    /**
     * Action 1: the holder goes in dialog, the grade in item, the database helper in input, the
     * activity in host and the cancel callback in callback.
     */
    public SaveDialogClickListener(MultiPurposeHolder holder, PriceGrade grade, DatabaseHelper databaseHelper, Activity activity, CancelCallback cancelCallback) {
        this.action = 1;
        this.dialog = holder;
        this.item = grade;
        this.input = databaseHelper;
        this.host = activity;
        this.callback = cancelCallback;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    // The label takes the raw text without trimming, so only an empty field is
                    // rejected; a name made only of spaces passes.
                    String text = ((EditText) this.input).getText().toString();
                    ItemCounter itemCounter = (ItemCounter) this.item;
                    itemCounter.label = text;
                    int length = itemCounter.label.length();
                    Activity activity = (Activity) this.host;
                    if (length == 0) {
                        // On an empty name only a message is shown and the dialog stays open.
                        PdfShareUtils.showMessage(activity, VMApp.instance.getString(R.string.nome_invalido));
                    } else {
                        DatabaseHelper instance = DatabaseHelper.getInstance(activity);
                        SQLiteDatabase writableDatabase = instance.getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("nome", itemCounter.label);
                        contentValues.put("fixo", itemCounter.description);
                        contentValues.put("cor", Integer.valueOf(itemCounter.countA));
                        contentValues.put("ordem", Integer.valueOf(itemCounter.countB));
                        long id = itemCounter.id;
                        // An id of 0 marks a new row: a fresh id from nextSequence("perfis_finan",
                        // true) is written to the object and to idperfinan before the insert. Any
                        // other id updates the existing row.
                        if (id == 0L) {
                            itemCounter.id = instance.nextSequence("perfis_finan", true);
                            contentValues.put("idperfinan", Long.valueOf(itemCounter.id));
                            writableDatabase.insert("perfis_finan", null, contentValues);
                        } else {
                            writableDatabase.update("perfis_finan", contentValues, "idperfinan=?", new String[]{String.valueOf(id)});
                        }
                        // The callback is optional; when present it receives null, and then the
                        // dialog is dismissed.
                        ValueCallback valueCallback = (ValueCallback) this.callback;
                        if (valueCallback != null) {
                            valueCallback.onValue((Object) null);
                        }
                        ((AlertDialog) this.dialog).dismiss();
                    }
                    return;
                }
            case 1:
                {
                    MultiPurposeHolder multiPurposeHolder = (MultiPurposeHolder) this.dialog;
                    // Action 1 reaches its widgets through the holder: quaternary is the name
                    // EditText, secondary the GradeMetaAdapter, and primary the dialog dismissed
                    // at the end.
                    String text = ((EditText) multiPurposeHolder.quaternary).getText().toString();
                    PriceGrade priceGrade = (PriceGrade) this.item;
                    priceGrade.name = text;
                    DatabaseHelper databaseHelper = (DatabaseHelper) this.input;
                    // The grade is saved once before the loop, whose items take priceGrade.id as
                    // idgrade, and again after itemsInfo and any default name are set.
                    databaseHelper.saveGrade(priceGrade);
                    ArrayList arrayList = new ArrayList<>();
                    for (int i = 0; i < ((GradeMetaAdapter) multiPurposeHolder.secondary).getCount(); i++) {
                        SequenceEntry item = (SequenceEntry) ((GradeMetaAdapter) multiPurposeHolder.secondary).getItem(i);
                        // Null entries and labels that are blank after trim are skipped, so they
                        // are neither written nor listed in itemsInfo.
                        if (item != null && item.label.trim().length() != 0) {
                            item.number = priceGrade.id;
                            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("idgrade", Long.valueOf(item.number));
                            contentValues.put("idgradeitem", Long.valueOf(item.counter));
                            contentValues.put("ds_item", item.label);
                            long id = item.counter;
                            // Same id-0 rule as action 0: a new item gets an id from the
                            // grades_itens sequence, stored in counter and idgradeitem before the
                            // insert.
                            if (id == 0L) {
                                item.counter = databaseHelper.nextSequence("grades_itens", true);
                                contentValues.put("idgradeitem", Long.valueOf(item.counter));
                                writableDatabase.insert("grades_itens", null, contentValues);
                            } else {
                                writableDatabase.update("grades_itens", contentValues, "idgradeitem=?", new String[]{String.valueOf(id)});
                            }
                            arrayList.add(item.label);
                        }
                    }
                    // Joins the kept labels with ", " and cuts the result to 255 with truncate;
                    // labels P, M and G give "P, M, G".
                    priceGrade.itemsInfo = PdfShareUtils.truncate(255, TextUtils.join(", ", arrayList));
                    // A blank name falls back to the grade string followed by the id; id 7 gives
                    // that string with 7 appended.
                    if (priceGrade.name.trim().length() == 0) {
                        priceGrade.name = ((Activity) this.host).getString(R.string.grade) + priceGrade.id;
                    }
                    databaseHelper.saveGrade(priceGrade);
                    CancelCallback cancelCallback = (CancelCallback) this.callback;
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                    ((Dialog) multiPurposeHolder.primary).dismiss();
                    return;
                }
            default:
                {
                    String text = ((EditText) this.input).getText().toString();
                    MapsActivity mapsActivity = (MapsActivity) this.callback;
                    View resultView = (View) this.item;
                    ListView listView = (ListView) this.host;
                    // The typed text starts a BackgroundJob that gets the MapsActivity twice plus
                    // the result view and list; the dialog is shown at once, without waiting for
                    // the job.
                    new BackgroundJob(mapsActivity, mapsActivity, text, resultView, listView).execute(new Long[0]);
                    ((AlertDialog) this.dialog).show();
                    return;
                }
        }
    }

    /**
     * Action 0: the item to save, its name field, the activity, an optional value callback and the
     * dialog to dismiss.
     */
    public SaveDialogClickListener(ItemCounter itemCounter, EditText editText, Activity activity, ValueCallback valueCallback, AlertDialog alertDialog) {
        this.action = 0;
        this.item = itemCounter;
        this.input = editText;
        this.host = activity;
        this.callback = valueCallback;
        this.dialog = alertDialog;
    }

    /**
     * Action 2: the MapsActivity is kept in callback and the ListView in host, which the default
     * branch casts back.
     */
    public SaveDialogClickListener(MapsActivity mapsActivity, EditText editText, View resultView, ListView listView, AlertDialog alertDialog) {
        this.action = 2;
        this.callback = mapsActivity;
        this.input = editText;
        this.item = resultView;
        this.host = listView;
        this.dialog = alertDialog;
    }
}
