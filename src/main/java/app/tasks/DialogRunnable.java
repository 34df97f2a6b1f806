package app.tasks;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.db.Brand;
import app.db.DatabaseHelper;
import app.ui.SearchFilter;
import app.ui3.ProductSearchDialog;

import com.lannotro.vendas.R;

import java.util.ArrayList;

/**
 * Kind 21: the brand filter of the order's product search dialog. Off the UI thread it reads the
 * order user's brands; back on the UI thread it lists them in the dialog's radio group, "all"
 * first. The checked brand becomes the group's tag, which SelectionListener reads into the
 * search, and the search runs again.
 */
public final class DialogRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public ArrayList<Brand> brands;

    public DialogRunnable(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        final ProductSearchDialog searchDialog = (ProductSearchDialog) owner;
        final Activity activity = searchDialog.activity;
        if (brands == null) {
            DialogRunnable show = new DialogRunnable(kind, owner, payload);
            show.brands = DatabaseHelper.getInstance(activity).listBrands(searchDialog.order.userId, false);
            activity.runOnUiThread(show);
            return;
        }
        RadioGroup group = searchDialog.radioGroup;
        group.removeAllViews();
        RadioButton all = new RadioButton(activity);
        all.setText(R.string.todas);
        group.addView(all);
        all.setChecked(true);
        for (Brand brand : brands) {
            RadioButton button = new RadioButton(activity);
            button.setText(brand.brandName);
            button.setTag(brand);
            group.addView(button);
        }
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            RadioButton checked = radioGroup.findViewById(checkedId);
            radioGroup.setTag(checked != null ? checked.getTag() : null);
            new SearchFilter(searchDialog.adapter, 23).filter(searchDialog.searchText != null ? searchDialog.searchText : "");
        });
    }
}
