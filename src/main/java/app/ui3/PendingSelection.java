/*
 * Holds one selected ExtendedTitle together with an integer index.
 */
package app.ui3;

public final class PendingSelection {
   public ExtendedTitle selected;
   public int index;
}
