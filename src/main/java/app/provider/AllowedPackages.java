package app.provider;

import java.util.Arrays;
import java.util.List;

/**
 * Packages, in lower case, whose posted notifications are read as payment receipts by
 * com.lannotro.services.NotificationImportTask.
 */
public final class AllowedPackages {
    public static final List<String> packages = Arrays.asList("com.whatsapp", "com.nu.production", "com.lannotro.vendas");
}
