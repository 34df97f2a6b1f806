/*
 * Handles clicks from colour palettes, the price-list entry, account and supplier-reference
 * pickers and several filter sheets through one listener whose kind picks the branch. Each branch
 * casts the owner and the extras to the types its kind expects, so a kind paired with the wrong
 * arguments fails with a ClassCastException when clicked. The palette and picker kinds open a
 * dialog and hand this listener to its callback, so the answer can reach these same fields. Kind 3
 * builds an order item, hands it to the UI thread, then clears the entry fields for the next
 * product.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.pedido.ListaPrecoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ValueCallback;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.ItemViewHolder;
import app.db.ListRow;
import app.db.OrderItem2;
import app.db.Product;
import app.db.TagCatalog;
import app.dialog.ListSelectDialog;
import app.home.HomeMenu;
import app.report.DynamicCallback;
import app.report.MultiListener;
import app.report.PairTaskRunnable;
import app.report.TaskRunnable;
import app.sync.JobSyncHelper;
import app.ui.CustomListAdapter;
import app.ui3.BottomSheetHelper;
import app.ui3.DateFilterSheet;
import app.ui3.FilterSheet2;
import app.ui3.ItemListHolder;
import app.ui3.ListHolder;
import app.ui3.LoteFilter;
import app.ui3.ProductFilterSheet;
import app.ui3.SelectedItems;
import app.ui3.SelectionDialog;
import app.ui3.SelectionList;
import app.ui3.SheetActionHandler;
import app.dialog.DialogHolder;

/*
 * Click listener shared by several dialogs and sheets; the kind in d selects what a click does with
 * the owner in i and the extras in e, f and g. The sheet kinds (6 to 10) copy the sheet's picks into
 * the holder in e and hand it to the SheetActionHandler in f.
 */
public final class DialogClickHandlers implements View.OnClickListener {
    /**
     * Any kind other than 1 to 8 falls to the default branch, which expects the kind 9 product
     * sheet and its arguments.
     */
    public final int d;
    public final Object e;
    public final Object f;
    public final Object g;
    /**
     * The screen or sheet that owns the click: the activity for kind 3 and the sheet for kinds 6
     * to 10; kinds 1, 2, 4 and 5 never read it.
     */
    public final Object i;

