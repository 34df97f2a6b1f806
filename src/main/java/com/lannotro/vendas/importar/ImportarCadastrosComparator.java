/*
 * Orders ImageEntry objects ascending by their index field, using explicit comparisons rather than
 * subtraction, which could overflow.
 */
package com.lannotro.vendas.importar;

import java.util.Comparator;

public final class ImportarCadastrosComparator implements Comparator {

   public final int compare(Object o1, Object o2) {
      int v1;
      int v2;

      // Both casts throw ClassCastException if either argument is not an ImageEntry.
      v1 = ((ImportarCadastrosActivity.ImageEntry) o1).index;
      v2 = ((ImportarCadastrosActivity.ImageEntry) o2).index;
      if (v1 < v2) {
         return -1;
      }
      if (v1 == v2) {
         return 0;
      }
      return 1;
   }
}
