package callbacks;

/** Told about an object: a result that is ready, or the object that an action completed on. */
public interface ObjectListener {
    default void onResult(Object result) {
    }

    default void onComplete(Object object) {
    }
}
