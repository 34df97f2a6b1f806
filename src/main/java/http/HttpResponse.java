package http;

/** The state of a response being read: whether it fell back to another charset, follows redirects. */
public final class HttpResponse {
    public boolean fallingBack;
    public boolean continueAfterRedirect;
    public int loopCounter;
}
