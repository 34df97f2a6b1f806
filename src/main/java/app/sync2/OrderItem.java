package app.sync2;

/**
 * An order of the online transmission list; pending until its job is answered.
 */
public final class OrderItem {
    public boolean pending;
}
