/*
 * Listener for a document item being changed at a position, deleted, or selected.
 */
package app.adapter;

import app.db.DocumentItem;

public interface ItemActionListener {
    void onItemChanged(DocumentItem item, int position);
    void onItemDeleted(DocumentItem item);
    void onItemSelected(DocumentItem item);
}
