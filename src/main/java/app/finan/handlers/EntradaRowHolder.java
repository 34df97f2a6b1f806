/*
 * Holds one row's view, title, code and click listener; label is not set by the constructor and
 * must be assigned later.
 */
package app.finan.handlers;

import android.widget.TextView;

import com.lannotro.vendas.finan.FinanView80Entradas;

public final class EntradaRowHolder {
   public final FinanView80Entradas view;
   public final String title;
   public final int code;
   /**
    * Only mutable field; it stays null until something assigns it.
    */
   public TextView label;
   public final EntradasClickListener listener;

   public EntradaRowHolder(FinanView80Entradas view, String title, int code, EntradasClickListener listener) {
      this.view = view;
      this.title = title;
      this.code = code;
      this.listener = listener;
   }
}
