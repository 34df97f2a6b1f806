// Stand-in for AndroidX core's Consumer as its RequestExecutor hands a result back: takes the
// value that a background call produced.
package callback;

public interface ResultCallback {
    void accept(Object value);
}
