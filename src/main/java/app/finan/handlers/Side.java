package app.finan.handlers;

/**
 * A two-valued enum for left and right, with ordinals 0 and 1.
 */
public enum Side {
   left,
   right;

   private Side() {
   }
}
