package app.list;

/** Holds the adapter of a list screen (for a settlements report, its PaymentAdapter). */
public final class ListController {
    public Object adapter;
}
