package listener;

/** Holds the transaction that an account choice applies to. */
public interface TransactionCallback {
    Object getTransaction();
}
