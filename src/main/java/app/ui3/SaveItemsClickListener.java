/*
 * Two buttons of a price-table dialog kept in a DialogHolder: kind 0 closes it and any other kind
 * saves. Saving visits each enabled DataRecord in the adapter held in tag. When the record's
 * startTime is 0 it creates a PriceTableItem for the product in view; otherwise it loads the
 * stored one. The item is merged when the price differs or is zero. It then notifies the optional
 * callback in list and dismisses.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.adapter.ValueCallback;
import app.db.DataRecord;
import app.db.DatabaseHelper;
import app.db.PriceTableItem;
import app.db.Product;
import app.dialog.DialogHolder;
import app.sales.callback.CallbackDispatcher3;
import app.ui.GenericItemAdapter;

public final class SaveItemsClickListener implements View.OnClickListener {
    public final int kind;
    public final DialogHolder holder;



    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                Dialog dialog2 = (Dialog) this.holder.dialog;
                dialog2.dismiss();
                return;
            default:
                DialogHolder dialogHolder = this.holder;
                // The database is obtained from the activity kept in extra.
                DatabaseHelper database = DatabaseHelper.getInstance((Activity) dialogHolder.extra);
                for (int i = 0; i < ((GenericItemAdapter) dialogHolder.tag).getCount(); i++) {
                    DataRecord DataRecord = (DataRecord) ((GenericItemAdapter) dialogHolder.tag).getItem(i);
                    if (DataRecord != null && DataRecord.enabled) {
                        PriceTableItem PriceTableItem = null;
                        // A startTime of 0 means the row has no stored item. The new item takes
                        // the product's productId as changedAt, its localId as userId and the
                        // record's endTime as the price-table id.
                        if (DataRecord.startTime == 0) {
                            PriceTableItem = new PriceTableItem();
                            Product Product = (Product) dialogHolder.view;
                            PriceTableItem.changedAt = Product.productId;
                            PriceTableItem.userId = Product.localId;
                            PriceTableItem.priceTableId = DataRecord.endTime;
                        } else {
                            // Loads the existing item by price-table id (the record's endTime) and
                            // the product's productId.
                            PriceTableItem = database.findPriceTableItemByMaterial(DataRecord.endTime, ((Product) dialogHolder.view).productId);
                        }
                        double priceTablePrice = PriceTableItem.price;
                        double d = DataRecord.amount;
                        // Rows whose stored price already equals the entered one are skipped
                        // unless that price is 0.
                        if (priceTablePrice != d || priceTablePrice == 0.0d) {
                            PriceTableItem.price = DataRecord.amount;
                            database.mergePriceTableItem(PriceTableItem);
                        }
                    }
                }

                Object obj = dialogHolder.list;
                // When a CallbackDispatcher3 is set, its target receives the owner Intent before
                // the dialog closes; either way the dialog is dismissed.
                if (obj != null) {
                    ((ValueCallback) ((CallbackDispatcher3) obj).target).onValue((Intent) ((CallbackDispatcher3) obj).owner);


                    Dialog dialog3 = (Dialog) dialogHolder.dialog;
                    dialog3.dismiss();
                    return;
                }
                Dialog dialog3= (Dialog) dialogHolder.dialog;
                dialog3.dismiss();
        }
    }
    public SaveItemsClickListener(DialogHolder dialogHolder, int i) {
        this.kind = i;
        this.holder = dialogHolder;
    }

}
