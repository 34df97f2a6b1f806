package app.app.error;

import java.io.IOException;

/** Thrown when an archive or file cannot be read, written or checked. */
public class ProcessingException extends IOException {

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }
}
