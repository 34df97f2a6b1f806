package app.search;

import android.view.View;

import app.db.SaleDraft;

/**
 * Add (kind 0) or remove (kind 1) button of a product search row. One step of the product goes
 * to the adapter's cart callback: count 1 adds it, -1 takes it off.
 */
public final class Cart implements View.OnClickListener {
    public final ProductSearchAdapter adapter;
    public final SaleDraft item;
    public final int kind;

    public Cart(ProductSearchAdapter adapter, SaleDraft item, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        adapter.cart.onValue(1.0, kind == 0 ? 1 : -1, item);
        adapter.notifyDataSetChanged();
    }
}
