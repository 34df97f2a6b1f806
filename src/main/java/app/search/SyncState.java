package app.search;

/**
 * Search state of a product search: the user and price table of the order, the brand chosen (0
 * for all) and whether only products from the company's past orders are listed.
 */
public final class SyncState {
    public long userId = 0L, brandId = 0L;
    public long priceTableId = 0L;
    public boolean fromOrders = false;
}
