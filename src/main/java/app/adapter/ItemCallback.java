/*
 * Receives one transaction item.
 */
package app.adapter;

import app.db.Transaction2;

public interface ItemCallback {
	void onItem(Transaction2 item);
}
