package app.db;

/**
 * Whether the current seller holds a permission such as "PERM_VISUALIZAR_LUCRO"; the rules are
 * those of SiteAccess.checkPermission.
 */
public final class Permissions {

    private Permissions() {
    }

    public static boolean isAllowed(String permission) {
        return SiteAccess.checkPermission(permission);
    }
}
