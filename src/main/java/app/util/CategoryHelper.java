package app.util;

import android.app.Activity;

import app.db.Category2;
import app.home.HomeMenu;
import app.ui2.Constants;
import app.ui2.ItemsCallback;

import java.util.ArrayList;

/** The product category picker of a sales goal and the text forms of the categories picked. */
public final class CategoryHelper {

    private CategoryHelper() {
    }

    /** The categories' descriptions, joined with ", ". */
    public static String joinNames(ArrayList<Category2> categories) {
        StringBuilder text = new StringBuilder();
        for (Category2 category : categories) {
            if (text.length() > 0) text.append(", ");
            text.append(category.description);
        }
        return text.toString();
    }

    /** The categories' ids, joined as AppUtils.parseLongList reads them back. */
    public static String joinIds(ArrayList<Category2> categories) {
        StringBuilder text = new StringBuilder();
        for (Category2 category : categories) {
            if (text.length() > 0) text.append(Constants.LIST_SEPARATOR);
            text.append(category.categoryId);
        }
        return text.toString();
    }

    /** The category picker of a goal: OK hands the checked Category2 rows to the callback. */
    public static final class CategoryDialog {
        public final Activity activity;
        public final CategorySelectionCallback callback;
        public ArrayList<Long> selectedIds = new ArrayList<>();

        public CategoryDialog(Activity activity, CategorySelectionCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        /** Opens the program's picker (HomeMenu kind 13) with the selected ids checked. */
        public void show() {
            HomeMenu picker = new HomeMenu(activity, (ItemsCallback) callback::onSelected);
            ((ArrayList) picker.items).addAll(selectedIds);
            picker.showMultiChoiceDialog();
        }
    }
}
