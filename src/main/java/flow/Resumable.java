package flow;

/** Something waiting for a result: resumeWith hands it the value, or a Throwable on failure. */
public interface Resumable {
    void resumeWith(Object result);
}
