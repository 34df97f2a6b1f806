/*
 * Holds one line's item id, description, unit value, quantity and total.
 */
package app.db;

public final class ItemLine {
    public long itemId;
    public String description;
    public double unitValue;
    public int quantityCount;
    public double totalValue;
}
