package app.util;

import android.app.Activity;

import app.db.Brand;
import app.home.HomeMenu;
import app.ui2.Constants;
import app.ui2.ItemsReadyListener;

import java.util.ArrayList;

/** The brand picker of a sales goal and the text forms of the brands picked. */
public final class BrandUtils {

    private BrandUtils() {
    }

    /** The brands' names, joined with ", ". */
    public static String namesToString(ArrayList<Brand> brands) {
        StringBuilder text = new StringBuilder();
        for (Brand brand : brands) {
            if (text.length() > 0) text.append(", ");
            text.append(brand.brandName);
        }
        return text.toString();
    }

    /** The brands' ids, joined as AppUtils.parseLongList reads them back. */
    public static String idsToString(ArrayList<Brand> brands) {
        StringBuilder text = new StringBuilder();
        for (Brand brand : brands) {
            if (text.length() > 0) text.append(Constants.LIST_SEPARATOR);
            text.append(brand.idBrand);
        }
        return text.toString();
    }

    /** The brand picker of a goal: OK hands the checked Brand rows to the callback. */
    public static final class BrandDialog {
        public final Activity activity;
        public final ResultCallback callback;
        public ArrayList<Long> selectedIds = new ArrayList<>();

        public BrandDialog(Activity activity, ResultCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        /** Opens the program's picker (HomeMenu kind 16) with the selected ids checked. */
        public void show() {
            HomeMenu picker = new HomeMenu(activity, (ItemsReadyListener) callback::onSelected);
            ((ArrayList) picker.items).addAll(selectedIds);
            picker.showMultiChoiceDialog();
        }
    }
}
