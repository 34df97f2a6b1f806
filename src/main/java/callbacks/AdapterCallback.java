package callbacks;

/** Marks the callback that a list adapter hands its row actions to. */
public interface AdapterCallback {
}
