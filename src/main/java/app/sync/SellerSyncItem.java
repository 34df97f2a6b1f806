package app.sync;

import app.db.SalesOrder;

/**
 * An order in the online transmission list and whether it is chosen to be sent.
 */
public final class SellerSyncItem {
    public SalesOrder order;
    public boolean selected;

    public SellerSyncItem(SalesOrder order) {
        this.order = order;
    }
}
