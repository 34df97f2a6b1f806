/*
 * Handles the choice of a new category for a transaction in two modes. In mode 0 it takes the
 * picked category and shows a confirmation dialog whose OK button gets a DialogClickListener built
 * with this listener and that category. Any other mode shows a single-choice dialog whose listener
 * receives the transaction's sync id, the new category id and the current category id.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;

import app.adapter.ActionClickListener;
import app.adapter.ValueCallback;
import app.db.Category;
import app.db.Transaction2;

public final class SubCategoriasMoveListener implements ValueCallback {
    public final ActionClickListener callback;
    public final Activity activity;
    /**
     * The transaction being moved; only the non-zero mode reads it, for its syncId and categoryId.
     */
    public final Transaction2 filter;
    public final int mode;

    public SubCategoriasMoveListener(ActionClickListener callback, HomeLancSubCategoriasActivity activity, Transaction2 model, int i) {
        this.mode = i;
        this.callback = callback;
        this.activity = activity;
        this.filter = model;
    }

    @Override
    public final void onValue(Object value) {
        switch (mode) {
            case 0:
                // The value must be a Category, or the cast throws.
                final Category category = (Category) value;
                Activity activity = this.activity;

                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.mover_para))
                        .setMessage(activity.getString(R.string.confirma_mover_o_lancamento_para_a_nova_categoria))
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(15, this, category))
                        .setNegativeButton(android.R.string.cancel, null).show();

                return;
            default:
                final Category newCategory = (Category) value;

                Transaction2 transaction2 = this.filter;
                // The ids are copied when the dialog is built, so the choice listener gets the
                // values from that moment.
                long syncId = transaction2.syncId;
                long currentCategoryId = transaction2.categoryId;
                long newCategoryId = newCategory.idCategory;

                ActionClickListener callback = this.callback;

                // Index 0 is the "only this" label and index 1 the "all" label; -1 means no option
                // starts selected.
                String[] strArr = new String[2];
                Activity activityDrawer = this.activity;

                strArr[0] = activityDrawer.getString(R.string.somente_este);
                strArr[1] = activityDrawer.getString(R.string.todos);

                new AlertDialog.Builder(activityDrawer)
                        .setTitle(VMApp.currentApp.getString(R.string.mover_para))
                        .setSingleChoiceItems(strArr, -1, new SubCategoriaDialogListener(callback, activityDrawer, syncId, newCategoryId, currentCategoryId))
                        .setNegativeButton(android.R.string.cancel, null).show();

                return;
        }
    }
}
