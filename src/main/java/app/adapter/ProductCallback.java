/*
 * Receives a product given as a Currency instance.
 */
package app.adapter;

import app.ui2.Currency;

public interface ProductCallback {
	void onProduct(Currency product);
}
