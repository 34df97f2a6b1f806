package app.search;

/**
 * A screen that holds an order and gives the search state of that order.
 */
public interface FragmentHolder {
    SyncState getPedidoData();
}
