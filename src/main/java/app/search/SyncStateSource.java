package app.search;

/**
 * Gives the search state (user, price table, brand and filters) that a product search runs with.
 */
public interface SyncStateSource {
    SyncState snapshot();
}
