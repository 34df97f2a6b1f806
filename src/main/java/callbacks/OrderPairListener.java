package callbacks;

import app.db.Company;
import app.db.ClientData;

/** Gets a customer with its details. */
public interface OrderPairListener {
    void onPair(Company client, ClientData details);
}
