/*
 * Called with the selected valuation.
 */
package app.adapter;

import app.db.Valuation;

public interface ItemSelectionListener {
	void onSelected(Valuation valuation);
}
