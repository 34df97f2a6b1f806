/*
 * Pairs a LotItem with a price; item starts null.
 */
package app.db;

public final class PriceEntry {
    public LotItem item;
    public double price;
}
