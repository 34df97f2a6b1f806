package callbacks;

import app.db.OrderItem;

/** Told when an order item was entered. */
public interface OrderEntryListener {
    void onOrderEntry(OrderItem item);
}
