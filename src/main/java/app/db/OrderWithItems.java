package app.db;

import app.ui2.DateValue;

import java.util.ArrayList;

public final class OrderWithItems extends PaymentTitle {
    // Read and written by the data layer and the screens under these names.
    public double amount;
    public String date = "";
    public long id;
    public String idFormaCobranca = "";
    public double openAmount;
    public double openBalance;
    public double paidValue;
    public String payment = "";
    public long paymentId;
    public long paymentMethodId;
    public String settlements = "";
    public String valorEntrada = "";
    public double valorTotal;
    public double value;
    public DateValue vencimento = new DateValue(2);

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
