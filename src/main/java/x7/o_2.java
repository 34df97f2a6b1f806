package x7;

/* A spreadsheet that could not be written. */
public class o_2 extends Exception {
    public o_2(String message) {
        super(message);
    }

    public o_2(Throwable cause) {
        super(cause);
    }
}
