/*
 * Connects a ProductSearchDialog to two callbacks. Each OrderItem2 result goes to the owner's
 * confirmAdd, whatever the kind. snapshot reads the owner's current order user, orderKey, brand
 * and mix state into a new SyncState.
 */
package app.ui3;

import android.view.View;

import app.adapter.ResultCallback;
import app.db.Brand;
import app.db.OrderItem2;
import app.search.SyncState;
import app.search.SyncStateSource;
import app.ui2.PdfShareUtils;

public final class SelectionListener implements ResultCallback, SyncStateSource {
    public final int kind;
    public final ProductSearchDialog owner;

    public SelectionListener(ProductSearchDialog productSearchDialog, int kind) {
        this.kind = kind;
        this.owner = productSearchDialog;
    }

    @Override
    public void onResult(OrderItem2 orderItem2) {
        if (this.kind == 0) {
            this.owner.confirmAdd(orderItem2);
        } else {
            this.owner.confirmAdd(orderItem2);
        }
    }

    @Override
    public SyncState snapshot() {
        SyncState s = new SyncState();
        ProductSearchDialog o = this.owner;
        s.userId = o.order.userId;
        s.priceTableId = o.orderKey;
        View bv = o.radioGroup;
        // The brand id stays 0 unless the radio group exists and carries a Brand tag.
        long brandId = 0L;
        if (bv != null) {
            Brand b = (Brand) bv.getTag();
            if (b != null) {
                brandId = b.idBrand;
            }
        }
        s.brandId = brandId;
        String.valueOf(brandId);
        int color = PdfShareUtils.blueColor;
        // fromOrders is true whenever btnMix has any tag at all.
        s.fromOrders = o.btnMix.getTag() != null;
        return s;
    }
}
