/*
 * Listener notified when a NotificationCenter item is selected or deselected.
 */
package app.adapter;

import app.db.NotificationCenter;

public interface SelectionListener {
  void onSelected(NotificationCenter productData);

  void onDeselected(NotificationCenter productData);
}
