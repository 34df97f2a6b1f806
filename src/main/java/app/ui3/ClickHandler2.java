package app.ui3;

import android.app.Dialog;
import android.view.View;

import app.adapter.ValueCallback;
import app.db.DataRecord;
import app.db.DatabaseHelper;
import app.db.PriceTableItem;
import app.db.Product;
import app.dialog.DialogHolder;
import app.ui.GenericItemAdapter;

/**
 * The buttons of a product's price-table dialog (DialogHolder kind 11: view is the Product, tag
 * the adapter of table rows, list the callback, dialog the Dialog). Kind 0 cancels, kind 1 puts
 * the product into every checked table at the price shown on its row. Either way the dialog
 * closes and the callback goes on with the product.
 */
public final class ClickHandler2 implements View.OnClickListener {
    public final DialogHolder holder;
    public final int kind;

    public ClickHandler2(DialogHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Product product = (Product) holder.view;
        if (kind == 1) {
            GenericItemAdapter adapter = (GenericItemAdapter) holder.tag;
            DatabaseHelper db = DatabaseHelper.getDefaultInstance();
            for (int i = 0; i < adapter.getCount(); i++) {
                DataRecord record = (DataRecord) adapter.getItem(i);
                if (!record.enabled) {
                    continue;
                }
                // An existing item of that table keeps its row and takes the new price.
                PriceTableItem item = db.findPriceTableItemByMaterial(record.tableId, product.productId);
                if (item == null) {
                    item = new PriceTableItem(0L, product.productId, record.tableId, product.productId, record.amount, "", "", "", "", "");
                } else {
                    item.price = record.amount;
                }
                db.mergePriceTableItem(item);
            }
        }
        ((Dialog) holder.dialog).dismiss();
        ((ValueCallback) holder.list).onValue(product);
    }
}
