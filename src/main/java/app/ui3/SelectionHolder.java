/*
 * Holds one public untyped list in items and has no methods.
 */
package app.ui3;

import java.util.ArrayList;

public final class SelectionHolder {
    public ArrayList items;
}
