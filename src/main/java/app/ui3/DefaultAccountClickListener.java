/*
 * Handles the two buttons of a dialog owned by an AppHelper. Kind 0 makes sure the adapter's list
 * holds a top-level income category and a top-level expense category, adding any that is missing,
 * links the list, saves every category, notifies report listeners with code 9, calls the optional
 * cancel callback and closes the dialog. Any other kind only closes the dialog.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.adapter.CancelCallback;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.ReportConfig;
import app.tips.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class DefaultAccountClickListener implements View.OnClickListener {
    public final int kind;
    public final AppHelper owner;

    public DefaultAccountClickListener(AppHelper helper, int index) {
        this.kind = index;
        this.owner = helper;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AppHelper helper = owner;
                DatabaseHelper db = DatabaseHelper.getInstance((Activity) helper.view);
                // Missing root categories are appended to this list, which is the one later linked
                // and saved.
                ArrayList list = helper.getAdapterItems();
                String[] codes = {Category.TYPE_INCOME, Category.TYPE_EXPENSE};
                for (int i = 0; i < 2; i++) {
                    String code = codes[i];
                    Iterator it = helper.getAdapterItems().iterator();
                    Category category = null;
                    while (true) {
                        if (!it.hasNext()) break;
                        Category c = (Category) it.next();
                        // Only a root category (no parent) with the matching sync code counts, so
                        // a child carrying the same code still leads to a new root being added.
                        if (c.parent == null && c.syncCode.equals(code)) {
                            category = c;
                            break;
                        }
                    }
                    if (category == null) {
                        list.add(Category.findByCode(code));
                    }
                }
                AppHelper.linkItemChain(list);
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    db.saveCatFinanceira((Category) it2.next());
                }
                ReportConfig.getInstance().notifyListeners(9);
                CancelCallback callback = (CancelCallback) helper.items;
                if (callback != null) {
                    callback.onCancel();
                }
                ((AlertDialog) helper.context).dismiss();
                break;
            default:
                AppHelper dialogHelper = owner;
                ((AlertDialog) dialogHelper.context).dismiss();
                break;
        }
    }
}
