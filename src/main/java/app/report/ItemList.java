/*
 * Holds a public list of items, empty when constructed, with no element type.
 */
package app.report;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class ItemList {
    public final ArrayList items = new ArrayList<>();

    public ItemList() {
        BigDecimal zero = BigDecimal.ZERO;
    }
}
