package app.db;

/**
 * A quantity and value of one grid (size/colour) cell of an order item.
 */
public class OrderGridItem {
    public double quantity;
    public double value;
}
