/*
 * A mutable holder for a single untyped list that callers set and read directly.
 */
package app.ui3;

import java.util.ArrayList;

public final class ItemHolder {
   public ArrayList items;
}
