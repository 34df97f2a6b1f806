package v4;

/** Carries a checked exception of the PDF code out of a method that declares none. */
public class WrappedException extends RuntimeException {
    public WrappedException(Exception cause) {
        super(cause);
    }
}
