/*
 * Wraps one raw ArrayList in a public field, null until assigned.
 */
package app.ui3;

import java.util.ArrayList;

public final class ItemListHolder {

    public ArrayList items;
}
