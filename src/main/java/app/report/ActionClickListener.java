/*
 * Handles a click by branching on kind, with the context, button and payload slots cast to
 * whatever that branch expects. The same slot can therefore hold an Activity in one case and a
 * list, a string or a DatabaseHelper in another. Kinds 0 and 1 open a selection dialog, kind 2
 * shows either a BoletoGenerator or a subcategory screen, kind 3 adds a key to a JSON list, and
 * kind 4 checks a payment-date choice. Kinds 5 to 9 each save every row of a dialog's adapter,
 * notify an optional CancelCallback and dismiss the dialog. Any other kind works out a quantity
 * for a PricingEngine callback.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.android.billingclient.api.p_2;
import com.bumptech.glide.ScreenHolder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;
import com.lannotro.vendas.finan.FinanView4CatFinanceirasGrafico;
import com.lannotro.vendas.finan.FinanViewBase;

import androidx.appcompat.app.ScreenListAdapter;

import app.adapter.CancelCallback;
import app.adapter.ValueCallback2;
import app.dialog.ListSelectDialog;
import app.db.Category;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.DocumentType;
import app.db.EventKind;
import app.db.EventReason;
import app.db.EventStatus;
import app.db.ItemCounter;
import app.db.OrderItem2;
import app.db.SaleDraft;
import app.sales.callback.MultiPurposeHolder;
import app.search.PricingEngine;
import app.tips.AppHelper;
import app.ui.CadastroRowAdapter;
import app.ui.EventRepository;
import app.ui.GenericItemAdapter;
import app.ui2.PdfShareUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Any value outside 0 to 9 falls to the default pricing branch,
     * so the kind must match the types placed in the other three slots.
     */
    public final int kind;
    /**
     * Despite the name, this slot is cast per kind: Activity for kinds 0, 1, 4, 5, 6 and 8, List
     * for 2, String for 3, DatabaseHelper for 7 and 9, and SaleDraft for the default.
     */
    public final Object context;
    /**
     * Also cast per kind: Category in kind 2, FrameLayout in 3, MultiPurposeHolder in 4,
     * CancelCallback in 5 to 9 and OrderItem2 in the default. Null is accepted only where a branch
     * checks for it, which kinds 2 and 3 do not.
     */
    public final Object button;
    /**
     * Carries the object the branch works on, such as the Conta, the chart, a dialog holder or the
     * PricingEngine.
     */
    public final Object payload;

    /**
     * The Activity goes into context and the Button into button. Only kinds 0 and 1 leave the
     * button slot unread.
     */
    public ActionClickListener(Activity activity, Button button, Object payload, int kind) {
        this.kind = kind;
        this.context = activity;
        this.button = button;
        this.payload = payload;
    }

    @Override
    public final void onClick(View it) {
        switch (this.kind) {
            // kind 0 chooses an account type with the current type preselected. MultiListener code
            // 18 receives the choice.
            case 0: {
                Activity activity = (Activity) context;
                Conta account = (Conta)payload;
                ListSelectDialog dialog = new ListSelectDialog(activity);
                dialog.title = activity.getString(R.string.selecionar);
                dialog.setListener(new MultiListener( this, 18));
                dialog.selectedValue = account.cor;
                dialog.type = 5;
                dialog.show();
                break;
            }
            // Works like kind 0, but preselects the ItemCounter's countA and sends the choice to
            // CallbackAction code 5.
            case 1: {
                Activity activity1 = (Activity) context;
                ItemCounter itemCounter = (ItemCounter)payload;
                ListSelectDialog dialogy = new ListSelectDialog(activity1);
                dialogy.title = activity1.getString(R.string.selecionar);
                dialogy.setListener(new CallbackAction( this, 5));
                dialogy.selectedValue = itemCounter.countA;
                dialogy.type = 5;
                dialogy.show();
                break;
            }
            case 2: {
                FinanView4CatFinanceirasGrafico chart = (FinanView4CatFinanceirasGrafico)payload;
                // When isBlurSupported() is true, only the BoletoGenerator dialog is shown and no
                // screen is started.
                if (FinanViewBase.isBlurSupported()) {
                    Activity activity1 = (Activity)chart.getContext();
                    new BoletoGenerator(activity1).show();
                } else {
                    Context context = chart.getContext();
                    // The Intent is built with the application context, while startActivity still
                    // goes through the chart's own context.
                    Context chartContext = context.getApplicationContext();
                    Intent intent = new Intent(chartContext, HomeLancSubCategoriasActivity.class);
                    // In this branch context holds a list of ids, which joinIds turns into the
                    // COMMA_TEXT extra.
                    intent.putExtra("COMMA_TEXT", PdfShareUtils.joinIds((List) this.context));
                    intent.putExtra("idcatfinan", ((Category) button).idCategory);
                    intent.putExtra("ds_cat", ((Category) button).categoryName);
                    intent.putExtra("grupo", chart.homeHandler.getGroups().currentGroup);
                    intent.putExtra("navmode", chart.titleProvider.getPeriod().mode);
                    // The period's current time is sent as epoch milliseconds under timeinmillis,
                    // next to its navigation mode.
                    intent.putExtra("timeinmillis", chart.titleProvider.getPeriod().current.getTimeInMillis());
                    chart.getContext().startActivity(intent);
                }
                break;
            }
            case 3: {
                String key = (String)context;

                Context applicationContext = VMApp.currentApp.getApplicationContext();

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                String key2 = "json_clippy";
                String defValue = "";
                String jsonString = sharedPref.getString(key2, defValue);
                // An empty stored value is replaced by an object with an empty chaves array, so
                // the first key gives a one-element array.
                if (jsonString.isEmpty()) {
                    jsonString = "{\"chaves\":[]}";
                }
                // Any JSON failure is swallowed, and the frame in button is hidden either way.
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String indices = "chaves";
                    JSONArray jsonArray = jsonObject.getJSONArray(indices);
                    JSONObject keyObj = new JSONObject();
                    keyObj.put("chave", key);
                    // Each click appends a new object, so clicking twice with the same key stores
                    // it twice; nothing checks for duplicates.
                    jsonArray.put(keyObj);
                    jsonObject.put(indices, jsonArray);
                    key2 = "json_clippy";
                    // The whole updated JSON text goes to runInBackground under the same
                    // json_clippy key.
                    PdfShareUtils.runInBackground(key2, jsonObject.toString());
                } catch (Exception localException1) {
                }
                ((FrameLayout) button).setVisibility(View.GONE);
                break;
            }
            case 4: {
                AppHelper helper2 = (AppHelper)payload;
                // All three radio buttons unchecked means no choice was made. That case is
                // reported with the invalid-payment-date message.
                if (!((RadioButton) helper2.data).isChecked() && !((RadioButton) helper2.items).isChecked() && !((RadioButton) helper2.extra).isChecked()) {
                    Activity activity3 = (Activity)context;
                    Application app = VMApp.currentApp;
                    PdfShareUtils.showMessage(activity3, app.getString(R.string.data_do_pagamento_invalida));
                } else if (((RadioButton) helper2.extra).isChecked() && ((DateDisplayPicker) helper2.view).date == null)  {
                    Activity activity3 = (Activity)context;
                    Application app = VMApp.currentApp;
                    PdfShareUtils.showMessage(activity3, app.getString(R.string.data_do_pagamento_invalida));
                } else {
                    MultiPurposeHolder holder = (MultiPurposeHolder)button;
                    if (holder != null) {
                        // The choice is sent as 0 for data, 1 for items and 2 otherwise, together
                        // with the picker's date. For example, items checked alone gives 1.
                        holder.onDateSelected(((RadioButton) helper2.data).isChecked() ? 0 : (((RadioButton) helper2.items).isChecked() ? 1 : 2), ((DateDisplayPicker) helper2.view).date);
                    }
                    // The dialog is dismissed only after a valid choice, so an invalid one leaves
                    // it open for another try.
                    AlertDialog dialog3 = (AlertDialog)helper2.context;
                    dialog3.dismiss();

                }
                break;
            }
            case 5: {
                ScreenHolder holder = (ScreenHolder)payload;
                EventRepository repository = new EventRepository((Activity)context);
                // The count is checked before the do-while, so an empty adapter saves nothing. The
                // count is re-read on each pass: with two rows, reasons 0 and 1 are saved, then 2
                // is not below 2 and the loop stops.
                if (((ScreenListAdapter)holder.f).getCount() > 0) {
                    int i = 0;
                    do {
                        Object adapter = holder.f;
                        Object listAdapterWrapper = ((ScreenListAdapter) adapter).getItem(i);
                        EventReason motiv = (EventReason)listAdapterWrapper;
                        repository.saveReason(motiv);
                        i ++;
                    } while (((ScreenListAdapter)holder.f).getCount() > i);

                }
                // The callback runs after every row is saved and before the dialog closes. A null
                // button skips it.
                CancelCallback status = (CancelCallback)button;
                if (status != null) {
                    status.onCancel();
                }
                ((Dialog) holder.d).dismiss();
                return;
            }
            case 6: {
                Dispatcher selectDialog2 = (Dispatcher)payload;
                Dispatcher dialog2 = selectDialog2;
                EventRepository repository2 = new EventRepository((Activity)context);
                // Uses the same save-all pattern as kind 5, but each row is an EventStatus saved
                // with saveStatus. The while(true) breaks once the incremented index reaches the
                // count.
                if (((ScreenListAdapter)dialog2.target).getCount() > 0) {
                    int g = 0;
                    while (true) {
                        Object adapter = dialog2.target;
                        Object item2 = ((ScreenListAdapter) adapter).getItem(g);
                        EventStatus status2 = (EventStatus)item2;
                        repository2.saveStatus(status2);
                        if (((ScreenListAdapter)dialog2.target).getCount() <= (g = g + 1))  {
                            break;
                        }
                    }
                }
                Object cancelTarget = button;
                CancelCallback status3 = (CancelCallback)cancelTarget;
                if (status3 != null) {
                    status3.onCancel();
                }
                ((Dialog) selectDialog2.payload).dismiss();
                return;
            }
            case 7: {
                // Here context is the DatabaseHelper itself, not an Activity.
                DatabaseHelper db3 = (DatabaseHelper)context;
                Object pay = payload;
                ScreenHolder imageHolder = (ScreenHolder)pay;

                if (((CadastroRowAdapter)imageHolder.f).getCount() > 0) {
                    int index = 0;
                    while (true) {
                        Object adapter = imageHolder.f;
                        Object item = ((CadastroRowAdapter) adapter).getItem(index);
                        DocumentType tipoDoc = (DocumentType)item;
                        // Only this branch skips null rows, so a null DocumentType is passed over
                        // rather than inserted.
                        if (tipoDoc != null) {
                            db3.insertTipoDoc(tipoDoc);
                        }
                        if (((CadastroRowAdapter) imageHolder.f).getCount() <= (index = index + 1)) {
                            break;
                        }
                    }
                }
                Object cancelTarget = button;
                CancelCallback cancelCallback2 = (CancelCallback)cancelTarget;
                if (cancelCallback2 != null) {
                    cancelCallback2.onCancel();
                }
                ((Dialog) imageHolder.d).dismiss();
                return;
            }
            case 8: {
                EventRepository repositoey3 = new EventRepository((Activity)context);
                BoletoGenerator categoryDialog = (BoletoGenerator)payload;
                BoletoGenerator categoryDialog2 = categoryDialog;
                // Rows from the BoletoGenerator's adapter are EventKind values saved with
                // saveType. The dialog field of the same object is dismissed afterwards.
                if ((((GenericItemAdapter)categoryDialog2.adapter).getCount()) > 0) {
                    int index = 0;
                    while (true) {
                        Object adapter = categoryDialog2.adapter;
                        Object item3 = ((GenericItemAdapter) adapter).getItem(index);
                        EventKind eventType = (EventKind)item3;
                        repositoey3.saveType(eventType);
                        Object currentAdapter = categoryDialog2.adapter;
                        if (((GenericItemAdapter) currentAdapter).getCount() <= ((index = index + 1))) {
                            break;
                        }
                    }
                }
                Object cancelTarget = button;
                CancelCallback cancelCallback3 = (CancelCallback)cancelTarget;
                if (cancelCallback3 != null) {
                    cancelCallback3.onCancel();
                }
                ((Dialog) categoryDialog2.dialog).dismiss();
                return;
            }
            case 9: {
                Object cancelpayload = context;
                p_2 listHolder = (p_2)payload;
                if (((ScreenListAdapter)listHolder.f).getCount() > 0) {
                    int index = 0;
                    while (true) {
                        Object all = listHolder.f;
                        Object item = ((ScreenListAdapter) all).getItem(index);
                        Company company = (Company)item;
                        DatabaseHelper db = (DatabaseHelper)cancelpayload;
                        // A writable database and fresh ContentValues are taken on each pass, so
                        // each company is written on its own.
                        SQLiteDatabase database = db.getWritableDatabase();
                        ContentValues vals = new ContentValues();
                        vals.put("nome", company.name);
                        String tipo = "tipo_emp_tra";

                        // Every saved company gets tipo_emp_tra set to S alongside its name.
                        vals.put(tipo, "S");
                        long id = company.idEmpresa;
                        // An id of 0 marks a new company. It takes the next empresas sequence
                        // value, which is written back to the object before the insert, so saving
                        // the same object again updates the row instead.
                        if (id == 0L) {
                            company.idEmpresa = db.nextSequence("empresas",true);
                            vals.put("idempresa", company.idEmpresa);
                            database.insert("empresas", null, vals);
                        } else {
                            String table = "empresas";
                            String whereClause = "idempresa=?";
                            String id2 = String.valueOf(id);
                            String[] whereArgs = new String[1];
                            whereArgs[0] = id2;
                            // Existing rows are matched by idempresa, and only nome and
                            // tipo_emp_tra are rewritten.
                            database.update(table, vals, whereClause, whereArgs);
                        }
                        index = index + 1;
                        if (((ScreenListAdapter)listHolder.f).getCount() <= index) {
                            break;
                        }
                    }
                }
                CancelCallback cancelCallback = (CancelCallback)button;
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                Dialog dialog4 = (Dialog) listHolder.d;
                dialog4.dismiss();
                return;
            }
            default: {
                // In this branch context holds the SaleDraft, payload the PricingEngine and button
                // an optional OrderItem2.
                SaleDraft saleDraft = (SaleDraft)context;
                double quantity = 1.0;
                double fallback = 0.0;
                // Quantity stays 1.0 unless the draft's customer has a positive quantity and there
                // is either no order item or the item's quantity is 0.0. With customer quantity 3
                // and item quantity 0 the result is 3; with item quantity 2 it stays 1.0.
                if ((saleDraft.customer != null ? saleDraft.customer.quantity : fallback) > 0) {
                   OrderItem2 orderItem2 = (OrderItem2) button;
                    if (orderItem2 == null) {
                        if (saleDraft.customer != null) {
                            quantity = saleDraft.customer.quantity;
                        }

                    } else{
                        double orderQuantity = orderItem2.quantity;
                        if (orderQuantity == 0.0) {
                            if (saleDraft.customer != null) {
                                quantity = saleDraft.customer.quantity;
                            }
                        }
                    }
                }

                ValueCallback2 valueCallback2 = ((PricingEngine) payload).valueCallback;
                int mode = 1;
                valueCallback2.onValue(quantity, mode, saleDraft);
            }
        }
        return;
    }

    /**
     * Generic constructor for kinds whose slots hold non-UI objects. Its argument order (payload,
     * kind, context, button) differs from the other constructor.
     */
    public ActionClickListener(Object payload, int kind, Object context, Object button) {
        this.kind = kind;
        this.payload = payload;
        this.context = context;
        this.button = button;
    }
}
