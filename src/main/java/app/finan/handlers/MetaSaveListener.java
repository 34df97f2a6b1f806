/*
 * Validates the goal dialog's inputs, resolves an optional brand or category filter to ids, and
 * saves the goal. The values read from the dialog are copied into the meta object before any check
 * runs, so a rejected save still leaves the new title, dates and goal on it. Each failed check
 * shows a message and returns with the dialog still open. Only a full save calls the callback with
 * null and dismisses the dialog.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.ArrayList;

import app.adapter.ValueCallback;
import app.db.Category2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product;
import app.db.SalesSummary;
import app.util.ConditionList;
import app.ui2.PdfShareUtils;
import app.util.SqlBuilder;

public final class MetaSaveListener implements View.OnClickListener {
    public final ValueCallback callback;
    public final Activity activity;
    public final DateDisplayPicker endPicker;
    public final AlertDialog dialog;
    public final RadioButton noFilterRadio;
    public final RadioButton brandRadio;
    public final EditText brandInput;
    public final EditText categoryInput;
    public final SalesSummary meta;
    public final EditText nameInput;
    public final DateDisplayPicker startPicker;
    public final EditText valueInput;

    public MetaSaveListener(SalesSummary meta,
                            EditText nameInput,
                            DateDisplayPicker startPicker,
                            DateDisplayPicker endPicker,
                            EditText valueInput,
                            Activity activity,
                            RadioButton noFilterRadio,
                            RadioButton brandRadio,
                            EditText brandInput,
                            EditText categoryInput,
                            ValueCallback callback,
                            AlertDialog dialog) {
        this.meta = meta;
        this.nameInput = nameInput;
        this.startPicker = startPicker;
        this.endPicker = endPicker;
        this.valueInput = valueInput;
        this.activity = activity;
        this.noFilterRadio = noFilterRadio;
        this.brandRadio = brandRadio;
        this.brandInput = brandInput;
        this.categoryInput = categoryInput;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SalesSummary gr = meta;
        gr.title = ConditionList.textOf(nameInput);
        gr.startDate.setValue(startPicker.date.getTime());
        gr.endDate.setValue(endPicker.date.getTime());
        gr.goal = SqlBuilder.parseDouble(valueInput);
        // Zero and negative amounts are rejected first; the next branch catches an infinite parse
        // result, since only positive infinity compares greater than Double.MAX_VALUE.
        if (gr.goal <= 0) {
            PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.valor_da_meta_invalido));
        } else if (gr.goal > Double.MAX_VALUE) {
            Toast.makeText(activity, activity.getString(R.string.o_valor_e_invalido), Toast.LENGTH_LONG).show();
        } else if (gr.title.length() > 30) {
            Toast.makeText(activity, activity.getString(R.string.nome_invalido), Toast.LENGTH_LONG).show();
        } else {
            // Filter codes are 0 for no filter, 1 for brand and 2 for category; if neither of the
            // first two radios is checked, category is assumed.
            int filter = 0;
            if (noFilterRadio.isChecked()) {
                filter = 0;
            } else if (brandRadio.isChecked()) {
                filter = 1;
            } else {
                filter = 2;
            }
            // With no filter the reference is empty; otherwise it is the raw text of the brand
            // field or the category field.
            String reference = noFilterRadio.isChecked() ? "" : ((brandRadio.isChecked()) ? brandInput : categoryInput).getText().toString();
            // Text made only of whitespace counts as empty, so a chosen filter with no usable
            // names stops here with a category or brand message.
            if (filter != 0 && reference.trim().length() == 0) {
                Toast.makeText(activity, activity.getString(filter == 2 ? R.string.categoria_invalida : R.string.marca_invalida), Toast.LENGTH_LONG).show();
            } else {
                // resolve the comma separated names into their ids
                DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                ArrayList<Long> ids = new ArrayList<>();
                if (filter == 1) {
                    // Brand names go to the lookup untrimmed, so for "A, B" the second lookup gets
                    // " B"; a returned id of 0 is skipped, so names that match nothing drop out
                    // without a message.
                    for (String name : reference.split(",")) {
                        long id = db.getBrandIdByName(name);
                        if (id != 0L) {
                            ids.add(Long.valueOf(id));
                        }
                    }
                }
                if (filter == 2) {
                    for (String name : reference.split(",")) {
                        // Category names are trimmed before the lookup, so "A, B" searches for "A"
                        // and "B"; names with no match are dropped.
                        Category2 category = Category2.findByField(CompanyProfile.current(), "ds_cat", name.trim());
                        if (category != null) {
                            ids.add(Long.valueOf(category.categoryId));
                        }
                    }
                }
                if (filter == 3) {
                    for (String name : reference.split(",")) {
                        Product product = db.getProductByName(name);
                        if (product != null) {
                            ids.add(Long.valueOf(product.productId));
                        }
                    }
                }
                gr.filterType = String.valueOf(filter);
                if (filter == 0) {
                    gr.filterValue = "";
                    gr.filterIds = "";
                } else {
                    // filterValue keeps the text exactly as typed, including names that matched
                    // nothing, while filterIds holds only the ids that were resolved.
                    gr.filterValue = reference;
                    gr.filterIds = PdfShareUtils.joinIds(ids);
                }
                DatabaseHelper.getInstance(activity).saveSalesGoal(gr);
                if (callback != null)
                    callback.onValue(null);
                dialog.dismiss();
            }
        }
    }
}
