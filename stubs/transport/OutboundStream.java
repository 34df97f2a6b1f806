// Stand-in for gRPC OkHttp's client stream as its sink writes the request headers: the method it
// calls, whether it goes as a GET (a payload in the query) and its transport state.
package transport;

public final class OutboundStream {

    /** Stand-in for gRPC's MethodDescriptor: the full "service/method" name. */
    public static final class Method {
        public final String fullName;

        public Method(String fullName) {
            this.fullName = fullName;
        }
    }

    public final Method method;
    public final StreamState state;
    public final String authority;
    public final boolean useTls;
    public boolean useGet;

    public OutboundStream(Method method, String authority, boolean useTls) {
        this.method = method;
        this.authority = authority;
        this.useTls = useTls;
        this.state = new StreamState(this);
    }
}
