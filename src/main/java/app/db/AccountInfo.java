package app.db;

/**
 * The account that this installation signed in with: its uid as kept in my_config, "" before the
 * first sign-in. It names the account's documents in the cloud database.
 */
public final class AccountInfo {
    public String accountId = "";

    public static AccountInfo getInstance() {
        AccountInfo info = new AccountInfo();
        License license = License.getInstance();
        if (license != null && license.lockLabel != null) {
            info.accountId = license.lockLabel;
        }
        return info;
    }
}
