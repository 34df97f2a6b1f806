package app.ui4;

import java.util.ArrayList;

import app.db.LotItem;

/**
 * Lots of one product that share a validity date, with their summed quantity and balance.
 */
public final class EntryGroup {
    public ArrayList<LotItem> items;
    public double totalQuantity;
    public double totalBalance;
}
