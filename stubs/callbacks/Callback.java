// Stand-in for Glide's data fetcher callback: a fetch ends with its data or with its error.
package callbacks;

public interface Callback {
    void onLoaded(Object data);

    void onError(Exception error);
}
