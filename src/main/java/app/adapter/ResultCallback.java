/*
 * Callback handed a single OrderItem2 result when it is ready.
 */
package app.adapter;

import app.db.OrderItem2;

public interface ResultCallback{
  void onResult(OrderItem2 result);
}