    /**
     * The kind comes last, after the owner and the three extras.
     */
    public DialogClickHandlers(Object owner, Object obj, Object obj2, Object obj3, int kind) {
        this.i = owner;
        this.e = obj;
        this.f = obj2;
        this.g = obj3;
        this.d = kind;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.d) {
            case 1: {
                // Category colour: the palette answers through onColorChanged with this holder.
                Activity activity = (Activity) this.e;
                ListSelectDialog dialog = new ListSelectDialog(activity);
                dialog.title = activity.getString(R.string.selecionar);
                dialog.setListener(new DynamicCallback(this, 0));
                dialog.selectedValue = ((Category) this.g).colorValue;
                dialog.type = 5;
                dialog.show();
                return;
            }
            case 2: {
                // Tag colour: the palette answers through setButtonColor with this holder.
                Activity activity = (Activity) this.e;
                ListSelectDialog dialog = new ListSelectDialog(activity);
                dialog.title = activity.getString(R.string.selecionar);
                dialog.setListener(new MultiListener(this, 3));
                dialog.selectedValue = ((TagCatalog) this.g).colorCode;
                dialog.type = 5;
                dialog.show();
                return;
            }
            case 3: {
                // The picked product rides on the OK button's tag; a blank quantity counts as 1.
                ListaPrecoActivity activity = (ListaPrecoActivity) this.i;
                Product product = (Product) ((View) this.e).getTag();
                if (product == null) {
                    return;
                }
                // A decimal comma becomes a point, so "2,5" parses as 2.5; text that is still not
                // a number makes parseDouble throw.
                String text = ((TextView) this.g).getText().toString().trim().replace(',', '.');
                double quantity = TextUtils.isEmpty(text) ? 1.0d : Double.parseDouble(text);
                OrderItem2 item = new OrderItem2();
                item.materialId = product.productId;
                item.quantity = quantity;
                item.unitPrice = product.salePrice;
                item.salePrice = product.salePrice;
                // Gross, total and final value all start as quantity times sale price, with no
                // discount: 2.5 at 4.00 gives 10.00 for each.
                item.grossValue = quantity * product.salePrice;
                item.totalValue = item.grossValue;
                item.finalValue = item.grossValue;
                // runOnUiThread runs the task at once on the UI thread, or posts it otherwise; the
                // tag is then cleared, so a second click without a new pick stops at the null
                // check.
                activity.runOnUiThread(new TaskRunnable(new PairTaskRunnable(this, item), 20));
                ((View) this.e).setTag(null);
                ((TextView) this.f).setText("");
                ((TextView) this.g).setText("");
                ((TextView) this.f).requestFocus();
                return;
            }
            case 4: {
                // Account picker; the pick comes back through JobSyncHelper 15 to the button.
                Context context = (Context) this.e;
                HomeMenu menu = new HomeMenu(context, (ValueCallback) new JobSyncHelper(this, 15));
                // Accounts are keyed by id, so of two accounts with the same id only the one
                // loaded last is kept, and the adapter gets the map's values in no fixed order.
                for (Conta conta : DatabaseHelper.getDefaultInstance().loadContas()) {
                    ((HashMap) menu.primary).put(conta.id, conta);
                }
                AlertDialog dialog = (AlertDialog) menu.extra;
                dialog.setTitle(context.getString(R.string.selecionar_conta));
                ((CustomListAdapter) menu.items).addAll(((HashMap) menu.primary).values());
                dialog.show();
                return;
            }
            case 5: {
                // The supplier's reference for this item; DialogClickHandler2 17 saves it.
                Activity activity = (Activity) this.f;
                EditText input = new EditText(activity);
                // The holder carries the item view, the list, the activity and the input, so the
                // OK handler can reach them once the dialog is answered.
                DialogHolder holder = new DialogHolder();
                holder.view = this.e;
                holder.list = this.g;
                holder.dialog = activity;
                holder.picker = input;
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.ref_do_fornecedor))
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, new app.ui3.DialogClickHandler2(holder, 17))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return;
            }
            case 6: {
                FilterSheet2 sheet = (FilterSheet2) this.i;
                SelectionList selection = (SelectionList) this.e;
                // Picks are appended in the map's order; anything already in the selection stays
                // in front of them.
                selection.items.addAll(sheet.selected.values());
                ((SheetActionHandler) this.f).onSheetAction((BottomSheetHelper) this.g, selection, sheet.dialog);
                return;
            }
            case 7:
            case 10: {
                // Checked chips of the sheet, in their order.
                DateFilterSheet sheet = (DateFilterSheet) this.i;
                // Kind 7 fills a ListHolder and kind 10 an ItemListHolder; in both cases e itself,
                // not the list, is handed on.
                ArrayList items = this.d == 7 ? ((ListHolder) this.e).items : ((ItemListHolder) this.e).items;
                ChipGroup chipGroup = (ChipGroup) sheet.fromPicker;
                // Children are read by index, so picks come in layout order, and each child must
                // be a Chip.
                for (int n = 0; n < chipGroup.getChildCount(); n++) {
                    Chip chip = (Chip) chipGroup.getChildAt(n);
                    if (chip.isChecked()) {
                        items.add(chip.getTag());
                    }
                }
                SheetActionHandler handler = (SheetActionHandler) this.f;
                // Only kinds 7 and 10 tolerate a missing handler; kinds 6, 8 and 9 call f
                // unchecked.
                if (handler != null) {
                    handler.onSheetAction((BottomSheetHelper) this.g, this.e, sheet.dialog);
                }
                return;
            }
            case 8: {
                SelectionDialog sheet = (SelectionDialog) this.i;
                LoteFilter filter = (LoteFilter) this.e;
                // Each picked holder adds its lot, one entry per pick, so the filter receives lots
                // rather than the holders.
                for (Object holder : sheet.selectedItems.values()) {
                    filter.items.add(((ItemViewHolder) holder).lot);
                }
                ((SheetActionHandler) this.f).onSheetAction((BottomSheetHelper) this.g, filter, sheet.dialog);
                return;
            }
            default: {
                // Kind 9: the picked rows name products by id.
                ProductFilterSheet sheet = (ProductFilterSheet) this.i;
                SelectedItems selection = (SelectedItems) this.e;
                for (Object row : sheet.selectedEntities.values()) {
                    // The product is looked up once per picked row, and whatever findById returns
                    // is added as it comes.
                    selection.items.add(Product.findById(((ListRow) row).itemId));
                }
                ((SheetActionHandler) this.f).onSheetAction((BottomSheetHelper) this.g, selection, sheet.dialog);
            }
        }
    }
}
