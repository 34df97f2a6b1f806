package store;

import java.util.Collections;
import java.util.List;

/** No migrations: a store opens its data as it finds it. */
public final class DefaultMigrations {
    public static final DefaultMigrations INSTANCE = new DefaultMigrations();

    public final List<Object> migrations = Collections.emptyList();

    private DefaultMigrations() {
    }
}
