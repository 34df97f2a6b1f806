/*
 * Callback handed the Product that was selected.
 */
package app.adapter;

import app.db.Product;

public interface SelectionCallback{
  void onSelected(Product selected);
}
