/*
 * Receives a numeric value and a count together with the sale draft they belong to.
 */
package app.adapter;

import app.db.SaleDraft;

public interface ValueCallback2 {
	void onValue(double value, int count, SaleDraft draft);
}
