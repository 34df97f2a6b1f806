// Stand-in for Glide's source generator: the load in progress, its cache strategy, and the
// callback that its data and errors go to.
package app.engine;

import request.RequestToken;

public final class RequestLoader {
    public RequestToken currentToken;
    public Object currentKey;
    public Object lastResult;
    public Handler handler;
    public final Config config = new Config();

    public interface Handler {
        void handleError(Object key, Exception error, RequestToken.Fetcher fetcher, int source);

        void deliverResult(Object key, Object data, RequestToken.Fetcher fetcher, int source, Object originalKey);

        void complete();
    }

    public static final class Config {
        public ResponsePolicy policy;
    }
}
