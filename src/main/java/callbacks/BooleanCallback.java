package callbacks;

/** Gets a yes or no answer. */
public interface BooleanCallback {
    void onResult(Boolean value);
}
