/*
 * Pairs a transaction with an optional label; hasLabel records whether that label was non-null.
 */
package app.ui4;

import app.db.Transaction2;

public final class ValueBinding {
    public Transaction2 owner;
    public final Object label;
    public final boolean hasLabel;

    public ValueBinding(Transaction2 owner, String label) {
        this.owner = owner;
        this.label = label;
        this.hasLabel = label != null;
    }
}
