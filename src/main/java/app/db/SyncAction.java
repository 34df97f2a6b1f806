package app.db;

/**
 * What a sync pass does with one record: nothing, insert it, update it or delete it.
 */
public enum SyncAction {
    nenhum, insert, update, delete
}
