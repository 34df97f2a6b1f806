package app.db;

import java.util.ArrayList;

public final class OrderWithItems extends PaymentTitle {
    // Read and written by the data layer and the screens under these names.
    public double openAmount;
    public double paidValue;

    public double total;
    public boolean selected;

    /**
     * The list is PaymentTitle.settlements, the entry's payments; a null list counts as having none.
     */
    public final boolean hasItems() {
        ArrayList list = settlements;
        if (list != null) {
            return list.size() > 0;
        }
        return false;
    }
}
