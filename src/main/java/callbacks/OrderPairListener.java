package callbacks;

import app.db.Company;
import app.db.CompanyDetails;

/** Gets a customer with its details. */
public interface OrderPairListener {
    void onPair(Company client, CompanyDetails details);
}
