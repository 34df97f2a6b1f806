package app.db;

import app.ui2.DateValue;

import java.util.ArrayList;

public final class OrderWithItems extends PaymentTitle {
    // Read and written by the data layer and the screens under these names.
    public String date = "";
    public String idFormaCobranca = "";
    public double openAmount;
    public double paidValue;
    public long paymentId;
    public String valorEntrada = "";
    public DateValue vencimento = new DateValue(2);

    public double total;
    public boolean selected;

    /**
     * The list is PaymentTitle.baixas; a null list counts as having none.
     */
    public final boolean hasItems() {
        ArrayList list = baixas;
        if (list != null) {
            return list.size() > 0;
        }
        return false;
    }
}
