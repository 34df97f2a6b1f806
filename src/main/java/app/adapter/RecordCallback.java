/*
 * Receives one order record.
 */
package app.adapter;

import app.db.OrderRecord;

public interface RecordCallback {
	void onRecord(OrderRecord record);
}
