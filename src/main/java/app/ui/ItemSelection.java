/*
 * Pairs one company with a flag for whether it is selected.
 */
package app.ui;

import app.db.Company;

public final class ItemSelection {
    public Company item;
    public boolean selected;
}
