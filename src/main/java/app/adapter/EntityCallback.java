/*
 * Receives one document item.
 */
package app.adapter;

import app.db.DocumentItem;

public interface EntityCallback {
	void onEntity(DocumentItem entity);
}
