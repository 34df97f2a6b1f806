package app.db;

// Mutable wrapper.
public final class Holder {
    /**
     * Null until a caller assigns it.
     */
    public SalesOrder holderItem;
}
