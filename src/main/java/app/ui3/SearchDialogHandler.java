package app.ui3;

/**
 * The handler that a product search dialog keeps beside it (ProductSearchDialog: kind 0). The
 * dialog only holds it; nothing in the program reads it back.
 */
public final class SearchDialogHandler {
    public final ProductSearchDialog dialog;
    public final int kind;

    public SearchDialogHandler(ProductSearchDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }
}
