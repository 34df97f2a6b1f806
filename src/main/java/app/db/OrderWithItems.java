package app.db;

import java.util.ArrayList;

public final class OrderWithItems extends PaymentTitle {
    public double total;
    public boolean selected;

    /**
     * items comes from PaymentTitle, and a null list counts as having none.
     */
    public final boolean hasItems() {
        ArrayList list = items;
        if (list != null) {
            return list.size() > 0;
        }
        return false;
    }
}
