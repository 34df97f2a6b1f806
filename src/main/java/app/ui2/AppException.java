package app.ui2;

/** A failure that the screens show: a code that they test and a message for the user. */
public class AppException extends Exception {
    public final int code;

    public AppException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AppException(String message) {
        this(0, message);
    }
}
