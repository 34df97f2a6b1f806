/*
 * Receives a company together with its client data.
 */
package app.adapter;

import app.db.ClientData;
import app.db.Company;

public interface PairCallback {
	void onPair(Company company, ClientData client);
}
