// Stand-in for Glide's load data: the fetcher of one load with the key it loads for.
package request;

public final class RequestToken {
    public final Fetcher callbackKey;
    public final Object spec;

    public RequestToken(Object spec, Fetcher callbackKey) {
        this.spec = spec;
        this.callbackKey = callbackKey;
    }

    /** The fetcher; getAttempt is the source that its data comes from. */
    public interface Fetcher {
        int getAttempt();
    }
}
