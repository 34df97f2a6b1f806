package app.sales.callback;

import app.db.Product;

/**
 * Answer of the product picker dialog that PaymentActions kind 17 opens for an NF-e entry item
 * (app.engine.ActionDialog kind 11): the product picked from its list.
 */
public interface MessageUtils {
    void onProductSelected(Product product);
}
