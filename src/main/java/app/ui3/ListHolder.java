package app.ui3;

import java.util.ArrayList;

/**
 * A simple data class (holder) used to encapsulate a list of items.
 */
public final class ListHolder {

    /**
     * The list of items contained within this holder.
     */
    public ArrayList items;
}
