package app.catalog;

/** A catalog row that could not be imported; its message names the row and the reason. */
public class ImportException extends Exception {
    public ImportException(String message) {
        super(message);
    }
}
