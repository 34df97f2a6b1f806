/*
 * Holds one raw, untyped ArrayList of items as a public field.
 */
package app.ui3;

import java.util.ArrayList;

public final class ItemListHolder2 {
    public ArrayList items;
}
