package callbacks;

/**
 * A callback picked by kind. Kind 10 is the billing client's pending-purchases setting: its
 * presence says that pending purchases of one-time products are supported.
 */
public final class ClickCallback {
    public final int kind;

    public ClickCallback(int kind) {
        this.kind = kind;
    }
}
