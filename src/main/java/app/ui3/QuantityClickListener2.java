/*
 * Buttons on a list row change the price field of a PriceEntry in steps of one. Mode 0 opens a
 * NumpadDialog preset to the current value. Mode 1 adds one if the row's item balance allows it.
 * Any other mode subtracts one unless the value is zero. Each step that changes the value
 * refreshes the adapter.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lannotro.vendas.R;

import app.db.PriceEntry;
import app.ui2.MultiTypeAdapter;

public final class QuantityClickListener2 implements View.OnClickListener {

    public final MultiTypeAdapter adapter;
    public final PriceEntry item;
    public final int mode;

    @Override
    public final void onClick(final View view) {
        PriceEntry priceEntry;
        double balance;
        double price;
        MultiTypeAdapter multiTypeAdapter;
        NumpadDialog dialog;

        switch (mode) {
            case 0:
                priceEntry = item;
                // The activity comes from the adapter's items cast to the Glide DialogHolder,
                // reading its c field. The chosen value returns through ActionCallback in mode 17.
                dialog = new NumpadDialog((Activity) ((com.bumptech.glide.DialogHolder) adapter.items).c, new ActionCallback(this, 17));
                dialog.showValue(priceEntry.price);

                dialog.show();
                break;
            case 1:
                priceEntry = item;
                balance = priceEntry.item.balance;
                price = priceEntry.price;
                multiTypeAdapter = adapter;

                // The quantity may not exceed the available balance.
                if (balance < price + 1) {
                    final Context context = (Context) multiTypeAdapter.context;
                    Toast.makeText(context, context.getString(R.string.saldo_insuficiente), Toast.LENGTH_LONG).show();
                } else {
                    priceEntry.price = price + 1;
                    multiTypeAdapter.notifyDataSetChanged();
                }
                break;
            default:
                priceEntry = item;
                price = priceEntry.price;
                // Only exactly zero is stopped; a value of 0.5 would step down to -0.5.
                if (price != 0) {
                    priceEntry.price = price - 1;
                    adapter.notifyDataSetChanged();
                }
        }
    }

    public QuantityClickListener2(final MultiTypeAdapter multiTypeAdapter, final PriceEntry priceEntry, final int mode) {
        super();
        this.mode = mode;
        adapter = multiTypeAdapter;
        item = priceEntry;
    }
}
