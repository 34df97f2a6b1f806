package store;

import async.Scopes;
import storecore.CorruptionHandler;

/** The settings of a named key-value store: its name, what to do with corrupt data, its scope. */
public final class StoreDelegate {
    public final String name;
    public final CorruptionHandler corruptionHandler;
    public final DefaultMigrations migrations;
    public final Scopes scope;

    public StoreDelegate(String name, CorruptionHandler corruptionHandler, DefaultMigrations migrations, Scopes scope) {
        this.name = name;
        this.corruptionHandler = corruptionHandler;
        this.migrations = migrations;
        this.scope = scope;
    }
}
