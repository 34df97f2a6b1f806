package app.ui3;

/**
 * One error that the payment server sent back for a bank slip request.
 */
public final class ErrorItem {
    public String message;
}
