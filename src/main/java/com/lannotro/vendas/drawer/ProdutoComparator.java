/*
 * Orders products by name when the sorter's sortMode is 0 and by code for any other mode, ignoring
 * case in both.
 */
package com.lannotro.vendas.drawer;

import java.util.Comparator;

import app.db.Product;

public final class ProdutoComparator implements Comparator {
   public final HomeLstProdutosActivity.ProductSorter     sorter;

   public ProdutoComparator(HomeLstProdutosActivity.ProductSorter sorter) {
      this.sorter = sorter;
   }

   @Override
   public final int compare(Object lhs, Object rhs) {
      final Product l = (Product)lhs;
      final Product r = (Product)rhs;
      // For example, with mode 0, "apple" against "Banana" gives a negative result, so "apple"
      // sorts first.
      return (sorter.sortMode == 0) ? l.name.compareToIgnoreCase(r.name) : l.code.compareToIgnoreCase(r.code);
   }
}
