package app.adapter;

/**
 * Receives an index together with its related object.
 */
public interface IndexedCallback{
  void onIndexed(int index, Object pedido);
}
