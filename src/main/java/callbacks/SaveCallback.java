package callbacks;

/** Marks what a dialog tells when its values are saved. */
public interface SaveCallback {
}
