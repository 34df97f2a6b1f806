package app.report;

/**
 * The state of one order row in the orders list: its order and the payment flags that the row's
 * icons show. The menu listeners of the row keep this instance.
 */
public final class RowState {
    public Object order;
    public boolean hasBalance;
    public boolean paid;
    public boolean noPayments;
}
