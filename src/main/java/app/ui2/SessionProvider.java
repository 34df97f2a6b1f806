/*
 * Supplies the active configuration, the salesperson session and the current user profile, and
 * accepts a selected id.
 */
package app.ui2;

import app.db.CompanyProfile;
import app.db.Company2;
import app.db.Salesperson;

public interface SessionProvider {
    Company2 getConfig();

    Salesperson getSession();

    CompanyProfile getCurrentUser();

    void setSelectedId(long id);
}
