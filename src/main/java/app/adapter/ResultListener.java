/*
 * Callback interface delivering one Company to its single onResult method.
 */
package app.adapter;

import app.db.Company;

public interface ResultListener {
	void onResult(Company customer);
}
