/*
 * Pairs a capacity fixed at construction with an initially empty list of entries.
 */
package app.report;

import java.util.ArrayList;

public final class ItemBatch {
   public int capacity = 0;
   public final ArrayList entries = new ArrayList();

   public ItemBatch(int capacity) {
      this.capacity = capacity;
   }

}
